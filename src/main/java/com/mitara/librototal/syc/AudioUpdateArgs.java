/*
 * Bundles a playback position, a total length and a callback name, and cannot be changed after
 * construction: the constructor sets every field and only getters follow. Each time comes twice,
 * as CurrentTime or TotalTime and as the Milis variant. All are plain ints, stored without checks.
 */
package com.mitara.librototal.syc;

public class AudioUpdateArgs {
    private String CurrentUrl;
    private int CurrentTime;
    private int CurrentTimeMilis;
    private int TotalTime;
    private int TotalTimeMilis;
    private String Callback;

    public AudioUpdateArgs(String currentUrl, int currentTime, int currentTimeMilis, int totalTime, int totalTimeMilis, String callback) {
        CurrentUrl = currentUrl;
        CurrentTime = currentTime;
        CurrentTimeMilis = currentTimeMilis;
        TotalTime = totalTime;
        TotalTimeMilis = totalTimeMilis;
        Callback = callback;
    }

    public String getCurrentUrl() {
        return CurrentUrl;
    }

    public int getCurrentTime() {
        return CurrentTime;
    }

    public int getCurrentTimeMilis() {
        return CurrentTimeMilis;
    }

    public int getTotalTime() {
        return TotalTime;
    }

    public int getTotalTimeMilis() {
        return TotalTimeMilis;
    }

    public String getCallback() {
        return Callback;
    }
}
