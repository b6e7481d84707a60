/* Stand-in for the ad load error that the code names com.google.android.gms.ads.m. */
package com.google.android.gms.ads;

public class m {
}
