/* Stand-in for the Google API client's connection-failed listener. */
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public interface t {

    void a(ConnectionResult result);
}
