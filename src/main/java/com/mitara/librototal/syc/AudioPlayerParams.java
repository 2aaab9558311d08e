/*
 * Holds the AudioParams part of a page message; Gson fills it when postMessage parses a JsObj, and
 * it is only read afterwards through getters. PlayList reads Urls with the start index and second,
 * skip interval, prefix, author, title, cover, length, content type and playback rate. ReplaceList
 * reads Urls with Smooth, Readers, List, DataMusic and DurationList. A key missing from the JSON
 * leaves an object field null and a number or flag at 0 or false.
 */
package com.mitara.librototal.syc;

import java.util.Map;

@SuppressWarnings("unused")
class AudioPlayerParams {
    private String[] Urls;
    private String UrlPrefix;
    private int SkipInterval;
    private boolean Smooth;
    private int StartIdx;
    private int StartSecond;
    private Map<String, String> Readers;
    private String[] List;
    private String Author;
    private String Title;
    private String Cover;
    private int LengthAudio;
    private DMusic[] DataMusic;
    private String[] DurationList;
    private String ContentType;
    private float PlaybackRate;

    public String[] getUrls()
    {
        return Urls;
    }
    public String getUrlPrefix()
    {
        return UrlPrefix;
    }
    public int getSkipInterval()
    {
        return SkipInterval;
    }
    public int getStartIdx()
    {
        return StartIdx;
    }
    public int getStartSecond()
    {
        return StartSecond;
    }
    public boolean isSmooth()
    {
        return Smooth;
    }
    public Map<String, String> getReaders()
    {
        return Readers;
    }
    public String[] getList()
    {
        return List;
    }
    public String getAuthor()
    {
        return Author;
    }
    public String getTitle()
    {
        return Title;
    }
    public String getCover()
    {
        return Cover;
    }
    public int getLengthAudio()
    {
        return LengthAudio;
    }

    public DMusic[] getDataMusic() {
        return DataMusic;
    }

    public String[] getDurationList() {
        return DurationList;
    }

    public String getContentType() {
        return ContentType;
    }
    public float getPlaybackRate(){
        return PlaybackRate;
    }
}
