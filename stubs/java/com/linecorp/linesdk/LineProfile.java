/*
 * Stand-in for the LINE SDK's LineProfile: the signed-in user.
 */
package com.linecorp.linesdk;

public class LineProfile {

    private final String userId;

    public LineProfile(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "LineProfile{userId='" + userId + "'}";
    }
}
