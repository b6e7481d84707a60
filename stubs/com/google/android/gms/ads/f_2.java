/* Stand-in for the ad request that the code names com.google.android.gms.ads.f_2, built by f_2.a with its keywords. */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class f_2 {

    public final List<String> keywords;

    private f_2(List<String> keywords) {
        this.keywords = keywords;
    }

    public static class a {

        private final List<String> keywords = new ArrayList<>();

        public a b(String keyword) {
            keywords.add(keyword);
            return this;
        }

        public f_2 d() {
            return new f_2(new ArrayList<>(keywords));
        }
    }
}
