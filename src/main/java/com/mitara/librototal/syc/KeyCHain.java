/*
 * Keeps one user name and password per account name, each account in a private SharedPreferences
 * file of that name. addAccount rewrites the file with just these two keys, and removeAccount
 * empties it. getUser and getProperty read keys back and give null when a key is absent.
 */
package com.mitara.librototal.syc;

import android.content.Context;
import android.content.SharedPreferences;

@SuppressWarnings("unused")
public class KeyCHain {

    private Context context;
    private static final String USERNAME = "Username";
    private static final String PASSWORD = "Password";

    public KeyCHain(Context context){
        this.context = context;
    }

    /**
     * A null or blank name or user returns before anything changes, so stored credentials stay.
     * The clear is applied before this editor's puts, which leaves only the two keys.
     */
    public void addAccount(String name, String user, String password){

        if(name == null || name.trim().length() <= 0)
            return;

        if(user == null || user.trim().length() <= 0)
            return;

        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();

        removeAccount(name);

        edit.putString(USERNAME, user);
        edit.putString(PASSWORD, password);

        edit.apply();
    }

    public void removeAccount(String name){
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    public String getUser(String name){
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return sharedPreferences.getString(USERNAME, null);
    }

    /**
     * Any key of the file can be read this way, as the Retrieve action does with "Password".
     */
    public String getProperty(String name, String property){
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        if(sharedPreferences.contains(property)) {
            return sharedPreferences.getString(property, null);
        }
        return null;
    }
}
