// Stand-in for the Facebook Android SDK's com.facebook.login.LoginManager (the SDK signs in through
// Facebook's servers, which cannot be reached here). A login signs into the account a test set
// through TestAccount and reports success; with none set it reports cancel. The result is posted
// to the main looper, as the real SDK answers after its own activity returns.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;
import com.facebook.TestAccount;

import java.util.Collection;

public class LoginManager {
    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    /**
     * The CallbackManager is ignored. The SDK registers the callback with it and answers only once
     * the activity result is passed to that manager.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> cb = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            AccessToken account = TestAccount.account();
            if (account == null) {
                if (cb != null) cb.onCancel();
                return;
            }
            AccessToken.setCurrentAccessToken(account);
            Profile.setCurrentProfile(new Profile(account.getUserId()));
            if (cb != null) cb.onSuccess(new LoginResult(account));
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
