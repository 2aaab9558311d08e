/*
 * Holds a module, action and result string as private fields with setters only; nothing here reads
 * them back.
 */
package com.mitara.librototal.syc;

class StringData {
    private String Module;

    private String Action;

    private String ResultString;

    public void setModule(String module) {
        Module = module;
    }

    public void setAction(String action) {
        Action = action;
    }

    public void setResultString(String resultString) {
        ResultString = resultString;
    }

}
