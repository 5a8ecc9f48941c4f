/*
 * A singleton over the user_model preferences file that stores a social sign-in's name, e-mail and
 * picture address. initiateSharedPreferences must run first; until it does, saveUserModel does
 * nothing.
 */
package com.king.world.runto.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.king.world.runto.bean.UserModel;

/**
 * Keeps the profile of the last social sign-in in the preferences file "user_model".
 */
public class SharedPreferenceManager {

    private static final SharedPreferenceManager INSTANCE = new SharedPreferenceManager();
    private SharedPreferences preferences;

    public static SharedPreferenceManager getSharedInstance() {
        return INSTANCE;
    }

    /**
     * Safe to call again; each call rebinds to the same file through the given context.
     */
    public void initiateSharedPreferences(Context context) {
        preferences = context.getSharedPreferences("user_model", Context.MODE_PRIVATE);
    }

    public void saveUserModel(UserModel userModel) {
        if (preferences == null || userModel == null) {
            return;
        }
        // apply writes in the background; a null field is stored as a removal of that key, as
        // putString does with null.
        preferences.edit().putString("userName", userModel.userName).putString("userEmail", userModel.userEmail)
                .putString("profilePic", userModel.profilePic).apply();
    }
}
