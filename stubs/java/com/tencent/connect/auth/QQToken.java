/*
 * Stand-in for the QQ SDK's QQToken: the signed-in account and its access token.
 */
package com.tencent.connect.auth;

public class QQToken {

    String openId;
    String accessToken;
    long expiresAt;

    public String getOpenId() {
        return openId;
    }

    public boolean isSessionValid() {
        return openId != null && accessToken != null && System.currentTimeMillis() < expiresAt;
    }
}
