/* Stand-in for the remote config settings that the code names com.google.firebase.remoteconfig.l, built by l.b_2. */
package com.google.firebase.remoteconfig;

public class l {

    private l() {
    }

    public static class b_2 {

        public l c() {
            return new l();
        }
    }
}
