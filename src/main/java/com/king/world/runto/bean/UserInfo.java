/*
 * A read-only holder of a user's profile fields. It has no setters and no constructor arguments,
 * so from outside the fields can only be filled by reflection, and they stay null until then.
 */
package com.king.world.runto.bean;

/**
 * The user's profile as the login answers it (every value a string).
 */
public class UserInfo {

    private String userId;
    private String nickname;
    /**
     * Stature and weight are text, so arithmetic on them needs a parse that can fail on an empty
     * or non-numeric value.
     */
    private String stature;
    private String weight;
    private String gender;
    private String nationality;
    private String avatar;

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getStature() {
        return stature;
    }

    public String getWeight() {
        return weight;
    }

    public String getGender() {
        return gender;
    }

    public String getNationality() {
        return nationality;
    }

    public String getAvatar() {
        return avatar;
    }
}
