// Stand-in for the Facebook Android SDK's com.facebook.share.widget.GameRequestDialog (the SDK
// sends game requests through Facebook's servers, which cannot be reached here). show() reports
// success with the recipient ids a test set through TestAccount, or cancel when none are set; the
// answer is posted to the main looper, as the real dialog answers after it closes.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.TestAccount;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog {
    private FacebookCallback<Result> callback;

    /**
     * The activity is ignored; the SDK's dialog opens its request screen over it.
     */
    public GameRequestDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    /**
     * The content is never read; the answer comes only from TestAccount.
     */
    public void show(GameRequestContent content) {
        final FacebookCallback<Result> cb = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cb == null) return;
            List<String> recipients = TestAccount.requestRecipients();
            if (recipients == null) cb.onCancel();
            else cb.onSuccess(new Result(new ArrayList<>(recipients)));
        });
    }

    public static final class Result {
        private final List<String> requestRecipients;

        Result(List<String> requestRecipients) {
            this.requestRecipients = requestRecipients;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }
}
