// Stand-in for Facebook's game-request content (a sign-in service): the invite message.
package com.facebook.share.model;

/**
 * Only the message; Facebook's class also carries recipients, title.
 */
public class GameRequestContent {
    private final String message;

    private GameRequestContent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public static class Builder {
        private String message;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(message);
        }
    }
}
