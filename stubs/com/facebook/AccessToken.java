// Stand-in for the Facebook SDK's AccessToken (sign-in is not reachable here): a token of the
// stand-in login, sent with Graph requests.
package com.facebook;

public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
