/*
 * Bridges the page in a WebView and the native app in both directions. The page calls postMessage
 * with JSON text that Gson turns into a JsObj. The method switches on Module and then Action, and
 * hands the parameters to KeyCHain, the MainActivity, static AudioPlayer methods, Sharing or
 * DeviceInfo. Replies and events go back through javascriptCall, which evaluates a call to the
 * page's callback function on the UI thread, or to nativeMessage when there is no callback. The
 * constructor stores the handler in AudioPlayer.jsHandler, so the handler built last is the one
 * held there.
 */
package com.mitara.librototal.syc;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.mitara.librototal.El_Libro_Total.MainActivity;
import com.mitara.librototal.El_Libro_Total.R;

import java.util.Arrays;
import java.util.Map;

@SuppressWarnings({"unused", "deprecation"})
public class JavascriptHandler{
    public Context context;
    public MainActivity main;
    private final KeyCHain keyChain;
    private final WebView webView;

    public JavascriptHandler(Context context, WebView webView) {
        this.context = context;
        // The cast requires a MainActivity; any other Context makes the constructor throw
        // ClassCastException.
        this.main = (MainActivity)context;
        this.webView = webView;
        this.keyChain = new KeyCHain(this.context);
        AudioPlayer.jsHandler = this;
    }

    // Sends one text to the page as the argument of a function call. Backslashes are escaped
    // first, because escaping them after the quotes and line breaks would double the backslashes
    // those steps add. Example: {"a":"it's"} with a null callback becomes
    // nativeMessage('{"a":"it\'s"}'). The callback is inserted unescaped, so it must be a
    // JavaScript expression that names a function.
    public void javascriptCall (String message, String callback){
        // The message goes into a single-quoted script string, so its backslashes, quotes and
        // line breaks are escaped there and the page gets the message unchanged.
        message = message.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
        String eval;
        // A null callback targets the page's global nativeMessage, which is where
        // createStringDataObj always sends.
        if(callback == null)
            eval = "nativeMessage('" + message + "')";
        else
            eval = callback + "('" + message + "')";

        // The message may carry credentials, so only the target function is logged.
        Log.i(">>>> tag", "EvaluateJavaScript: " + (callback == null ? "nativeMessage" : callback));
        try {
            // evaluateJavascript has to run on the UI thread, while postMessage runs on the
            // WebView's bridge thread, so the call is posted. The try covers only the posting, not
            // the evaluation of the script. The null result callback discards the script's value.
            main.runOnUiThread(() -> webView.evaluateJavascript(eval, null));
        } catch (Exception e) {
            Log.e("JavascriptCall ERROR: ", e.toString());
        }
    }

    // Entry point the page calls through the JavaScript interface, on a background thread rather
    // than the UI thread. Only the KeyChain, App/Capabilities and Device/Info branches catch
    // exceptions. Elsewhere a missing AudioParams, a short Parameters array or a non-numeric
    // string throws out of this method.
    @JavascriptInterface
    public void postMessage(String message) {

        // Malformed JSON makes Gson throw here. An empty message yields null, so the getModule
        // call below throws NullPointerException.
        JsObj jsObj = new Gson().fromJson(message, JsObj.class);

        // KeyChain messages carry credentials; keep them out of the log.
        boolean hideParameters = "KeyChain".equals(jsObj.getModule());

        Log.i(">>>> postMessage", String.format("got: %s", hideParameters ? jsObj.getModule() : message));

        // May be null; javascriptCall then falls back to nativeMessage.
        String callback = jsObj.getCallback();
        if(callback == null){
            Log.i(">>>> postMessage", "callback null");
        }
        Log.i(">>>> postMessage", String.format("Module: %s, Action: %s, Parameters: %s, AudioParams: %s, callback: %s",
                jsObj.getModule(),
                jsObj.getAction(),
                hideParameters ? "[hidden]" : Arrays.toString(jsObj.getParameters()),
                jsObj.getAudioParams(),
                jsObj.getCallback()
        ));

        // A message without a Module makes this string switch throw NullPointerException; an
        // unknown Module is only logged.
        switch (jsObj.getModule()) {
            case "KeyChain":
                try {
                    // The fourth parameter, when given, names the account; otherwise the default one is used.
                    String accountName;
                    // Example: Parameters [x, user, pass] use the account named by
                    // R.string.bpmSyc, while [x, user, pass, "work"] use the account "work".
                    if (jsObj.getParameters() != null && jsObj.getParameters().length > 3
                            && !jsObj.getParameters()[3].isEmpty())
                        accountName = jsObj.getParameters()[3];
                    else
                        accountName = null;

                    // A null Action throws inside this try and is logged like any other KeyChain
                    // error.
                    switch (jsObj.getAction()) {
                        case "Delete":
                            // Clears every key in that account's preferences, not only the two
                            // credential keys.
                            keyChain.removeAccount(accountName == null ? context.getString(R.string.bpmSyc) : accountName);
                            Log.i(">>>> postMessage", "Credentials deleted and removed.");
                            break;
                        case "Retrieve":
                            String userName = keyChain.getUser(accountName == null ? context.getString(R.string.bpmSyc) : accountName);

                            KeyChainData keychainData = new KeyChainData();
                            keychainData.setModule(jsObj.getModule());
                            keychainData.setAction(jsObj.getAction());
                            keychainData.setUserName(userName);
                            // The password is read only when a user name is stored, so a reply for
                            // an empty account carries a null user name and no password.
                            if (userName != null) {
                                keychainData.setPassword(keyChain.getProperty(
                                        accountName == null ? context.getString(R.string.bpmSyc) : accountName, "Password"));
                            }

                            Gson gson = new Gson();
                            String json = gson.toJson(keychainData);

                            javascriptCall(json, callback);
                            break;
                        case "Update":
                            Log.i(">>>> postMessage", "Update Credentials");
                            // Parameters[1] is the user and [2] the password; with fewer than
                            // three entries the index error is caught below. A blank user makes
                            // addAccount return early, so the old credentials remain.
                            keyChain.addAccount(accountName == null ? context.getString(R.string.bpmSyc) : accountName,
                                    jsObj.getParameters()[1], jsObj.getParameters()[2]);
                            Log.i(">>>> postMessage", "Credentials stored in Keychain.");
                            break;
                        default:
                            Log.i(">>>> postMessage", "No valid Action match.");
                            break;
                    }
                } catch (Exception e) {
                    Log.i("KeyChain Error", e.toString());
                }
                break;
            case "App":
                switch (jsObj.getAction()) {
                    // The list comes from DeviceInfo, where it is written by hand rather than read
                    // from the switches in this method, so an action added here is not advertised
                    // until it is listed there too.
                    case "Capabilities":
                        try {
                            DeviceInfo deviceInfo = new DeviceInfo();
                            ApiCapabilities apiCapabilities = deviceInfo.capabilities();
                            Gson gsonCaps = new Gson();
                            String capabilities = gsonCaps.toJson(apiCapabilities);
                            javascriptCall(capabilities, callback);
                        } catch (Exception e) {
                            Log.e(" postMessage: ", e.toString());
                        }
                        break;
                    // jsObj.getCallback() equals callback. These MainActivity methods receive that
                    // name, and any reply is theirs to send.
                    case "ProcessDeepLink":
                        main.processDeepLink(jsObj.getCallback());
                        break;
                    case "MoveTaskToBackApp":
                        main.moveTaskToBackApp();
                        break;
                    case "GetLaunchCounter":
                        main.getLaunchCounter(jsObj.getCallback());
                        break;
                    case "SetMainViewBGColor":
                        // Parameters 0 to 2 are red, green and blue as decimal strings:
                        // ["255","128","0"] gives 0xFFFF8000. Color.rgb does no range check, so
                        // values outside 0 to 255 give an undefined colour. A non-numeric string
                        // throws NumberFormatException.
                        main.changeNavigationColor(
                                Color.rgb(
                                        Integer.parseInt(jsObj.getParameters()[0]),
                                        Integer.parseInt(jsObj.getParameters()[1]),
                                        Integer.parseInt(jsObj.getParameters()[2])
                                )
                        );
                        break;
                    case "LTotalWebAppReady":
                        // Nada.
                        break;
                    case "GetMobileSystemData":
                        main.getMobileSystemData(jsObj.getCallback());
                        break;
                    case "ConnectToLTotalService":
                        main.connectToLTotalService();
                        break;
                    default:
                        Log.i(">>>> App", "No valid Action match.");
                        break;
                }
                break;
            case "AudioPlayer":
                switch (jsObj.getAction()) {
                    // The braces give this case its own scope; without them its urls would clash
                    // with the urls declared under ReplaceList in the same switch block.
                    case "PlayList": {
                        String[] urls = jsObj.getAudioParams().getUrls();
                        int skipInterval = jsObj.getAudioParams().getSkipInterval();
                        int startIdx = jsObj.getAudioParams().getStartIdx();
                        int startSecond = jsObj.getAudioParams().getStartSecond();
                        String urlPrefix = jsObj.getAudioParams().getUrlPrefix();
                        String author = jsObj.getAudioParams().getAuthor();
                        String title = jsObj.getAudioParams().getTitle();
                        String cover = jsObj.getAudioParams().getCover();
                        int lengthAudio = jsObj.getAudioParams().getLengthAudio();
                        String contentType = jsObj.getAudioParams().getContentType();
                        // Keys missing from AudioParams keep Java defaults and are passed on as
                        // they are: null for strings and arrays, 0 for StartIdx, StartSecond,
                        // SkipInterval and LengthAudio, and 0.0 for PlaybackRate.
                        float playbackRate = jsObj.getAudioParams().getPlaybackRate();

                        AudioPlayer.playList(urls, skipInterval, startIdx, startSecond, urlPrefix, author, title, cover, lengthAudio, contentType, playbackRate, jsObj.getCallback());
                        break;
                    }
                    // Reads only the list fields of AudioParams; unlike PlayList, this case does
                    // not pass the callback to the player.
                    case "ReplaceList":
                        String[] urls = jsObj.getAudioParams().getUrls();
                        boolean smooth = jsObj.getAudioParams().isSmooth();
                        Map<String, String> readers = jsObj.getAudioParams().getReaders();
                        String[] list = jsObj.getAudioParams().getList();
                        DMusic[] dataMusic = jsObj.getAudioParams().getDataMusic();
                        String[] durationList = jsObj.getAudioParams().getDurationList();
                        AudioPlayer.replaceList(urls, smooth, readers, list, dataMusic, durationList);
                        break;
                    case "Pause":
                        AudioPlayer.pause();
                        break;
                    case "Resume":
                        AudioPlayer.resume();
                        break;
                    case "Previous":
                        AudioPlayer.previous();
                        break;
                    case "Next":
                        AudioPlayer.next();
                        break;
                    case "Close":
                        AudioPlayer.close();
                        break;
                    // The rate here, and the second under Seek, are passed as the raw first
                    // parameter; any parsing happens in AudioPlayer.
                    case "ChangePlaybackRate":
                        String rate = jsObj.getParameters()[0];
                        AudioPlayer.changePlaybackRate(rate);
                        break;
                    case "Seek":
                        String second = jsObj.getParameters()[0];
                        AudioPlayer.seekTo(second);
                        break;
                    case "VolumeUp":
                        AudioPlayer.volumeUp();
                        break;
                    case "VolumeDown":
                        AudioPlayer.volumeDown();
                        break;
                }
                // The AudioPlayer switch has no default, so an unknown action is dropped without a
                // log line.
                break;
            case "OfflineApp":
                switch (jsObj.getAction()) {
                    case "DownloadEpub":
                        // Parameters 0 and 1 must be decimal integers, and parameter 2 is passed
                        // as text. A non-numeric value throws NumberFormatException out of
                        // postMessage.
                        main.downloadEpub(Integer.parseInt(jsObj.getParameters()[0]),
                                Integer.parseInt(jsObj.getParameters()[1]),
                                jsObj.getParameters()[2]
                        );
                        break;
                    case "OpenDownloadedBook":
                        main.openDownloadedBook(jsObj.getParameters()[0]);
                        break;
                    case "OpenDownloadedPDFDocumento":
                        main.openDownloadedPDFDocumento(jsObj.getParameters()[0]);
                        break;
                    case "DeleteBook":
                        main.deleteBook(jsObj.getParameters()[0]);
                        break;
                    case "GoHome":
                        main.goHome();
                        break;
                    case "ShowDownloads":
                        main.showDownloads();
                        break;
                    // PopWindow is served by goToBook.
                    case "PopWindow":
                        main.goToBook();
                        break;
                    case "DownloadsCount":
                        main.downloadsCount(jsObj.getCallback());
                        break;
                    case "DownloadedBooks":
                        main.downloadedBooks(jsObj.getCallback());
                        break;
                    case "CoverBook":
                        main.coverBook(jsObj.getParameters()[0], jsObj.getCallback());
                        break;
                    case "CoverPDFDocumento":
                        main.coverPDFDocumento(jsObj.getParameters()[0], jsObj.getCallback());
                        break;
                    case "RecentBooks":
                        main.recentBooks(jsObj.getCallback());
                        break;
                    case "DeletePDFDocumento":
                        main.deletePDFDocumento(jsObj.getParameters()[0]);
                        break;
                    case "ShowDocuments":
                        main.showDocuments();
                        break;
                    case "SuggestBooks":
                        main.suggestBooks(jsObj.getParameters()[0], jsObj.getCallback());
                        break;
                    case "DeleteRecentBook":
                        main.deleteRecentBook(jsObj.getParameters()[0]);
                        break;
                    case "FindEpub":
                        // The first parameter must parse as an int; MainActivity also receives the
                        // callback name.
                        main.findEpub(Integer.parseInt(jsObj.getParameters()[0]), jsObj.getCallback());
                        break;
                    default:
                        Log.i(">>>>>>>> AppOffline", "No valid Action match.");

                }
                break;
            // Action is not checked here. Any Sharing message shares parameter 0 and sends the
            // Sharing/Share reply as soon as share returns.
            case "Sharing":
                Sharing sharingInfo = new Sharing(main);
                sharingInfo.share(jsObj.getParameters()[0]);
                this.shareDone(callback);
                break;
            case "Device":
                switch (jsObj.getAction()) {
                    case "Info":
                        try {
                            DeviceInfo deviceInfo = new DeviceInfo();
                            // Module and Action echo the request; the other fields come from
                            // DeviceInfo before Gson serializes the object.
                            DeviceData deviceInfoData = new DeviceData();
                            deviceInfoData.setModule(jsObj.getModule());
                            deviceInfoData.setAction(jsObj.getAction());
                            deviceInfoData.setSystemName(deviceInfo.systemName());
                            deviceInfoData.setSystemVersion(deviceInfo.systemVersion());
                            deviceInfoData.setManufacturer(deviceInfo.manufacturer());
                            deviceInfoData.setModel(deviceInfo.model());
                            deviceInfoData.setKind(deviceInfo.kind());

                            Gson gsonDeviceInfo = new Gson();
                            String jsonDeviceInfo = gsonDeviceInfo.toJson(deviceInfoData);
                            javascriptCall(jsonDeviceInfo, callback);
                        } catch (Exception e) {
                            Log.e("postMessage Device: ", e.toString());
                        }
                        break;
                    default:
                        Log.i(">>>>>>>> postMessage", "No valid Action match.");
                        break;
                }
                break;
            default:
                Log.i(">>>> postMessage", "No valid Module match.");
                break;
        }
    }

    // Sends an App/Focus event to nativeMessage with the Background string resource as its result;
    // willEnterForeground differs only in that string.
    public void didEnterBackground(){
        createStringDataObj(
                context.getString(R.string.App),
                context.getString(R.string.Focus),
                context.getString(R.string.Background)
        );
    }

    public void willEnterForeground(){
        createStringDataObj(
                context.getString(R.string.App),
                context.getString(R.string.Focus),
                context.getString(R.string.Foreground)
        );
    }

    // Acknowledges a Sharing/Share request with no result string set, sent to the given callback
    // or, when it is null, to nativeMessage.
    public void shareDone(String callback) {
        StringData stringData = new StringData();
        stringData.setModule("Sharing");
        stringData.setAction("Share");

        Gson gson = new Gson();
        String json = gson.toJson(stringData);

        javascriptCall(json, callback);
    }

    // Packs module, action and result into a StringData and sends its JSON to nativeMessage, since
    // the callback passed on is null.
    public void createStringDataObj(String module, String action, String result){
        StringData stringData = new StringData();
        stringData.setModule(module);
        stringData.setAction(action);
        stringData.setResultString(result);

        Gson gson = new Gson();
        String json = gson.toJson(stringData);

        javascriptCall(json, null);
    }
}
