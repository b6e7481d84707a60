/* Stand-in for the ads SDK's initialisation status that the code names com.google.android.gms.ads.x.b_2. */
package com.google.android.gms.ads.x;

public class b_2 {
}
