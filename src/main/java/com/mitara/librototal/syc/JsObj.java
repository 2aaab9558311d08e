/*
 * Gson target for a page message: the JSON keys Module, Action, Parameters, AudioParams and
 * Callback match these field names, and any absent key leaves its field null. toString prints
 * AudioParams as Object's default text, since AudioPlayerParams has no toString.
 */
package com.mitara.librototal.syc;

import java.util.Arrays;

@SuppressWarnings("unused")
class JsObj {
    private String Module;
    private String Action;
    private String[] Parameters;
    private AudioPlayerParams AudioParams;
    private String Callback;

    public String getModule() {
        return Module;
    }
    public String getAction() {
        return Action;
    }
    public String[] getParameters() {
        return Parameters;
    }
    public AudioPlayerParams getAudioParams() {
        return AudioParams;
    }
    public String getCallback(){
        return Callback;
    }

    @Override
    public String toString() {
        return "JsObj [Module=" + Module + ", Action=" + Action +
                ", Parameters=" + Arrays.toString(Parameters) +
                ", AudioParams=" + AudioParams + ", Callback=" + Callback + "]";
    }
}
