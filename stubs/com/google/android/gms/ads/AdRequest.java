/* Stand-in for the ad request, built by AdRequest.Builder with its keywords. */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps keywords in a public list field, where the real AdRequest offers getKeywords() instead.
 */
public class AdRequest {

    public final List<String> keywords;

    private AdRequest(List<String> keywords) {
        this.keywords = keywords;
    }

    public static class Builder {

        private final List<String> keywords = new ArrayList<>();

        public Builder addKeyword(String keyword) {
            keywords.add(keyword);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new ArrayList<>(keywords));
        }
    }
}
