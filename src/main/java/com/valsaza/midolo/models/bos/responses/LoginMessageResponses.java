/*
 * Holds a sign-in or sign-up reply: a status, a message, and a nested Oauth group with the user's
 * id, name, consumer key, token and secret token. All values are read-only through getters.
 * AppHarness.signUp casts the callback result to this type, and tests pass it to
 * LoginBS.savePreferenceUserData to make a user current.
 */
package com.valsaza.midolo.models.bos.responses;

/**
 * The server's reply to sign-in and sign-up: a status (200 on success), a message, and the
 * signed-in user's oauth fields.
 */
public class LoginMessageResponses {
    private int status;
    private String message;
    private Oauth oauth;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Oauth getOauth() {
        return oauth;
    }

    public static class Oauth {
        private String userId;
        private String userName;
        private String consumerKey;
        private String token;
        private String secretToken;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getConsumerKey() {
            return consumerKey;
        }

        public String getToken() {
            return token;
        }

        public String getSecretToken() {
            return secretToken;
        }
    }
}
