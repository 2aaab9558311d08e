/*
 * Records a player update that can be written but not read back: Module, Action, current URL, and
 * current and total times, each time in a plain and a Milis field. With no getters it is read only
 * by reflection; Gson would emit Module and Action capitalized and the other keys lowercase,
 * matching the field names.
 */
package com.mitara.librototal.syc;

class AudioUpdateData {
    private String Module;
    private String Action;
    private String currentUrl;
    private int currentTime;
    private int currentTimeMilis;
    private int totalTime;
    private int totalTimeMilis;

    public void setModule(String module) {
        Module = module;
    }

    public void setAction(String action) {
        Action = action;
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    public void setCurrentTimeMilis(int currentTimeMilis) {
        this.currentTimeMilis = currentTimeMilis;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public void setTotalTimeMilis(int totalTimeMilis) {
        this.totalTimeMilis = totalTimeMilis;
    }
}
