// Stand-in for com.firebase.jobdispatcher.Lifetime (Firebase JobDispatcher): the lifetime constants
// the app passes to Job.Builder.setLifetime.
package com.firebase.jobdispatcher;

public final class Lifetime {

    public static final int FOREVER = 2;

    private Lifetime() {
    }
}
