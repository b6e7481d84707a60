/* Stand-in for the banner sizes: LEADERBOARD is 728x90, getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, width) a banner for that width. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    public static final AdSize LEADERBOARD = new AdSize(728, 90);

    private final int widthDp;
    private final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new AdSize(widthDp, widthDp < 468 ? 50 : 60);
    }

    public int getHeight() {
        return heightDp;
    }

    public int getWidth() {
        return widthDp;
    }
}
