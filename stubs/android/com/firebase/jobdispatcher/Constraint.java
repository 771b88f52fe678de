// Stand-in for com.firebase.jobdispatcher.Constraint (Firebase JobDispatcher): the constraint
// constants the app passes to Job.Builder.setConstraints.
package com.firebase.jobdispatcher;

public final class Constraint {

    public static final int ON_ANY_NETWORK = 2;

    private Constraint() {
    }
}
