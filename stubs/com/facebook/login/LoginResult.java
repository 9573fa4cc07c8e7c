// Stand-in for the Facebook Android SDK's com.facebook.login.LoginResult (the SDK signs in through
// Facebook's servers, which cannot be reached here).
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
