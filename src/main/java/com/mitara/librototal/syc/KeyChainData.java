/*
 * Holds a module, action, user name and password as private strings; only setters exist, and
 * nothing here reads the values back.
 */
package com.mitara.librototal.syc;

class KeyChainData {
    private String Module;

    private String Action;

    private String UserName;

    private String Password;

    public void setModule(String module) {
        Module = module;
    }

    public void setAction(String action) {
        Action = action;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public void setPassword(String password) {
        Password = password;
    }
}
