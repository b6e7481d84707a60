/* Stand-in for a Google API scope. */
package com.google.android.gms.common.api;

public final class Scope {

    public Scope(String uri) {
    }
}
