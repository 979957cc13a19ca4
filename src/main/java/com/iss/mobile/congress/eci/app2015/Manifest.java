/*
 * Holds three custom permission name strings in a nested permission class, each one a full name
 * that begins with the app package.
 */
package com.iss.mobile.congress.eci.app2015;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.iss.mobile.congress.eci.app2015.permission.C2D_MESSAGE";
        public static final String RECEIVE_NOTIFICATIONS="com.iss.mobile.congress.eci.app2015.RECEIVE_NOTIFICATIONS";
        public static final String SEND_NOTIFICATIONS="com.iss.mobile.congress.eci.app2015.SEND_NOTIFICATIONS";
    }
}
