// Stand-in for the Facebook Android SDK's com.facebook.share.model.GameRequestContent (the SDK
// sends game requests through Facebook's servers, which cannot be reached here).
package com.facebook.share.model;

import java.util.List;

public final class GameRequestContent {
    public enum ActionType { SEND, ASKFOR }

    private final String title;
    private final String message;
    private final ActionType actionType;
    private final String objectId;
    private final List<String> recipients;
    private final String to;

    /**
     * No getters are offered, so the built values cannot be read back. The SDK's class has one
     * getter for each value, such as getMessage.
     */
    private GameRequestContent(Builder b) {
        title = b.title;
        message = b.message;
        actionType = b.actionType;
        objectId = b.objectId;
        recipients = b.recipients;
        to = b.to;
    }

    public static class Builder {
        private String title;
        private String message;
        private ActionType actionType;
        private String objectId;
        private List<String> recipients;
        private String to;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setActionType(ActionType actionType) {
            this.actionType = actionType;
            return this;
        }

        public Builder setObjectId(String objectId) {
            this.objectId = objectId;
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            this.recipients = recipients;
            return this;
        }

        public Builder setTo(String to) {
            this.to = to;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
