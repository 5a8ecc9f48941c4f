package com.king.world.runto.bean;

/**
 * The profile that a social sign-in gives: name, e-mail and picture address.
 */
public class UserModel {
    public String userName;
    public String userEmail;
    public String profilePic;
}
