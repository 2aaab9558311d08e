/*
 * Static helpers shared by the library tests. Books are built in memory as EPUB or PDF bytes,
 * written under the external cache, and loaded into Storage. The helpers send bridge messages to
 * MainActivity and read back its JavaScript answers, the offline statistics queue and the stored
 * files, and they run the main looper in fixed steps or until a condition holds. Portal starts a
 * local HTTPS server with a freshly generated key, points HttpsURLConnection's defaults at it, and
 * puts the old defaults back on close, so it is meant for try-with-resources.
 */
package com.mitara.librototal.El_Libro_Total;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitara.bookreader.app.Storage;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import nl.siegmann.epublib.domain.Author;
import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Date;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.epub.EpubWriter;

/** Books, page calls and a local HTTPS portal for the library tests. */
public class LibraryTestSupport {
    static Application ctx() {
        return RuntimeEnvironment.getApplication();
    }

    static void offline() {
        // A null active network makes the app see no connection. Tests restore the saved info to
        // go back online.
        shadowOf((ConnectivityManager) ctx().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the work posted at startup run before the test goes on.
        idle(100);
        return main;
    }

    static void idle(long ms) {
        // Moves Robolectric's clock forward and runs every main-looper task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Idles the main looper until the condition holds, ten seconds at most. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The sleep gives background threads time to run, and the idle runs the main-looper tasks
        // they post. If the condition never holds, the loop just ends, and the caller's next
        // assertion reports the failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(50);
        }
    }

    /** Shows the downloads and waits for their n rows with their covers. */
    static RecyclerView showDownloads(MainActivity main, int n) throws InterruptedException {
        page(main, "ShowDownloads");
        RecyclerView grid = main.findViewById(R.id.grid);
        // Rows whose cover is not loaded yet keep the wait going, so the grid is returned only
        // with exactly n rows, each with its cover drawn.
        waitFor(() -> {
            for (int i = 0; i < grid.getChildCount(); i++)
                if (((ImageView) grid.getChildAt(i).findViewById(R.id.book_cover)).getDrawable() == null)
                    return false;
            return grid.getChildCount() == n;
        });
        return grid;
    }

    static byte[] epub(String title, String author, String genre, String date, String summary) throws Exception {
        Book b = new Book();
        b.getMetadata().addTitle(title);
        b.getMetadata().addAuthor(new Author(author, ""));
        b.getMetadata().setSubjects(Collections.singletonList(genre));
        // The date string is kept as given, so tests can pass a full date or just a year.
        b.getMetadata().addDate(new Date(date));
        b.getMetadata().addDescription(summary);
        // A single one-paragraph chapter, so the EPUB has content to open.
        b.addSection("1", new Resource("<html><body><p>Text</p></body></html>".getBytes(), "c1.html"));
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        new EpubWriter().write(b, os);
        return os.toByteArray();
    }

    static byte[] pdf(String title) throws Exception {
        // PdfBox needs its resources loaded before a document is saved. The result is one blank
        // page whose title metadata is the title given.
        PDFBoxResourceLoader.init(ctx());
        try (PDDocument d = new PDDocument()) {
            d.addPage(new PDPage());
            d.getDocumentInformation().setTitle(title);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            d.save(os);
            return os.toByteArray();
        }
    }

    static File file(String name, byte[] data) throws Exception {
        // Names may hold subfolders such as "docs/", which mkdirs creates.
        File f = new File(ctx().getExternalCacheDir(), name);
        f.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(f)) {
            os.write(data);
        }
        return f;
    }

    /** Stores the book as a copy from a file, a moment after the one before. */
    static Storage.Book store(String name, byte[] data) throws Exception {
        // The 5 ms pause gives each stored book a later time than the one before, and the
        // newest-first assertions depend on that order.
        Thread.sleep(5);
        return new Storage(ctx()).load(Uri.fromFile(file(name, data)), null);
    }

    static void page(MainActivity main, String action, String... params) {
        StringBuilder p = new StringBuilder();
        for (String s : params)
            p.append(p.length() > 0 ? ",\"" : "\"").append(s).append('"');
        // Every message names the callback "cb", so its answer comes back as a call such as
        // cb('...').
        main.jsHandlerHome.postMessage("{\"Module\":\"OfflineApp\",\"Action\":\"" + action + "\",\"Parameters\":[" + p + "],\"Callback\":\"cb\"}");
        idle(100);
    }

    static String js(MainActivity main) {
        return shadowOf((WebView) main.findViewById(R.id.webViewHome)).getLastEvaluatedJavascript();
    }

    /** The JSON that the last page call answered to its callback. */
    static JSONObject answer(MainActivity main) throws Exception {
        String js = js(main);
        // Keeps the text between "('" and the last two characters: cb('{"status":1}') gives
        // {"status":1}.
        return new JSONObject(js.substring(js.indexOf("('") + 2, js.length() - 2));
    }

    /** The statistics queued offline, none while the queue can't be read. */
    static JSONArray statistics() {
        try {
            // A missing or unreadable queue file reads as empty, which lets waitFor test for a
            // length of 0.
            return new JSONArray(IOUtils.toString(new File(ctx().getFilesDir(), "Statistics/statistics.json").toURI(), "UTF-8"));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /** The store's files of the book: the book, its info and its cover. */
    static int files(String md5) {
        int n = 0;
        // Counts the store's files whose names start with the md5.
        for (File f : Storage.getStoragePath(ctx()).listFiles())
            n += f.getName().startsWith(md5) ? 1 : 0;
        return n;
    }

    /** Answers the document picker that the app started with the file, and returns its request. */
    static Intent choose(MainActivity main, File f) {
        // The picker request is taken from the for-result queue. The same start is also removed
        // from the plain started-activity queue, so a later peek only sees activities started
        // after it.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).getNextStartedActivity();
        // Answers RESULT_OK with the file's URI, as if the user had picked that document.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        return request;
    }

    /** An HTTPS server on 127.0.0.1:443 serving the given paths (others 404), trusted by the test. */
    static class Portal implements AutoCloseable {
        /**
         * The defaults in place before the portal was built are kept so close can restore them.
         * posted maps each path to the last body POSTed to it.
         */
        final HttpsServer server;
        final SSLSocketFactory oldFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        final HostnameVerifier oldVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        final Map<String, byte[]> posted = new HashMap<>();

        Portal(Map<String, byte[]> files) throws Exception {
            File ks = new File(ctx().getCacheDir(), "portal.p12");
            // The running JDK's keytool writes a new self-signed RSA key pair to a PKCS12 file.
            // waitFor blocks until the file is written, before it is read below.
            new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair", "-keystore", ks.getPath(),
                    "-storetype", "PKCS12", "-storepass", "secret", "-keyalg", "RSA", "-alias", "p", "-dname", "CN=www.bookportal.example")
                    .start().waitFor();
            KeyStore k = KeyStore.getInstance("PKCS12");
            try (FileInputStream is = new FileInputStream(ks)) {
                k.load(is, "secret".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
            kmf.init(k, "secret".toCharArray());
            // The same keystore serves as the trust store, so clients built on this context accept
            // the server's self-signed certificate.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
            tmf.init(k);
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            // A GET serves the bytes mapped to its path. An unknown path gets 404 with length -1
            // and no body. A POST records its body under the path and sends the same bytes back
            // with 200.
            server.createContext("/", x -> {
                String path = x.getRequestURI().getPath();
                byte[] body = files.get(path);
                if (x.getRequestMethod().equals("POST"))
                    posted.put(path, body = IOUtils.toByteArray(x.getRequestBody()));
                x.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null)
                    x.getResponseBody().write(body);
                x.close();
            });
            server.start();
            // These defaults apply to every HttpsURLConnection in the process. The hostname check
            // accepts any host name.
            HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier((h, s) -> true);
        }

        @Override
        public void close() {
            // Stops at once and restores the previous defaults, so later tests are not affected.
            server.stop(0);
            HttpsURLConnection.setDefaultSSLSocketFactory(oldFactory);
            HttpsURLConnection.setDefaultHostnameVerifier(oldVerifier);
        }
    }
}
