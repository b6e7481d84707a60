/* Stand-in for the Google API client's connection callbacks: a(Bundle) connected, a(int) suspended. */
package com.google.android.gms.common.api;

import android.os.Bundle;

public interface s {

    void a(Bundle connectionHint);

    void a(int cause);
}
