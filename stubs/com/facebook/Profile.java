// Stand-in for the Facebook Android SDK's com.facebook.Profile (the SDK signs in through
// Facebook's servers, which cannot be reached here). Set by a completed login, cleared by logOut.
package com.facebook;

public final class Profile {
    private static Profile current;

    private final String id;

    public Profile(String id) {
        this.id = id;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    /**
     * This only sets the field; the SDK also caches it.
     */
    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }

    public String getId() {
        return id;
    }
}
