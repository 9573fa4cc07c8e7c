// Test hook of the Facebook SDK stand-in (com.facebook.*, which signs in through Facebook's
// servers and is not usable here). Nothing is set by default, so a login and a game request
// report cancel; a test's own call to set() makes a login return that account and a game request
// return those recipient ids.
package com.facebook;

import java.util.List;

public final class TestAccount {
    private static AccessToken account;
    private static List<String> requestRecipients;

    private TestAccount() {
    }

    public static void set(AccessToken loginAccount, List<String> gameRequestRecipients) {
        account = loginAccount;
        requestRecipients = gameRequestRecipients;
    }

    public static AccessToken account() {
        return account;
    }

    public static List<String> requestRecipients() {
        return requestRecipients;
    }
}
