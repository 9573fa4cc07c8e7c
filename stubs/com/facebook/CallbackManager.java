// Stand-in for the Facebook Android SDK's com.facebook.CallbackManager (the SDK signs in through
// Facebook's servers, which cannot be reached here). The stand-in starts no Facebook activity, so
// no activity result is ever meant for it; results go straight to the registered callbacks.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
