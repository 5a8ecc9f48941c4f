/*
 * Stand-in for the LINE SDK's LineLoginResult: the outcome of one login.
 */
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;

import standin.SignInChoice;

public class LineLoginResult {

    private final String account;

    LineLoginResult(String account) {
        this.account = account;
    }

    public LineApiResponseCode getResponseCode() {
        if (SignInChoice.CANCEL.equals(account)) {
            return LineApiResponseCode.CANCEL;
        }
        // Only three outcomes here; the LINE SDK also reports network and internal errors.
        return SignInChoice.ERROR.equals(account) ? LineApiResponseCode.SERVER_ERROR : LineApiResponseCode.SUCCESS;
    }

    public LineProfile getLineProfile() {
        return getResponseCode() == LineApiResponseCode.SUCCESS ? new LineProfile(account) : null;
    }

    public LineApiError getErrorData() {
        return new LineApiError(getResponseCode() == LineApiResponseCode.SUCCESS ? "" : "login " + account);
    }
}
