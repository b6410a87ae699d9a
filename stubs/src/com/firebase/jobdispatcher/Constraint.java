// Stand-in for Firebase JobDispatcher (not served here): this machine is always on a network, so the
// network constraint is always met.
package com.firebase.jobdispatcher;

public final class Constraint {
    public static final int ON_ANY_NETWORK = 2;

    private Constraint() {
    }
}
