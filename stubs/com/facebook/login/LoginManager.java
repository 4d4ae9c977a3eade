// Stand-in for the Facebook SDK's LoginManager: holds the stand-in login's token until logOut.
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.UUID;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private AccessToken current;

    public static LoginManager getInstance() {
        return instance;
    }

    public AccessToken logIn() {
        current = new AccessToken(UUID.randomUUID().toString());
        return current;
    }

    public void logOut() {
        current = null;
    }
}
