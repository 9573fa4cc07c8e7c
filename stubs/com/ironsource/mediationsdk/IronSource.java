// Stand-in for the ironSource mediation SDK's com.ironsource.mediationsdk.IronSource (not served by
// any registry reachable here, and the real one fetches ads from ad networks). No ad is available
// unless a test's own call to setTestAds offers one; then show* drives the listeners in the SDK's
// order. Callbacks are posted to the main looper, as the SDK calls back after the ad closes.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public final class IronSource {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static Placement testVideoPlacement;
    private static boolean testInterstitial;

    private static String appKey;
    private static String userId;
    private static boolean interstitialReady;
    private static RewardedVideoListener rewardedVideoListener;
    private static InterstitialListener interstitialListener;

    private IronSource() {
    }

    /**
     * Test hook: a non-null placement makes a rewarded video available that rewards with it;
     * interstitial makes loadInterstitial succeed.
     */
    public static synchronized void setTestAds(Placement rewardedVideoPlacement, boolean interstitial) {
        testVideoPlacement = rewardedVideoPlacement;
        testInterstitial = interstitial;
        if (!interstitial) interstitialReady = false;
    }

    /**
     * Unlike the SDK, init ignores the activity and fetches nothing: it only records the key,
     * which isRewardedVideoAvailable and loadInterstitial require to be non-null.
     */
    public static synchronized void init(Activity activity, String key) {
        appKey = key;
    }

    public static synchronized void setUserId(String id) {
        userId = id;
    }

    // The stand-in shows nothing in an activity, so there is nothing to pause or resume.
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    /**
     * This stub never calls onRewardedVideoAvailabilityChanged, which the SDK calls when
     * availability changes, so callers must ask isRewardedVideoAvailable.
     */
    public static synchronized void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static synchronized void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static synchronized boolean isRewardedVideoAvailable() {
        return appKey != null && testVideoPlacement != null;
    }

    public static synchronized boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static synchronized void loadInterstitial() {
        final InterstitialListener l = interstitialListener;
        interstitialReady = appKey != null && testInterstitial;
        final boolean ready = interstitialReady;
        handler.post(() -> {
            if (l == null) return;
            if (ready) l.onInterstitialAdReady();
            else l.onInterstitialAdLoadFailed(noAds());
        });
    }

    public static synchronized void showRewardedVideo() {
        final RewardedVideoListener l = rewardedVideoListener;
        final Placement placement = isRewardedVideoAvailable() ? testVideoPlacement : null;
        handler.post(() -> {
            if (l == null) return;
            if (placement == null) {
                l.onRewardedVideoAdShowFailed(noAds());
                return;
            }
            l.onRewardedVideoAdOpened();
            l.onRewardedVideoAdStarted();
            l.onRewardedVideoAdEnded();
            l.onRewardedVideoAdRewarded(placement);
            l.onRewardedVideoAdClosed();
        });
    }

    public static synchronized void showInterstitial() {
        final InterstitialListener l = interstitialListener;
        final boolean ready = interstitialReady;
        interstitialReady = false;
        handler.post(() -> {
            if (l == null) return;
            if (!ready) {
                l.onInterstitialAdShowFailed(noAds());
                return;
            }
            l.onInterstitialAdOpened();
            l.onInterstitialAdShowSucceeded();
            l.onInterstitialAdClosed();
        });
    }

    private static IronSourceError noAds() {
        return new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show");
    }
}
