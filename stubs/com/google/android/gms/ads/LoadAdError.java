/* Stand-in for the ad load error. */
package com.google.android.gms.ads;

public class LoadAdError {
}
