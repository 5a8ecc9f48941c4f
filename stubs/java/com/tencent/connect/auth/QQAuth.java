/*
 * Part of the QQ SDK stand-in: sets a QQToken from a login answer.
 */
package com.tencent.connect.auth;

public final class QQAuth {

    private QQAuth() {
    }

    public static void setOpenId(QQToken token, String openId) {
        token.openId = openId;
    }

    public static void setAccessToken(QQToken token, String accessToken, String expiresInSeconds) {
        token.accessToken = accessToken;
        token.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000;
    }
}
