// Stand-in for the Facebook SDK's CallbackManager: hands a login's activity result to the
// callback that LoginButton registered. RESULT_OK is an accepted login, RESULT_CANCELED a
// cancelled one, anything else an error.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class CallbackManager {
    public FacebookCallback<LoginResult> callback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            callback.onSuccess(new LoginResult(LoginManager.getInstance().logIn()));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else {
            callback.onError(new FacebookException("Login failed: " + resultCode));
        }
        return true;
    }
}
