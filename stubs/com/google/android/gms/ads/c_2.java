/* Stand-in for the banner's ad listener that the code names com.google.android.gms.ads.c_2: W loaded, G failed, C closed, Z opened. */
package com.google.android.gms.ads;

public abstract class c_2 {

    public void W() {
    }

    public void G(m error) {
    }

    public void C() {
    }

    public void Z() {
    }

    public void onAdClicked() {
    }
}
