/*
 * Runs the app's main screen: a WebView that shows the remote portal, or a bundled asset page when
 * offline, above a fragment area holding the local library and the EPUB reader. The page calls
 * into this activity through the JavaScript interface registered in onCreate, and the activity
 * answers by handing a JSON string and a callback name to jsHandlerHome.javascriptCall. Books
 * arrive by portal download, by content URI from another app, or through the file picker;
 * loadBook(Uri, Runnable) stores them on a worker thread, and loadBook(Book) then settles
 * reading-position conflicts and opens the reader or the library banner. Lifecycle callbacks keep
 * AppStatus.state and isRunning current, and connectivity reports start the portal check once a
 * connection first appears. onCreate must run first, because it sets webViewHome, jsHandlerHome,
 * storage and the toolbar views that almost every other method uses.
 */
package com.mitara.librototal.El_Libro_Total;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.github.axet.androidlibrary.app.FileTypeDetector;
import com.github.axet.androidlibrary.widgets.SearchView;
import com.google.android.material.navigation.NavigationView;
import com.mitara.artifex.mupdf.viewer.DocumentActivity;
import com.mitara.bookreader.activities.FullscreenActivity;
import com.mitara.bookreader.app.BookApplication;
import com.mitara.bookreader.app.Storage;
import com.mitara.bookreader.fragments.LibraryFragment;
import com.mitara.bookreader.fragments.ReaderFragment;
import com.mitara.bookreader.widgets.CacheImagesAdapter;
import com.mitara.bookreader.widgets.FBReaderView;
import com.mitara.bookreader.widgets.OpenChoicer;
import com.mitara.bookreader.widgets.OpenFileDialog;
import com.mitara.librototal.offline.utils.EpubUtils;
import com.mitara.librototal.offline.utils.ProgressBar;
import com.mitara.librototal.offline.utils.ProgressBarUtils;
import com.mitara.librototal.services.MediaPlayerService;
import com.mitara.librototal.syc.AudioPlayer;
import com.mitara.librototal.syc.JavascriptHandler;
import com.mitara.librototal.syc.KeyCHain;
import com.mitara.librototal.syc.KeyValue;
import com.mitara.librototal.syc.LtotalUtils;

import java.io.File;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.geometerplus.fbreader.fbreader.options.ImageOptions;
import org.geometerplus.fbreader.fbreader.options.MiscOptions;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;

/**
 * Implements CommunicationListener so that helper objects given this activity can show toasts,
 * write to the page console and report connectivity. The navigation and preference listener
 * interfaces route drawer picks and theme-preference changes back into this class.
 */
public class MainActivity extends FullscreenActivity implements CommunicationListener, NavigationView.OnNavigationItemSelectedListener, SharedPreferences.OnSharedPreferenceChangeListener {
    public static final String TAG = "MainActivity";
    /**
     * The single page surface; every javascriptCall in this class reaches it through
     * jsHandlerHome.
     */
    private WebView  webViewHome;
    /**
     * Request code for the image chooser started from the WebChromeClient callback. Its value 1
     * differs from RESULT_ADD_CATALOG (2), RESULT_FILE (3) and REQUEST_CODE_POST_NOTIFICATIONS
     * (4), so the branches in onActivityResult and onRequestPermissionsResult never match the same
     * request.
     */
    private final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Pending file-chooser callback from the page. It is set when the page asks for an image,
     * answered once in onActivityResult and then cleared.
     */
    private static ValueCallback<Uri[]> uploadMessage;
    public  JavascriptHandler jsHandlerHome;
    /**
     * Content URI that the camera writes to; onActivityResult returns it when the chooser comes
     * back with no intent.
     */
    private static Uri mCapturedImageURI;
    private NetworkReceiver receiver;
    private CheckNetwork checkNetwork;
    /**
     * Becomes true as soon as the portal check has been started. It gates whether connectivity
     * changes are forwarded to the page and stops a second check from starting.
     */
    public  boolean isWebViewConnected;
    public LinearLayout areaLtotalMark;
    public ImageView ltotalMark;
    public  LinearLayout progressContainer;
    private LottieAnimationView animationView;
    /**
     * initilizeMedia starts the media service only while both flags are false, and it sets the
     * initializing flag before the start so that repeated calls do not start it again.
     */
    public  boolean isServiceInitilized = false;
    public  boolean isServiceInitilizing = false;
    /**
     * True between onResume and onPause; the UI step of loadBook drops its result while this is
     * false.
     */
    boolean isRunning;
    /**
     * Last submitted search query. It is put back when the search view opens again and reset to
     * empty by the close button.
     */
    String lastSearch;
    KeyValue keyValue;
    KeyCHain keyChain;
    public View fb;
    /**
     * Set by handleIntent for ACTION_VIEW links. processDeepLink sends it to the page once and
     * then sets it to null.
     */
    public String deepLinkUrl;
    public ProgressBarUtils progressBarUtils;
    public View fbToolbarView;
    Storage storage;
    ArrayList<Storage.Book> myBooks;
    public View toolbarView;
    /**
     * MD5 of the book that was open when a dictionary intent arrived; goToBook uses it to reopen
     * that book.
     */
    public String currentMD5;
    /**
     * Base address of the portal. launchWebView loads it as is, and connectToLTotalService appends
     * "monitoreo.jsp" to it for the status check.
     */
    private final String mainURL = "https://www.bookportal.example/portal/";
    /**
     * One library fragment is created with the activity and reused by openLibrary, the back
     * handling and the downloads panel methods.
     */
    public LibraryFragment libraryFragment = LibraryFragment.newInstance();
    /**
     * Together with the volume-keys preference, decides whether key events are offered to the
     * visible reader fragment.
     */
    public boolean volumeEnabled = true;
    /**
     * Request codes for the picker's storage-access and permission flows; both are forwarded to
     * choicer.
     */
    public static final int RESULT_ADD_CATALOG = 2;
    public static final int RESULT_FILE = 3;
    private static final int REQUEST_CODE_POST_NOTIFICATIONS = 4;
    /**
     * The picker currently shown. It is kept so that permission and activity results can be
     * forwarded back to it.
     */
    OpenChoicer choicer;
    /**
     * Chooses between the main and book menus in onCreateOptionsMenu, and when true it forces the
     * light icon set.
     */
    public boolean libraryEnable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate, so the window and the inflated layout
        // already use it.
        this.setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Window window = getWindow();
        LtotalUtils.hideStatusBar(window);
        // Keeps the display awake for as long as this window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        animationView = findViewById(R.id.animationView);

        /** Retardo para ocultar la animación LottieAnimationView */
        Handler handler = new Handler(Looper.getMainLooper());
        // Hides the startup animation after 4000 ms whatever the load state. The offline branch
        // below and a failed portal check hide it sooner.
        handler.postDelayed(() -> animationView.setVisibility(View.GONE), 4000);

        checkNetwork = new CheckNetwork();
        // AppStatus.state holds a shared foreground or background label; the lifecycle methods
        // below keep it current.
        AppStatus.state = getString(R.string.Foreground);

        keyValue = new KeyValue(this);
        keyChain = new KeyCHain(this);

        // The marker is written only when it is absent, so later launches leave it as it is.
        if(keyValue.read("firstLaunch") ==  null){
            keyValue.write("firstLaunch", "Done");
        }

        /** Contador de Lanzamiento de la APP */
        increaseLaunchCounter();

        //Elimino las cookies del Webview
        CookieManager.getInstance().removeAllCookies(null);

        /** Carga inicial del Webview */
        webViewHome =findViewById(R.id.webViewHome);
        // Lets whatever lies behind the WebView in the layout show through until the page draws
        // its own background.
        webViewHome.setBackgroundColor(Color.TRANSPARENT);

        // JavaScript and DOM storage are needed by the page and by the eDeskApp bridge. Text zoom
        // is fixed at 100 so that the system font size does not change the page layout. File and
        // content access allow the bundled asset pages to load.
        WebSettings settings = webViewHome.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setTextZoom(100);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setSaveFormData(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);

        // Together with the cookie removal above and clearCache below, this starts each launch
        // with no stored page data.
        WebStorage.getInstance().deleteAllData();
        // Añadimos la interfaz Javascript para las comunicaciones realizadas desde el WebView
        jsHandlerHome = new JavascriptHandler(this , webViewHome);
        // The page reaches the handler as window.eDeskApp. EpubUtils keeps the same handler, and
        // loadBook later reaches this activity through EpubUtils.jsHandler.main.
        webViewHome.addJavascriptInterface(jsHandlerHome, "eDeskApp");
        EpubUtils.setJsHandler(jsHandlerHome);

        webViewHome.clearCache(true);
        // WebViewEvtHandler receives this activity so that it can report page load events back to
        // it.
        webViewHome.setWebViewClient(new WebViewEvtHandler(this));

        /** Pruebo la conexión a internet inicial */
        if (!checkNetwork.isNetworkAvailable(this)){
            // Offline start: the animation is hidden at once and the bundled index page loads.
            // isWebViewConnected stays false, so the first connectivity report with a connection
            // starts the portal check.
            animationView.setVisibility(View.GONE);
            String urlPath = getString(R.string.assets_index);
            webViewHome.loadUrl(urlPath);
        }else {
            /** Consulto el servicio web */
            connectToLTotalService();
            // The flag is set right after the asynchronous check has been started. The check's
            // listener later leads to launchWebView, which loads mainURL on SUCCESS.
            isWebViewConnected = true;
        }

        // WebViewChromeClient
        webViewHome.setWebChromeClient(new WebViewChromeClient((callback, acceptType, captureType) -> {
            // The callback is kept until onActivityResult answers it. A newer request replaces an
            // older pending one.
            uploadMessage = callback;
            // Photos go into a "BookReader" folder under the public Pictures directory, which is
            // created when it is missing.
            File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "BookReader");
            if (!imageStorageDir.exists()) {
                imageStorageDir.mkdirs();
            }
            // Each capture gets a fresh name from the current time in milliseconds, in the form
            // IMG_<millis>.jpg.
            File file = new File(imageStorageDir + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg");
            // The camera writes through the app's file provider (a file:// URI may not leave the app).
            mCapturedImageURI = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);

            final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT tells the camera app to write the photo to mCapturedImageURI.
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
            // Create the file chooser intent
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            Intent chooserIntent = Intent.createChooser(intent, "Choose image");
            // Set camera intent to file chooser
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
            // The answer returns to onActivityResult under FILECHOOSER_RESULTCODE.
            startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
        }));

        /** Network Receiver */
        registerNetworkReceiver();

        /** Intent Listener: posted, so that it finds the views and the library that onCreate makes */
        new Handler(Looper.getMainLooper()).post(() -> handleIntent(getIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)));

        // These views are looked up after the posted handleIntent has been queued but before it
        // runs, so handleIntent can rely on them.
        toolbar = findViewById(R.id.toolbar);
        myDownloadsView = findViewById(R.id.my_downloads);
        toolbarView = findViewById(R.id.toolbar_view);
        fbToolbarView = findViewById(R.id.fb_toolbar_view);
        // Setting even a null click listener marks the view clickable, so touches on it stop there
        // instead of reaching the views below.
        fbToolbarView.setOnClickListener(null);
        fb = findViewById(R.id.false_fb_view);
        /** Biblioteca de libros locales */
        storage = new Storage(this);
        toolbar.setTitle("");
        // Making the toolbar the action bar is what lets onCreateOptionsMenu place its search menu
        // there.
        setSupportActionBar(toolbar);
        setToolbarSetting();

        // The library is opened only on a fresh start. When state is being restored, or the intent
        // carries SAVE_INSTANCE_STATE, the existing fragments are kept.
        if (savedInstanceState == null && getIntent().getParcelableExtra(SAVE_INSTANCE_STATE) == null) {
            openLibrary();
        }
        // Registered here and removed in onDestroy; it reacts only to the theme key.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);

        // Container in which loadBook shows its progress bar.
        progressContainer = findViewById(R.id.dialog_progress);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared again in onPause; the loadBook UI step checks it.
        isRunning = true;
        // The cover image cache is cleared and the fonts are preloaded again on every return to
        // the foreground.
        CacheImagesAdapter.cacheClear(this);
        BookApplication.from(this).ttf.preloadFonts();
        AppStatus.state = getString(R.string.Foreground);

        if(getIntent().getExtras() != null){
            // Extras are copied only when present, so an intent without extras leaves the earlier
            // AppStatus.extras in place.
            AppStatus.extras = getIntent().getExtras();
        }

        // Tells the page that the app is in the foreground again.
        jsHandlerHome.willEnterForeground();

        // Asks the page to redraw. openLibrary and onBackPressed also call onResume directly, so
        // those paths send this message too.
        String jsonToJS = "{\"Module\":\"OfflineApp\",\"Action\":\"RepaintFluid\"}";
        jsHandlerHome.javascriptCall(jsonToJS, null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AppStatus.state = getString(R.string.Foreground);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume; a loadBook that finishes while the activity is paused stores the
        // book but does not open it.
        isRunning = false;

        AppStatus.state = getString(R.string.Background);
        // Tells the page that the app has gone to the background.
        jsHandlerHome.didEnterBackground();

    }

    @Override
    protected void onStop() {
        super.onStop();
        AppStatus.state = getString(R.string.Background);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is null only if onCreate never reached registerNetworkReceiver.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // Matches the registration in onCreate.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checks the network again on every start, so the page learns of changes that happened
        // while the activity was stopped.
        updateConnectedFlags();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Stays empty for orientations that are neither portrait nor landscape; the check below
        // then returns without sending anything.
        String orientation = "";
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = getString(R.string.screen_portrait);
        }
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = getString(R.string.screen_landscape);
        }

        // While audio is playing, orientation changes are not reported to the page at all.
        if (AudioPlayer.service != null && AudioPlayer.service.mediaPlayerState() == PlaybackStateCompat.STATE_PLAYING){ return; }

        if(!orientation.equals(getString(R.string.screen_portrait)) && !orientation.equals(getString(R.string.screen_landscape))){ return; }
        // The message carries the localized orientation string, for example the value of
        // screen_portrait after rotating to portrait.
        String jsonToJS = "{\"Module\":\"App\",\"Action\":\"Orientation\",\"ResultString\":\"" + orientation + "\"}";
        jsHandlerHome.javascriptCall(jsonToJS, null);
    }

    @Override
    public AssetManager getAssets() {
        // Returns the asset manager of the current Resources; getCertificate reads its certificate
        // files through it.
        return getResources().getAssets();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The picker's two request codes go to choicer, if one exists. The notification request
        // only shows a toast when it is granted; a denial is ignored.
        switch (requestCode) {
            case RESULT_ADD_CATALOG:
            case RESULT_FILE:
                if (choicer != null)
                    choicer.onRequestPermissionsResult(permissions, grantResults);
                break;
            case REQUEST_CODE_POST_NOTIFICATIONS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // El permiso ha sido concedido. Puedes publicar notificaciones.
                    Toast.makeText(this, "Ahora podrás ver los controles de audio en la barra de notificaciones.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == uploadMessage)
                return;
            // When the chooser comes back with no intent, the camera URI is used as the result;
            // otherwise it is the URI the picker returned.
            Uri result = intent == null ? mCapturedImageURI : intent.getData();
            // A cancelled chooser gives the page nothing.
            uploadMessage.onReceiveValue(resultCode == RESULT_OK ? new Uri[]{result} : null);
            // Cleared so that the callback is answered only once and the next request starts
            // fresh.
            uploadMessage = null;
        }

        // Results of the picker's storage-access flow are forwarded to it.
        if (requestCode == RESULT_FILE || requestCode == RESULT_ADD_CATALOG) {
            if (choicer != null) {
                choicer.onActivityResult(resultCode, intent);
            }
        }
    }

    /**
     * Implemented by fragments that handle back themselves; returning true means the press was
     * consumed.
     */
    public interface OnBackPressed {
        boolean onBackPressed();
    }

    /**
     * Implemented by fragments that take search input; the search view's listeners look for a
     * visible one.
     */
    public interface SearchListener {
        String getHint();
        void search(String text);
        void searchClose();
    }

    /**
     * Manejo del botón de retroceso
     */
    @Override
    public void onBackPressed() {

        // Order of handling: an open index view in the reader is closed first; the library
        // fragment may consume back, otherwise an open downloads panel is hidden; the reader may
        // consume back, otherwise its fragment is popped. If no visible fragment acts, the page
        // receives an AndroidBack message and decides what back means.
        FragmentManager manager = getSupportFragmentManager();
        for (Fragment fragment : manager.getFragments()) {
            if (fragment != null && fragment.isVisible() && (fragment instanceof ReaderFragment)) {
                ReaderFragment readerFragment = (ReaderFragment) fragment;
                if (readerFragment.indexViewIsShown()) {
                    readerFragment.hideIndexView();
                    return;
                }
            }

            if (fragment != null && fragment.isVisible() && (fragment instanceof LibraryFragment)) {
                OnBackPressed b = (OnBackPressed) fragment;

                if (b.onBackPressed())
                    return;

                if (myDownloadsView.isShown()) {
                    libraryFragment.hideLibrary();
                    return;
                }
            }


            if (fragment != null && fragment.isVisible() && (fragment instanceof ReaderFragment)) {
                OnBackPressed b = (OnBackPressed) fragment;
                if (!b.onBackPressed()) {
                    super.onBackPressed();
                    // When popping the reader empties the back stack, onResume is called so that
                    // the page repaints.
                    if (manager.getBackStackEntryCount() == 0) {
                        onResume();
                    }
                }
                // A visible reader always ends back handling here, whether or not it consumed the
                // press.
                return;
            }
        }
        // With nothing on the back stack, the page is asked to repaint before the back message is
        // sent.
        if (manager.getBackStackEntryCount() == 0) {
            onResume();
        }


        String jsonToJS = "{\"Module\":\"App\",\"Action\":\"AndroidBack\"}";
        jsHandlerHome.javascriptCall(jsonToJS, null);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // handleIntent stores a deep link for ACTION_VIEW, and processDeepLink then sends it at
        // once to "processDeepLinkCallback". On a cold start only handleIntent runs, so the link
        // stays stored until processDeepLink is called.
        handleIntent(intent);

        processDeepLink("processDeepLinkCallback");

    }

    /**
     * True locks the current orientation class while still allowing the sensor to flip it 180
     * degrees; false gives the choice back to the system.
     */
    public void lockDeviceRotation(boolean value) {
        if (value) {
            int currentOrientation = getResources().getConfiguration().orientation;
            if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    public void showDownloads() {
        libraryFragment.showLibrary();
    }

    /**
     * Looks up a stored book by translation id. With none found, the EPUB is downloaded from a URL
     * built from the ids with YEAR as a query parameter; ids 12 and 34 give
     * ".../12_34.epub?YEAR=<year>".
     */
    public void downloadEpub(long idLibro, long idTrad, String year) {
        Storage.Book book = getBookByIdTrad(idTrad);
        // TYPE_SOURCE is static and is read when loadBook finishes, to pick the statistics label.
        EpubUtils.TYPE_SOURCE = getString(R.string.DOWNLOAD_LTOTAL);

        if (book == null) {
            Uri url = Uri.parse("https://www.bookportal.example/test/epubs/" + idLibro + "_" + idTrad + ".epub");
            url = url.buildUpon().appendQueryParameter("YEAR", year).build();
            loadBook(url, null);
        } else {
            openBook(book, idLibro, idTrad, year);
        }
    }

    /**
     * Same download rule as downloadEpub, but the caller supplies the book; a stored book opens
     * directly in the reader.
     */
    public void openBook(Storage.Book book, long idLibro, long idTrad, String year) {
        EpubUtils.TYPE_SOURCE = getString(R.string.DOWNLOAD_LTOTAL);
        if (book == null) {
            Uri url = Uri.parse("https://www.bookportal.example/test/epubs/" + idLibro + "_" + idTrad + ".epub");
            url = url.buildUpon().appendQueryParameter("YEAR", year).build();
            loadBook(url, null);
        } else {
            openBook(book.url);
        }
    }

    public void openExternalBook(Uri uri) {
        // Books shared from other apps are stored as copies and logged under the COPY_BOOK label.
        EpubUtils.TYPE_SOURCE = getString(R.string.COPY_BOOK);
        loadBook(uri, null);
    }

    /**
     * Opens the library banner for the book with this MD5, and does nothing when no stored book
     * matches.
     */
    public void openDownloadedBook(String md5) {
        Storage.Book book= EpubUtils.getBookByMD5(md5,storage);
        if (book != null) {
            openBookBanner(book);
        }
    }

    /**
     * PDFs open in DocumentActivity rather than the reader fragment. The extras carry the MD5 and
     * a return flag keyed with this app's package name.
     */
    public void openDownloadedPDFDocumento(String md5) {
        Storage.Book book= EpubUtils.getBookByMD5(md5,storage);
        if (book!=null){
            Intent intent = new Intent(this, DocumentActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(book.url, "application/pdf");
            intent.putExtra(this.getComponentName().getPackageName() + ".ReturnToLibraryActivity", 1);
            intent.putExtra("MD5PDF", md5);

            startActivity(intent);
        }
    }


    /**
     * A null tag pops the back stack according to flags. A named pop runs only when an entry with
     * that name exists, and with POP_BACK_STACK_INCLUSIVE it removes that entry and everything
     * above it.
     */
    public void popBackStack(String tag, int flags) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (tag == null) {
            fragmentManager.popBackStack(null, flags);
        } else {
            for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(i);
                String name = entry.getName();
                if (name != null && name.equals(tag)) {
                    fragmentManager.popBackStack(tag, flags);
                    break;
                }
            }
        }
    }

    /** Open EPUB */
    public void openBook(Uri url) {
        // Any earlier reader entry is removed before the new one is added, so the back stack holds
        // at most one reader.
        popBackStack(ReaderFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        addFragment(ReaderFragment.newInstance(url), ReaderFragment.TAG).commit();
    }

    public void openLibrary() {
        // A null name with INCLUSIVE clears the whole back stack. The library then replaces
        // main_content without a back stack entry, and onResume repaints the page.
        popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        openFragment(libraryFragment, LibraryFragment.TAG).commit();
        onResume();
    }

    public void openBookBanner(Storage.Book book) {
        // currentBook is set before the banner opens, so the fragment already knows which book the
        // banner shows.
        libraryFragment.currentBook = book;
        libraryFragment.openBookBanner(book);
    }

    /**
     * The back stack entry is named by the tag, which is the name popBackStack looks for.
     */
    public FragmentTransaction addFragment(Fragment fragment, String tag) {
        return openFragment(fragment, tag).addToBackStack(tag);
    }

    /**
     * Each visible fragment is removed in its own transaction. The removals run asynchronously
     * after commit, which is why handleIntent waits before opening the library again.
     */
    public void closeFragments() {
        FragmentManager manager = getSupportFragmentManager();
        for (Fragment fragment : manager.getFragments()) {
            if (fragment != null && fragment.isVisible()) {
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                fragmentTransaction.remove(fragment);
                fragmentTransaction.commit();
            }
        }
        if (fbToolbarView != null) fbToolbarView.setVisibility(View.GONE);
    }

    /**
     * Returns an uncommitted transaction; callers must commit it themselves, as openLibrary and
     * openBook do.
     */
    public FragmentTransaction openFragment(Fragment fragment, String tag) {
        return getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_content, fragment, tag);
    }

    /**
     * Builds one "#"-terminated entry per EPUB or PDF and skips other extensions. PDF ids carry a
     * "pdf" suffix: MD5 "ab12" gives "ID_ab12pdf|DATE_0|FORMAT_PDF#". An empty library sends
     * bookCells as "". The loop also stores the lower-cased extension in book.ext.
     */
    public void downloadedBooks(String callback) {
        StringBuilder mydownloads = new StringBuilder();
        ArrayList<Storage.Book> books = getMyBooks();
        for (Storage.Book book : books) {
            String name = Storage.getName(this, book.url);
            book.ext = Storage.getExt(name).toLowerCase();
            if (book.ext.equals("epub")) {
                mydownloads.append("ID_").append(book.md5).append("|DATE_0|FORMAT_EPUB#");
            }
            if (book.ext.equals("pdf")) {
                mydownloads.append("ID_").append(book.md5).append("pdf|DATE_0|FORMAT_PDF#");
            }
        }
        jsHandlerHome.javascriptCall("{\"bookCells\":\"" + mydownloads + "\"}", callback);
    }

    /**
     * Sends status 1 when a stored book has this translation id, and 0 otherwise.
     */
    public void findEpub(long idTrad, String callback) {
        Storage.Book book = getBookByIdTrad(idTrad);
        int status = book == null ? 0 : 1;
        jsHandlerHome.javascriptCall("{\"status\":" + status + "}", callback);
    }

    public ArrayList<Storage.Book> getMyBooks() {
        ArrayList<Storage.Book> books = storage.list();
        // Sorted in the reverse of LibraryFragment.ByRecent's order.
        Collections.sort(books, Collections.reverseOrder(new LibraryFragment.ByRecent()));
        return books;
    }

    public ArrayList<Storage.Book> getMyRecentBooks() {
        ArrayList<Storage.Book> books = storage.list();
        // Same list as getMyBooks, sorted in the reverse of EpubUtils.ByLecBita's order.
        Collections.sort(books, Collections.reverseOrder(new EpubUtils.ByLecBita()));
        return books;
    }

    /**
     * Books whose lecBita is 0 or less are left out, and the time is sent divided by 1000. An EPUB
     * with MD5 "ab12", lecBita 5000, libro 7 and trad 9 gives
     * "ID_ab12|DATE_5|FORMAT_EPUB|IDLTOTAL_4_7,9#".
     */
    public void recentBooks(String callback) {
        StringBuilder mydownloads = new StringBuilder();
        ArrayList<Storage.Book> books = getMyRecentBooks();
        for (Storage.Book book : books) {
            long timeUsed = book.info.lecBita;
            if (timeUsed <= 0) {
                continue;
            }
            String name = Storage.getName(this, book.url);
            book.ext = Storage.getExt(name).toLowerCase();
            if (book.ext.equals("epub")) {
                mydownloads.append("ID_").append(book.md5).append("|DATE_").append(timeUsed / 1000).append("|FORMAT_EPUB");
            }
            if (book.ext.equals("pdf")) {
                mydownloads.append("ID_").append(book.md5).append("pdf|DATE_").append(timeUsed / 1000).append("|FORMAT_PDF");
            }
            long idlibro = book.info.libro;
            if (idlibro > 0) {
                mydownloads.append("|IDLTOTAL_4_").append(idlibro).append(",").append(book.info.trad);
            }
            mydownloads.append("#");
        }
        jsHandlerHome.javascriptCall("{\"bookCells\":\"" + mydownloads + "\"}", callback);
    }

    /**
     * Zeroing lecBita removes the book from recentBooks, because that method skips values of 0 or
     * less; the file itself is kept.
     */
    public void deleteRecentBook(String md5) {
        Storage.Book book = EpubUtils.getBookByMD5(md5, storage);
        if (book == null) return;
        book.info.lecBita = 0;
        storage.save(book, false);
    }


    public void showDocuments() {
        // The documents button opens the same file picker as the menu action.
        openFile();
    }

    /**
     * For each stored book with this MD5, a missing cover is loaded first, then resized with 180
     * and sent as base64. Quotes are stripped from the title so it cannot break the hand-built
     * JSON, and the tag is the first genre, so "Novela,Historia" gives "Novela".
     */
    public void coverBook(String coverIDx, String callback) {
        myBooks = storage.list();
        for (Storage.Book book : myBooks) {
            if (book.md5.equals(coverIDx)) {

                if (book.cover == null) {
                    EpubUtils.loadCover(storage, book, this);
                }

                Bitmap coverImg = BitmapFactory.decodeFile(book.cover.getAbsolutePath());
                coverImg = EpubUtils.getResizedBitmap(coverImg, 180);
                String imgb64 = EpubUtils.getImgB64(coverImg);

                String title = book.info.title.replaceAll("['\"]", "");
                String year = book.info.year != null ? book.info.year : "";
                String tag = book.info.genre.split(",")[0];
                jsHandlerHome.javascriptCall("{\"bookID\":\"" + coverIDx + "\", \"title\":\"" + title + "\", \"author\":\"" + book.info.authors + "\", \"tag\":\"" + tag + "\", \"year\":\"" + year + "\", \"w\":\"" + coverImg.getWidth() + "\", \"h\":\"" + coverImg.getHeight() + "\", \"imageBase64\":\"" + imgb64 + "\"}", callback);
            }
        }
    }

    /**
     * Works like coverBook, but the id gets the "pdf" suffix that downloadedBooks uses, the tag is
     * fixed to "PDF", the year is empty, and a null title or author becomes "".
     */
    public void coverPDFDocumento(String coverIDx, String callback) {
        myBooks = storage.list();
        for (Storage.Book book : myBooks) {
            if (book.md5.equals(coverIDx)) {
                if (book.cover == null) {
                    EpubUtils.loadCover(storage, book, this);
                }
                Bitmap coverImg = BitmapFactory.decodeFile(book.cover.getAbsolutePath());
                coverImg = EpubUtils.getResizedBitmap(coverImg, 180);
                String imgb64 = EpubUtils.getImgB64(coverImg);

                String title = book.info.title != null ? book.info.title.replaceAll("['\"]", "")  : "";
                String author = book.info.authors != null ? book.info.authors.replaceAll("['\"]", "")  : "";
                String tag = "PDF";
                jsHandlerHome.javascriptCall("{\"bookID\":\"" + coverIDx + "pdf" + "\", \"title\":\"" + title + "\", \"author\":\"" + author + "\", \"tag\":\"" + tag + "\", \"year\":\"" + "" + "\", \"w\":\"" + coverImg.getWidth() + "\", \"h\":\"" + coverImg.getHeight() + "\", \"imageBase64\":\"" + imgb64 + "\"}", callback);
            }
        }
    }


    /**
     * Only a book with this MD5 is deleted; an unknown MD5 does nothing.
     */
    public void deleteBook(String deleteIDx) {
        Storage.Book book = EpubUtils.getBookByMD5(deleteIDx, storage);
        if (book != null) {
            EpubUtils.deleteEpub(storage, book);
        }
    }

    /**
     * Same lookup as deleteBook, but the PDF removal in EpubUtils is used.
     */
    public void deletePDFDocumento(String deleteIDx) {
        Storage.Book book = EpubUtils.getBookByMD5(deleteIDx, storage);
        if (book != null) {
            EpubUtils.deletePDF(storage, book);
        }
    }

    /** Devuelve el Número de Epubs Descargados */
    public void downloadsCount(String callback) {
        // The count comes from EpubUtils; loadBook raises a stored counter through epubCounter on
        // every load.
        int count = EpubUtils.getEpubCounter(this);
        jsHandlerHome.javascriptCall("{\"downloadsCount\":\"" + count + "\"}", callback);
    }

    /**
     * Only books with trad 0 whose title passes SearchView.filter for the lower-cased query are
     * suggested, each with a 120-sized thumbnail. Every object is written with a trailing comma,
     * and replacing ",]" with "]" removes the last one, so "[{...},]" becomes "[{...}]"; with no
     * match the result is "[]".
     */
    public void suggestBooks(String query, String callback) {
        StringBuilder json = new StringBuilder("[");
        ArrayList<Storage.Book> books = getMyBooks();
        for (Storage.Book book : books) {
            String html = Storage.getTitle(book.info);
            if (book.info.trad == 0 && SearchView.filter(query.toLowerCase(), html)) {
                if (book.cover == null) {
                    EpubUtils.loadCover(storage, book, this);
                }
                Bitmap coverImg = BitmapFactory.decodeFile(book.cover.getAbsolutePath());
                coverImg = EpubUtils.getResizedBitmap(coverImg, 120);
                String imgb64 = EpubUtils.getImgB64(coverImg);
                json.append("{\"value\":\"").append(book.info.title.replaceAll("['\"]", "")).append("\", \"value2\":\"").append(book.info.authors).append("\", \"value3\":\"").append(book.info.genre).append("\", \"value4\":\"" + 1 + "\", \"cover\":\"data:image/jpg;base64,").append(imgb64).append("\", \"item_id\":\"").append(book.md5).append("\", \"item_type\":\"mydownld\"},");
            }
        }
        json.append("]");
        String suggests = "{\"suggestions\":" + json.toString().replaceAll(",]", "]") + "}";
        jsHandlerHome.javascriptCall(suggests, callback);
    }

    public void resetWebLabel(String section, String id, String trad) {
        // Always answered at the fixed page function panelSocial.mosaico.resetLabelCallback;
        // loadBook calls this with section "descargas" and trad "-1".
        String mjson ="{\"bookID\":\"" + id + "\", \"bookID2\":\"" + trad + "\", \"type\":\"" + section + "\"}";
        jsHandlerHome.javascriptCall(mjson, "panelSocial.mosaico.resetLabelCallback");
    }

    public void resetWebLabelPDFDoc(String section, String id, String formato) {
        // PDF variant of resetWebLabel: bookID2 is always "-1" and the format is added.
        String mjson = "{\"bookID\":\"" + id + "\", \"bookID2\":\"" + "-1" + "\", \"type\":\"" + section + "\", \"formato\":\"" + formato + "\"}";
        jsHandlerHome.javascriptCall(mjson, "panelSocial.mosaico.resetLabelCallback");
    }

    /**
     * Returns the first stored book whose info.trad equals the argument, or null. It also
     * refreshes myBooks from storage.
     */
    public Storage.Book getBookByIdTrad(long trad) {
        myBooks = storage.list();
        for (Storage.Book book : myBooks) {
            if (book.info.trad == trad){
                return book;
            }
        }
        return null;
    }

    public void connectToLTotalService() {
        try {
            // The listener wraps the page handler so that the check's result can reach the page.
            // Errors thrown while starting the task are only logged.
            CheckLTotalServiceEventListener listener = new CheckLTotalServiceEventListener(jsHandlerHome);
            new CheckLTotalService(listener).execute(mainURL + "monitoreo.jsp");
        } catch (Exception e) {
            Log.e(TAG, " connectToLTotalService: " + e);
        }
    }

    /**
     * Builds a TLS context whose trust managers come from an in-memory key store filled from an
     * asset certificate, so connections using it accept chains that end at that certificate and
     * not the system store. Any failure is logged and null is returned, so callers must check the
     * result.
     */
    public SSLContext getCertificate() {
        SSLContext sslContext = null;
        KeyStore keyStore;

        String SOURCE_CERT = "certificados/USERTrust.txt";
        String SOURCE_CERT2 = "certificados/Sectigo.txt";

        try {
            CertificateFactory cf1 =CertificateFactory.getInstance("X.509");
            InputStream caInput1 = getAssets().open(SOURCE_CERT);
            Certificate ca1;
            ca1 = cf1.generateCertificate(caInput1);

            CertificateFactory cf2 =CertificateFactory.getInstance("X.509");
            InputStream caInput2 = this.getAssets().open(SOURCE_CERT2);
            Certificate ca2;
            ca2 = cf2.generateCertificate(caInput2);

            String keyStoreType = KeyStore.getDefaultType();
            keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null creates an empty key store, which is required before entries can
            // be added.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca2", ca2);
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null random source
            // selects the default one.
            sslContext.init(null, tmf.getTrustManagers(), null);
        } catch (Exception e) {
            Log.e(TAG, " getCertificate: " + e);
        }
        return sslContext;
    }

    /**
     * Slides the view in from the left by its own width; a view 300 px wide moves from -300 to 0.
     * A view that has not been laid out yet has width 0 and does not move.
     */
    public void animateView(View view, long duration) {

        int width = view.getWidth();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", -width, 0f);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(duration);
        animator.start();

    }

    /** Carga de la Web Principal */
    public void launchWebView(String resultCode, int errorCode, String mException) {

        // SUCCESS first slides away an open downloads panel and then loads the portal.
        if (resultCode.equals("SUCCESS")) {
            if (myDownloadsView.isShown()) {
                animateView(myDownloadsView, 1000);
                libraryFragment.hideLibrary();
            }
            webViewHome.loadUrl(mainURL);
        }


        // FAILURE with a code of at least 0 hides the animation. Codes 300 and 302, or a
        // CONNECTIONEXCEPTION, load the maintenance page with suffix "1"; 404, 500 and 503 load it
        // with suffix "2"; any other code leaves the current page as it is.
        if (resultCode.equals("FAILURE") && errorCode > -1) {
            animationView.setVisibility(View.GONE);

            /** Mantenimiento */
            if (errorCode == 300 || errorCode == 302 || (mException != null && mException.equals("CONNECTIONEXCEPTION"))) {
                String urlPath = getString(R.string.assets_maintenance) + "1";
                webViewHome.loadUrl(urlPath);
            }

            /** Caida de servidor */
            if (errorCode == 404 || errorCode == 500 || errorCode == 503) {
                String urlPath = getString(R.string.assets_maintenance) + "2";
                webViewHome.loadUrl(urlPath);
            }
        }
    }


    /** Llevo la tarea al fondo */
    public void moveTaskToBackApp() {
        // Starts the home launcher instead of finishing, so this activity and its page stay alive
        // in the background.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    /**
     * The count rises only while it is at most 50, so it stops at 51: a stored 50 becomes 51, and
     * later launches write nothing.
     */
    private void increaseLaunchCounter() {
        SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();

        int counter = prefs.getInt("contador", 0);

        final int maxLaunchCount = 50; // Número máximo de lanzamientos de la APP
        if (counter <= maxLaunchCount){
            counter++;
            editor.putInt("contador", counter);
            editor.apply();
        }
    }

    /** Devuelve el Contador de Lanzamiento de la APP */
    public void getLaunchCounter(String callbackID) {
        SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this);
        int lanzamientoAPP = prefs.getInt("contador", 0); // Obtener solo el contador
        // Reads the same "contador" key that increaseLaunchCounter writes, 0 when it has never
        // been written.
        jsHandlerHome.javascriptCall("{\"launchCounter\":" + lanzamientoAPP + "}", callbackID);
    }

    /** Obtiene los datos del Sistema del Dispositivo */
    public void getMobileSystemData(String callback) {
        // Manufacturer and model are lower-cased, and every value, the booleans and the API level
        // included, is sent as a JSON string. If the package lookup fails the error is only logged
        // and the callback is never called.
        try {
            String versionOs = Build.VERSION.RELEASE;
            final int apiLevel = Build.VERSION.SDK_INT;
            String fabricante = Build.MANUFACTURER.toLowerCase(Locale.getDefault());
            String modelo = Build.MODEL.toLowerCase(Locale.getDefault());
            final Context context = getApplicationContext();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
            final String versionApp = packageInfo.versionName;
            // Checks for one fixed store package through isAppInstalled.
            final boolean isAppGalleryInstalled = isAppInstalled("com.huawei.appmarket");

            jsHandlerHome.javascriptCall("{\"versionOs\":\"" + versionOs + "\", \"fabricante\": \"" + fabricante + "\", \"isAppGalleryInstalled\": \"" + isAppGalleryInstalled + "\", \"modelo\": \"" + modelo + "\", \"versionApp\": \"" + versionApp + "\", \"apiLevel\": \"" + apiLevel + "\"}", callback);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, " getMobileSystemData: " + e);
        }
    }

    /**
     * Returns true when the package manager finds the package and false when it throws
     * NameNotFoundException, which is also logged.
     */
    public boolean isAppInstalled(String packageName){

        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e){
            Log.e("Error: ", e.toString());
            app_installed = false;
        }

        return app_installed;
    }

    /**
     * Comprobamos Y Launch PopUp de los Permisos de Notificaciones en Android 13
     */
    public void checkNotificationPermission() {
        // Verifica si el dispositivo ejecuta Android 13 (o superior)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Verifica si el permiso POST_NOTIFICATIONS está concedido
            int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS);
            // The runtime request exists only from API 33, and the answer arrives in
            // onRequestPermissionsResult under REQUEST_CODE_POST_NOTIFICATIONS.
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                // Si no está concedido, solicita el permiso
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE_POST_NOTIFICATIONS);
            }
        }
    }

    /** Intent Listener */
    public void handleIntent(Intent intent) {

        // The URI comes from the intent data, or from EXTRA_STREAM when the data is null. All
        // three branches need a URI, so a dictionary intent that carries neither is ignored.
        if (intent != null) {

            final String action = intent.getAction();
            Uri uri = intent.getData();
            if (uri == null) {
                uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            }
            if (uri != null) {
                String scheme = uri.getScheme();
                // Content URIs are books shared from other apps. Fragments are closed and the blue
                // theme is applied without saving it. The 100 ms delay places openLibrary after
                // the queued removal transactions, and only then is the copied book loaded.
                if (scheme!=null && scheme.equals("content")) {
                    closeFragments();
                    changeTheme(getString(R.string.Theme_Blue), false);
                    final Uri finalUri = uri;
                    new Handler().postDelayed(() -> {
                        openLibrary();
                        openExternalBook(finalUri);
                    }, 100);

                    return;
                }else if (Intent.ACTION_VIEW.equals(action)){
                    // A non-content ACTION_VIEW URI is kept as a deep link until processDeepLink
                    // sends it.
                    deepLinkUrl = uri.toString();
                } else if (Intent.ACTION_SEND.equals(action) && intent.hasExtra("DICTIONARY")) {
                    animateView(myDownloadsView, 400);
                    libraryFragment.banner.setVisibility(View.GONE);
                    showStatusbar(false);
                    currentMD5 = intent.getStringExtra("MD5");
                    String word = intent.getStringExtra("DICTIONARY");
                    final String wordToDictionary = "{\"word\":\"" + word + "\"}";
                    jsHandlerHome.javascriptCall(wordToDictionary, "panelSocial.offLineAppDictionary");
                    new Handler().postDelayed(this::closeFragments, 200);
                }
            }
        }

    }

    public void goHome() {
        // The toolbars are hidden before EpubUtils takes the user back to the home page.
        showStatusbar(false);
        EpubUtils.goHome(this);
    }

    public void goToBook() {
        // Reopens the book remembered from the last dictionary request, and does nothing when no
        // stored book matches.
        Storage.Book book = EpubUtils.getBookByMD5(currentMD5, storage);
        if (book != null) {
            openBook(book.url);
        }
    }


    /**
     * Posted with a 50 ms delay on the main thread. Showing makes the three toolbar views visible
     * and sets the WebView top margin to 140 px so the page sits below them; hiding sets them GONE
     * and the margin to 0.
     */
    public void showStatusbar(boolean show) {
        Handler h = new Handler(Looper.getMainLooper());
        h.postDelayed(() -> {
            int visibility = !show ? View.GONE : View.VISIBLE;
            int px = !show ? 0 : 140;

            toolbar.setVisibility(visibility);
            toolbarView.setVisibility(visibility);
            fbToolbarView.setVisibility(visibility);

            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) webViewHome.getLayoutParams();
            p.topMargin = px;
            webViewHome.setLayoutParams(p);
        }, 50);
    }

    /**
     * Only the WebView top margin goes back to 0; the toolbar views keep their current visibility.
     */
    public void upWebview() {
        Handler h = new Handler(Looper.getMainLooper());
        h.postDelayed(() -> {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) webViewHome.getLayoutParams();
            p.topMargin = 0;
            webViewHome.setLayoutParams(p);
        }, 50);
    }

    /** Function para mandar mensajes a la consola */
    public void consola(String message){
        // The message becomes the Action of a "Consola" module call, so the page shows it in its
        // console.
        String jsString = "{\"Module\":\"Consola\",\"Action\":\"" + message + "\"}";
        jsHandlerHome.javascriptCall(jsString, null);
    }

    /** Consola */
    @Override
    public void showConsola(String message) {
        consola(message);
    }

    /** Toast Message */
    @Override
    public void showToastMessage(String message) {
        // Posted to the UI thread, so it can be called from background threads.
        runOnUiThread(() -> Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show());
    }

    /** Cambio de Estado de Conexion */
    @Override
    public void onCurrentConnectivityChanged(boolean isConnected) {
        // Changes are forwarded only after the portal check has been started once.
        if (isWebViewConnected) {
            String jsString = "{\"Module\":\"Connectivity\",\"Action\":\"OnCurrentConnectivityChanged\",\"IsConnected\":\""
                    + isConnected
                    + "\"}";
            jsHandlerHome.javascriptCall(jsString, null);
        }

        // After an offline launch, the first report with a connection starts the portal check;
        // since the forwarding test above ran first with the flag still false, that first report
        // is not forwarded.
        if (!isWebViewConnected && isConnected){
            connectToLTotalService();
            isWebViewConnected = true;
        }
    }

    /** Function para comprobar el estado de la conexion */
    @Override
    public void checkConnection() {
        updateConnectedFlags();
    }

    /**
     * One-shot delivery: the link is cleared after sending, so a second call sends nothing.
     */
    public void processDeepLink(String callback) {
        if (deepLinkUrl != null) {
            jsHandlerHome.javascriptCall("{\"deepLinkUrl\":\"" + deepLinkUrl + "\"}", callback);
            deepLinkUrl = null;
        }
    }

    private void registerNetworkReceiver() {
        IntentFilter connectionFilter;
        // Listens for the system connectivity broadcast; the receiver is unregistered in
        // onDestroy.
        connectionFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetworkReceiver(this);
        registerReceiver(receiver, connectionFilter);
    }

    /** Function para comprobar la conexion a internet */
    public void updateConnectedFlags() {
        // Goes through onCurrentConnectivityChanged, so a manual check follows the same forwarding
        // and first-connection rules as a broadcast.
        final boolean isConnected = checkNetwork.isNetworkAvailable(this);
        onCurrentConnectivityChanged(isConnected);
    }

    /** Función para inicializar el MediaPlayer */
    public void initilizeMedia() {
        if (!isServiceInitilized && !isServiceInitilizing) {
            isServiceInitilizing = true;
            // Start service
            startService(new Intent(this, MediaPlayerService.class));
        }
    }

    /** Function para Toolbar Settings */
    public void setToolbarSetting() {
        // The toolbar's navigation icon follows the same path as the hardware back button.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    /**
     * Handle preference changes here.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The menu is rebuilt after a theme change so that onCreateOptionsMenu picks the matching
        // icon colours again.
        if (key != null && key.equals(BookApplication.PREFERENCE_THEME)) {
            invalidateOptionsMenu();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Only the library item has an action, but every selection is reported as handled.
        if (item.getItemId() == R.id.nav_library) {
            openLibrary();
        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The inflated resource must contain action_search with the library's SearchView as its
        // action view, because the code below uses it without a null check.
        getMenuInflater().inflate(libraryEnable ? R.menu.main : R.menu.book_menu, menu);

        MenuItem mi = menu.findItem(R.id.action_search);

        final SearchView sv = (SearchView) MenuItemCompat.getActionView(mi);

        // The search field opens expanded instead of as an icon.
        sv.setIconified(false);
        sv.setIconifiedByDefault(false);

        String currentTheme = PreferenceManager.getDefaultSharedPreferences(this)
                .getString(BookApplication.PREFERENCE_THEME, "");

        // Light icons and white text are used for the dark or blue theme, or whenever
        // libraryEnable is set; any other value, including the empty default, gives the black
        // variants.
        boolean dark = currentTheme.equals(getString(R.string.Theme_Dark)) || currentTheme.equals(getString(R.string.Theme_Blue)) || libraryEnable;

        ImageView searchIcon = sv.findViewById(androidx.appcompat.R.id.search_mag_icon);

        searchIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), dark ? R.drawable.ic_book_search : R.drawable.ic_book_search_black, null));

        ImageView closeIcon = sv.findViewById(androidx.appcompat.R.id.search_close_btn);
        closeIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), dark ? R.drawable.ic_action_close : R.drawable.ic_action_close_black, null));

        AutoCompleteTextView textView =  sv.findViewById(androidx.appcompat.R.id.search_src_text);

        textView.setHintTextColor(getResources().getColor(dark ? android.R.color.white : android.R.color.black));
        textView.setTextColor(getResources().getColor(dark ? android.R.color.white : android.R.color.black ));

        toolbar.setCollapseIcon(ResourcesCompat.getDrawable(getResources(), dark ? R.drawable.ic_action_back : R.drawable.ic_action_back_black, null));

        // On submit, the query is remembered, focus is cleared and each visible SearchListener
        // fragment receives the query while the mark area is hidden. onQueryTextChange returns
        // false, so typing alone starts no search.
        sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                lastSearch = query;
                sv.clearFocus();

                FragmentManager manager = getSupportFragmentManager();
                for (Fragment fragment : manager.getFragments()) {
                    if (fragment != null && fragment.isVisible() && (fragment instanceof SearchListener)) {
                        areaLtotalMark.setVisibility(View.GONE);
                        ((SearchListener) fragment).search(sv.getQuery().toString());
                    }
                }

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        // Opening the search restores the last query and takes the hint from the visible
        // SearchListener fragment.
        sv.setOnSearchClickListener(view -> {
            if (lastSearch != null && !lastSearch.isEmpty())
                sv.setQuery(lastSearch, false);

            FragmentManager manager = getSupportFragmentManager();
            for (Fragment fragment : manager.getFragments()) {
                if (fragment != null && fragment.isVisible() && (fragment instanceof SearchListener)) {
                    areaLtotalMark.setVisibility(View.GONE);
                    sv.setQueryHint(((SearchListener) fragment).getHint());
                }
            }
        });
        // Collapsing shows the mark area again only when the listener is the library fragment, and
        // every visible listener is told that search closed.
        sv.setOnCollapsedListener(() -> {
            FragmentManager manager = getSupportFragmentManager();
            for (Fragment fragment : manager.getFragments()) {
                if (fragment != null && fragment.isVisible() && (fragment instanceof SearchListener)) {
                    if (fragment instanceof LibraryFragment) {
                        areaLtotalMark.setVisibility(View.VISIBLE);
                    }
                    ((SearchListener) fragment).searchClose();
                }
            }
        });
        // The close button resets the remembered query, so the next open starts empty.
        sv.setOnCloseButtonListener(() -> lastSearch = "");

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The file action opens the picker; the item is still passed on to the superclass.
        if (item.getItemId() == R.id.action_file) {
            openFile();
        }

        return super.onOptionsItemSelected(item);
    }

    public void openFile() {
        // Books picked here are logged under the OPEN_BOOK label when they finish loading.
        EpubUtils.TYPE_SOURCE = getString(R.string.OPEN_BOOK);

        final SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
        String last = shared.getString(BookApplication.PREFERENCE_LAST_PATH, null);
        Uri u;
        if (last != null) {
            u = Uri.parse(last);
            File f = Storage.getFile(u);
            while (f != null && !f.exists()) {
                f = f.getParentFile();
            }
            if (f != null) {
                u = Uri.fromFile(f);
            }
        } else {
            u = Uri.parse("content://");
        }

        // For file: results the parent folder is stored as the next start point; content URIs
        // leave the stored path unchanged. Either way the result goes to loadBook.
        choicer = new OpenChoicer(OpenFileDialog.DIALOG_TYPE.FILE_DIALOG, true) {
            @Override
            public void onResult(Uri uri) {
                String s = uri.getScheme();
                if (s != null && s.equals(ContentResolver.SCHEME_FILE)) {
                    File f = Storage.getFile(uri).getParentFile();
                    SharedPreferences.Editor edit = shared.edit();
                    if (f != null) {
                        edit.putString(BookApplication.PREFERENCE_LAST_PATH, f.toString());
                        edit.apply();
                    }
                }
                MainActivity.this.loadBook(uri, null);
            }
        };
        // Both the storage-access flow and the permission request use RESULT_FILE, so their
        // answers reach the picker through onActivityResult and onRequestPermissionsResult.
        choicer.setStorageAccessFramework(this, RESULT_FILE);
        choicer.setPermissionsDialog(this, Storage.PERMISSIONS_RO, RESULT_FILE);
        choicer.show(u);
    }

    public void changeTheme(String title, boolean commit) {
        // A null title, which changeNavigationColor passes for unknown colours, leaves the theme
        // unchanged.
        if (title == null) { return; }

        int color;
        int colorResource;

        // White is the fallback, so any title matching none of the three theme strings gives
        // white.
        color = Color.rgb(255, 255, 255);
        colorResource = R.color.white;

        if (title.equals(getString(R.string.Theme_Blue))) {
            color = Color.rgb(11, 28, 43);
            colorResource = R.color.colorPrimary;
        }
        if (title.equals(getString(R.string.Theme_Dark))) {
            color = Color.rgb(0, 0, 0);
            colorResource = R.color.black;
        }
        if (title.equals(getString(R.string.Theme_Cream))) {
            color = Color.rgb(255, 247, 224);
            colorResource = R.color.cream;
        }

        EpubUtils.changeTheme(this, getWindow(), color, colorResource);

        // fbToolbarView is set in onCreate together with toolbar, so both are present once toolbar
        // is.
        if (toolbar != null) {
            toolbar.setBackgroundColor(color);
            fbToolbarView.setBackgroundColor(color);
        }

        // Only a commit stores the title under PREFERENCE_THEME; the other callers in this class
        // pass false and change only the colours.
        if (commit) {
            SharedPreferences.Editor edit = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this).edit();
            edit.putString(BookApplication.PREFERENCE_THEME, title);
            edit.apply();
        }
    }

    public void changeNavigationColor(int color) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // Posted to the main thread so callers on other threads can use it. The ARGB colour picks
        // a theme name, for example 0xFF000000 gives "Theme_Dark", and any other colour leaves
        // title null.
        handler.post(() -> {
            String title = null;
            switch (color) {
                case 0xFF000000:
                    title = "Theme_Dark";
                    break;
                case 0xFF0B1C2B:
                    title = "Theme_Blue";
                    break;
                case 0xFFFBF6E2:
                    title = "Theme_Cream";
                    break;
                case 0xFFFFFFFF:
                    title = "Theme_White";
                    break;
                default:
                    System.out.println("MainActivity.changeNavigationColor: No hay color para background.");
                    break;

            }
            changeTheme(title, false);
        });
    }

    /** Contador de los Epubs Descargados */
    public void epubCounter(){
        SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        int epubCounter = prefs.getInt(BookApplication.PREFERENCE_EPUB_COUNTER,0);
        epubCounter++;
        editor.putInt(BookApplication.PREFERENCE_EPUB_COUNTER, epubCounter);
        editor.apply();
    }

    public boolean isConnected() {

        return checkNetwork.isNetworkAvailable(this);
    }

    /**
     * Shows the progress bar and stores the book on a worker thread named "load book". The rest
     * then runs on the UI thread: EPUBs are labelled, logged by TYPE_SOURCE and passed to
     * loadBook(Book), while PDFs are logged and opened in DocumentActivity. success runs after
     * either, and failures are only logged.
     */
    public void loadBook(Uri uri, Runnable success) {
        epubCounter();
        progressBarUtils = new ProgressBarUtils(this);
        final ProgressBar progress = progressBarUtils.showProgressBar(progressContainer);
        progress.show();
        new Thread("load book") {
            @Override
            public void run() {
                try {
                    // Blocks the worker thread while the URI is copied into storage, reporting
                    // progress through progressBarUtils.
                    final Storage.Book book = storage.load(uri, progressBarUtils.progress);
                    runOnUiThread(() -> {
                        // If the activity is finishing or paused, the stored book is kept but not
                        // opened, and success is not run.
                        if (isFinishing() || !isRunning) {
                            return;
                        }
                        if (book.ext.equals("epub")) {
                            // Only books with no portal translation become the library's current
                            // book.
                            if (book.info.trad == 0) {
                                libraryFragment.currentBook = book;
                            }
                            // OpenEPUB
                            if (EpubUtils.jsHandler != null) {
                                EpubUtils.jsHandler.main.resetWebLabel("descargas", book.md5, "-1");
                            }

                            if(EpubUtils.TYPE_SOURCE.equals(getString(R.string.DOWNLOAD_LTOTAL))){
                                EpubUtils.logStatistics(getApplicationContext(), "92", "DownloadLTotalBook Android", "idLibro:" + book.info.libro);
                            }
                            if(EpubUtils.TYPE_SOURCE.equals(getString(R.string.COPY_BOOK))){
                                EpubUtils.logStatistics(getApplicationContext(), "92", "CopyBook Android", book.info.title + " - " + book.info.authors);
                            }
                            if(EpubUtils.TYPE_SOURCE.equals(getString(R.string.OPEN_BOOK))){
                                EpubUtils.logStatistics(getApplicationContext(), "92", "DocumentPicker Android", book.info.title + " - " + book.info.authors);
                            }
                            // Hands over to the overload that settles reading positions before
                            // opening.
                            MainActivity.this.loadBook(book);
                        }

                        if (book.ext.equals("pdf")) {
                            // OpenPDF
                            if(EpubUtils.TYPE_SOURCE.equals(getString(R.string.COPY_BOOK))){
                                EpubUtils.logStatistics(getApplicationContext(), "92", "CopyBook Android PDF", book.info.title + " - " + book.info.authors);
                            }
                            if(EpubUtils.TYPE_SOURCE.equals(getString(R.string.OPEN_BOOK))){
                                EpubUtils.logStatistics(getApplicationContext(), "92", "DocumentPicker Android PDF", book.info.title + " - " + book.info.authors);
                            }
                            openDownloadedPDFDocumento(book.md5);
                        }

                        if (success != null) {
                            success.run();
                        }
                    });
                } catch (FileTypeDetector.DownloadInterrupted e) {
                    Log.e(TAG, "loadBook.interrupted", e);
                } catch (Exception e) {
                    System.out.println("MainActivity.loadBook --> " + e);
                } finally {
                    // Runs whether the load succeeded or failed, so the progress bar never stays
                    // on screen.
                    progress.hide();
                }
            }
        }.start();
    }


    /**
     * When storage has more than one recent-position record for the book, a dialog lets the user
     * pick the position to keep. Confirming merges every record into book.info, deletes the
     * records, saves the chosen position and opens the book; cancel or dismiss only closes the
     * preview book. With one record or none, the book opens at once.
     */
    public void loadBook(final Storage.Book book) {
        List<Uri> list = storage.recentUris(book);
        if (list.size() > 1) {
            final LayoutInflater inflater = LayoutInflater.from(this);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            // A one-element list serves as a changeable holder that the lambdas can update; it
            // starts with the book's own position.
            final ArrayList<ZLTextPosition> selected = new ArrayList<>();
            selected.add(book.info.position);

            final Storage.FBook fbook = storage.read(book); // call before the dialog, this fbook instance will use for open() call after selection made
            final Runnable run = () -> {
                // Closes the preview copy before the book is opened again by openBook or
                // openBookBanner.
                fbook.close();

                for (Uri u : list) {
                    try {
                        Storage.RecentInfo info = new Storage.RecentInfo(this, u);
                        book.info.merge(info);
                    } catch (Exception e) {
                        Log.d(TAG, "unable to merge info", e);
                    }
                    // Each record is deleted after its merge, so the same conflict does not come
                    // back on the next open.
                    Storage.delete(this, u);
                }
                book.info.position = selected.get(0);
                storage.save(book, true);
                // Books with a portal translation open straight in the reader; others go to the
                // library banner.
                if (book.info.trad > 0) {
                    openBook(book.url);
                } else {
                    openBookBanner(book);
                }
            };

            builder.setTitle(R.string.sync_conflict);
            View view = inflater.inflate(R.layout.recent, null);
            final FBReaderView fbView = view.findViewById(R.id.recent_fbview);
            // Word and image taps are turned off so the preview only shows the text.
            fbView.config.setValue(fbView.app.MiscOptions.WordTappingAction, MiscOptions.WordTappingActionEnum.doNothing);
            fbView.config.setValue(fbView.app.ImageOptions.TapAction, ImageOptions.TapActionEnum.doNothing);
            String current = PreferenceManager.getDefaultSharedPreferences(this).getString(BookApplication.PREFERENCE_VIEW_MODE, "");
            // Any stored mode other than CONTINUOUS, including the empty default, gives the paging
            // widget.
            fbView.setWidget(current.equals(FBReaderView.Widgets.CONTINUOUS.toString()) ? FBReaderView.Widgets.CONTINUOUS : FBReaderView.Widgets.PAGING);
            fbView.loadBook(fbook);

            final LinearLayout pagesLayout = view.findViewById(R.id.recent_pages);
            final List<Storage.RecentInfo> infos = new ArrayList<>();
            for (final Uri u : list) {
                try {
                    Storage.RecentInfo info = new Storage.RecentInfo(this, u);
                    // Records without a position are skipped. A record whose paragraph and element
                    // indexes equal an earlier one's is a duplicate and is not added.
                    if (info.position != null) {
                        boolean eq = false;
                        for (int i = 0; i < infos.size(); i++) {
                            Storage.RecentInfo inf = infos.get(i);
                            if (inf.position.getParagraphIndex() == info.position.getParagraphIndex() && inf.position.getElementIndex() == info.position.getElementIndex())
                                eq = true;
                        }
                        if (!eq)
                            infos.add(info);
                    }
                } catch (Exception e) {
                    Log.d(TAG, "Unable to read info", e);
                }
            }
            Collections.sort(infos, new SortByPage());

            // When only one distinct position is left, there is nothing to choose, so the merge
            // runs without a dialog.
            if (infos.size() == 1) { // page are equal after sorting?
                run.run();
                return;
            }

            for (int i = 0; i < infos.size(); i++) {
                final Storage.RecentInfo info = infos.get(i);
                TextView text = (TextView) inflater.inflate(R.layout.recent_item, pagesLayout, false);
                if (info.position != null)
                    text.setText(info.position.getParagraphIndex() + "." + info.position.getElementIndex());
                // Tapping moves the preview to that position and makes it the one the OK button
                // saves.
                text.setOnClickListener(view1 -> {
                    fbView.gotoPosition(info.position);
                    selected.clear();
                    selected.add(info.position);
                });
                pagesLayout.addView(text);
            }
            builder.setView(view);
            // Dismissing the dialog closes the preview book whichever button was pressed.
            builder.setOnDismissListener(dialog -> fbook.close());
            builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
            });
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> run.run());
            builder.show();
        } else {
            if (book.info.trad > 0) {
                openBook(book.url);
            } else {
                openBookBanner(book);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // When enabled, every key event is offered to visible reader fragments, not just the
        // volume keys, and the first one that consumes it ends handling; otherwise the default
        // handling runs.
        boolean volume = volumeEnabled && defaultSharedPreferences.getBoolean(BookApplication.PREFERENCE_VOLUME_KEYS, false);
        if (volume) {
            FragmentManager manager = getSupportFragmentManager();
            for (Fragment fragment : manager.getFragments()) {
                if (fragment != null && fragment.isVisible() && (fragment instanceof ReaderFragment)) {
                    ReaderFragment reader = (ReaderFragment) fragment;
                    if (reader.onKeyDown(keyCode, event))
                        return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Mirrors onKeyDown, so the reader receives the release for every press it was offered.
        boolean volume = volumeEnabled && defaultSharedPreferences.getBoolean(BookApplication.PREFERENCE_VOLUME_KEYS, false);
        if (volume) {
            FragmentManager manager = getSupportFragmentManager();
            for (Fragment fragment : manager.getFragments()) {
                if (fragment != null && fragment.isVisible() && (fragment instanceof ReaderFragment)) {
                    ReaderFragment reader = (ReaderFragment) fragment;
                    if (reader.onKeyUp(keyCode, event))
                        return true;
                }
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Orders positions by paragraph index, then by element index: (3,5) comes before (3,9), which
     * comes before (4,0). Both positions must be non-null, which loadBook ensures by adding only
     * records that have one.
     */
    public static class SortByPage implements Comparator<Storage.RecentInfo> {
        @Override
        public int compare(Storage.RecentInfo o1, Storage.RecentInfo o2) {
            int i = Integer.compare(o1.position.getParagraphIndex(), o2.position.getParagraphIndex());
            if (i != 0)
                return i;
            return Integer.compare(o1.position.getElementIndex(), o2.position.getElementIndex());
        }
    }
}
