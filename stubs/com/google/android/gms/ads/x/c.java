/* Stand-in for the listener that the ads SDK calls once it is initialised. */
package com.google.android.gms.ads.x;

public interface c {

    void a(b_2 initializationStatus);
}
