/*
 * Describes the running device and the features the bridge advertises. The string methods read
 * android.os.Build values, with fixed texts for the system name and the kind, and
 * JavascriptHandler copies them into DeviceData. capabilities builds the module and action list
 * returned for App/Capabilities.
 */
package com.mitara.librototal.syc;

import android.os.Build;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class DeviceInfo {

    public String systemName() {
        return "Android";
    }

    /**
     * For example "13 (API 33)" on a device running Android 13.
     */
    public String systemVersion() {
        return Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    public String model() {
        return Build.MODEL;
    }

    public String kind() {
        return "Unknown";
    }

    public String manufacturer() {
        return Build.MANUFACTURER;
    }

    public ApiCapabilities capabilities() {
        ArrayList<Capability> caps = new ArrayList<>();

        caps.add(new Capability("KeyChain", new String[]{"Delete", "Retrieve", "Update"}));
        caps.add(new Capability("Token", new String[]{"Get"}));
        // Sharing is listed with one empty action name, since postMessage does not read the Action
        // of Sharing messages.
        caps.add(new Capability("Sharing", new String[]{""}));
        caps.add(new Capability("Device", new String[]{"Info"}));
        caps.add(new Capability("AudioPlayer",
                new String[]{"PlayList", "ReplaceList", "Pause", "Resume", "Previous", "Next", "Close", "AudioLibroLocalTemp", "AudioSeek"}));
        caps.add(new Capability("OfflineApp", new String[]{"DownloadEpub", "ShowDownloads"}));
        caps.add(new Capability("App", new String[]{"Capabilities", "Launch", "Hide", "FullScreen", "SetMainViewBGColor"}));

        return new ApiCapabilities(caps.toArray(new Capability[0]));
    }
}
