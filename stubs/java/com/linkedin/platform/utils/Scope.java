/*
 * Stand-in for the LinkedIn SDK's Scope: the permissions a sign-in asks for.
 */
package com.linkedin.platform.utils;

import android.text.TextUtils;

public class Scope {

    public static final String R_BASICPROFILE = "r_basicprofile";
    public static final String W_SHARE = "w_share";

    private final String value;

    private Scope(String value) {
        this.value = value;
    }

    public static Scope build(String... permissions) {
        return new Scope(TextUtils.join(" ", permissions));
    }

    @Override
    public String toString() {
        return value;
    }
}
