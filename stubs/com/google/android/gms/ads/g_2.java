/* Stand-in for the banner sizes that the code names com.google.android.gms.ads.g_2: l is the 728x90 leaderboard, c(context, width) a banner for that width. */
package com.google.android.gms.ads;

import android.content.Context;

public class g_2 {

    public static final g_2 l = new g_2(728, 90);

    private final int widthDp;
    private final int heightDp;

    private g_2(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public static g_2 c(Context context, int widthDp) {
        return new g_2(widthDp, widthDp < 468 ? 50 : 60);
    }

    public int a() {
        return heightDp;
    }

    public int b() {
        return widthDp;
    }
}
