// Stand-in for the Facebook Android SDK's com.facebook.FacebookCallback (the SDK signs in through
// Facebook's servers, which cannot be reached here).
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
