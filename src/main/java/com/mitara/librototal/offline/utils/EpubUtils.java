/*
 * Static helpers for the offline reader. They copy bundled fonts into internal storage, read and
 * list files, tint the system bars, resize and Base64-encode bitmaps, find and delete shelf books,
 * and queue usage statistics. The statistics path is the part with state. logStatistics runs on
 * statsExecutor and either appends the event to Statistics/statistics.json through
 * addItemToStatistic, or posts it together with the queue that processStatistic serialises and
 * empties the file through cleanStatistic after an HTTP 200. deleteEpub and deletePDF report
 * through the shared jsHandler, so setJsHandler must run before either of them.
 */
package com.mitara.librototal.offline.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.mitara.bookreader.app.BookApplication;
import com.mitara.bookreader.app.Storage;
import com.mitara.bookreader.app.Storage.Book;
import com.mitara.bookreader.app.Storage.FBook;
import com.mitara.librototal.El_Libro_Total.CheckNetwork;
import com.mitara.librototal.El_Libro_Total.MainActivity;
import com.mitara.librototal.syc.JavascriptHandler;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class EpubUtils {
    private static final String TAG = "EpubUtils";
    /**
     * Shared by every caller and set through setJsHandler; deleteEpub and deletePDF call it
     * directly, so it must be set before either runs.
     */
    public static JavascriptHandler jsHandler;
    public static final String EPUB_EXT = "epub";
    public static final String PDF_EXT = "pdf";
    public static String TYPE_SOURCE = "DOWNLOAD_LTOTAL";
    /**
     * Display names, each paired with a matching *_NAME file under assets/fonts that
     * copyFileFromAssets copies into Fonts/.
     */
    public static final String FONT_LITERATA = "Literata";
    public static final String FONT_DMSANS = "DM Sans";
    public static final String FONT_ROBOTO = "Roboto Slab";
    public static final String FONT_TIMES = "Times New Roman";
    public static final String FONT_LITERATA_NAME = "literata.ttf";
    public static final String FONT_DMSANS_NAME = "dmsans.ttf";
    public static final String FONT_ROBOTO_NAME = "roboto.ttf";
    public static final String FONT_TIMES_NAME = "times.ttf";
    /**
     * A single worker thread, so logStatistics tasks run one at a time in submission order and
     * their read-modify-write cycles on statistics.json cannot interleave.
     */
    private static final ExecutorService statsExecutor = Executors.newSingleThreadExecutor();

    public static void setJsHandler(JavascriptHandler jsHandler) {
        EpubUtils.jsHandler = jsHandler;
    }


    /**
     * mkdirs also creates any missing parent directories; a directory that already exists is left
     * as it is.
     */
    public static void createFontsDirectory(Context context) {
        // Crear la carpeta "fuentes" en el directorio interno
        File fontsDir = new File(context.getFilesDir(), "Fonts");
        if (!fontsDir.exists()) {
            boolean success = fontsDir.mkdirs();
            if (success) {
                Log.d(TAG, "Fonts directory created");
            } else {
                Log.d(TAG, "No se pudo crear el directorio: ");
            }
        }
    }

    /**
     * Lines are joined with single spaces because the delimiter swallows runs of newlines, so a
     * file holding "a\n\nb" yields "a b " with a trailing space. On any error, such as a missing
     * file, the error is logged and the text read so far is returned instead of an exception,
     * which is empty for a missing file.
     */
    public static String readFile(String filePath) {
        StringBuilder content = new StringBuilder();
        try {
            // Reading from plain text file ...
            Scanner scanner = new Scanner(new File(filePath));
            scanner.useDelimiter("\\n+");
            while (scanner.hasNext()) {
                content.append(scanner.next());
                content.append(" ");
            }
            scanner.close();

        } catch (Exception e) {
            Log.e(TAG + " readFile", e.toString());
        }
        return content.toString();
    }

    /**
     * Logs every entry directly under the files directory and dumps the text of each .json file
     * there; subdirectories such as Statistics are listed but not entered.
     */
    public static void listFiles(@NonNull Context context) {
        File filesDir = context.getFilesDir();
        File[] files = filesDir.listFiles();
        // File.listFiles returns null when the directory cannot be read.
        if (files == null) {
            return;
        }
        for (File file : files) {
            Log.i("SAVED_FILE", "SAVED_FILE: " + file.getAbsolutePath());
            if (file.getPath().endsWith(".json")) {
                String s = readFile(file.getAbsolutePath());
                Log.i("TEXT", "TEXT: " + s);
            }
        }
    }

    /**
     * Copies assets/fonts/<fileName> to Fonts/<fileName> in internal storage only once; an
     * existing file is kept, so a changed asset is not copied again. The Fonts directory is
     * created first so the FileOutputStream has a parent directory to write into.
     */
    public static void copyFileFromAssets(@NonNull Context context, String fileName) {
        createFontsDirectory(context);
        AssetManager assetManager = context.getAssets();
        String outPath = context.getFilesDir().getAbsolutePath() + "/Fonts/" + fileName;

        // Verifica si ya existe el archivo en la ubicación interna
        if (!new File(outPath).exists()) {
            try (InputStream in = assetManager.open("fonts/" + fileName);
                 OutputStream out = new FileOutputStream(outPath)) {
                byte[] buffer = new byte[1024];
                int read;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                out.flush();
            } catch (IOException e) {
                Log.e(TAG, " copyFileFromAssets: " + e);
            }
        }
    }

    /**
     * The context must be an Activity, otherwise the cast throws ClassCastException.
     */
    public static void changeNavigationBarColor(@NonNull Context context, int color) {
        Window window = ((Activity) context).getWindow();
        window.setNavigationBarColor(color);
    }

    /**
     * The flag lets the window paint the system bar backgrounds, which setStatusBarColor needs to
     * take effect. The same context is passed on to changeNavigationBarColor, so it must be an
     * Activity here too.
     */
    public static void changeTheme(Context context, Window window, int color, int resource) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        changeNavigationBarColor(context, color);
        window.setBackgroundDrawableResource(resource);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK makes the start work from a context that is not an Activity, such as
     * the application context.
     */
    public static void goHome(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns {widthPixels, heightPixels} of the default display, or {0, 0} when no WindowManager
     * is available.
     */
    public static int[] getDisplayMetrics(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        int width = 0, height = 0;
        int dimensions[] = {width, height};
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            width = displayMetrics.widthPixels;
            height = displayMetrics.heightPixels;
            dimensions = new int[]{width, height};
        }
        return dimensions;
    }

    /**
     * Always encodes as JPEG at quality 100, whatever the source image was. Base64.DEFAULT wraps
     * its output with newlines, which replaceAll removes to give one continuous line; on failure
     * the empty string is returned.
     */
    public static String getImgB64(@NonNull Bitmap bitmap) {
        String image = "";
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream(); // ByteArrayOutputStream() encode image to base64 string
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bout);
            byte[] imageInByte = bout.toByteArray(); // store in byte[] array
            image = Base64.encodeToString(imageInByte, Base64.DEFAULT).replaceAll("\n+", "");
        } catch (Exception e) {
            Log.e(TAG, " getImgB64: " + e);
        }
        return image;
    }

    /**
     * Keeps the aspect ratio from the new width: a 1000×500 bitmap with newWidth 300 has ratio 2.0
     * and becomes 300×150, with the height truncated to an int.
     */
    public static Bitmap getResizedBitmap(@NonNull Bitmap bm, int newWidth) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float ratio = (float) width / height;
        return Bitmap.createScaledBitmap(bm, newWidth, (int) (newWidth / ratio), true);
    }

    /**
     * Linear scan that returns the first book whose md5 matches, or null when none does; every
     * listed book's md5 must be non-null because equals is called on it.
     */
    public static Book getBookByMD5(String md5, @NonNull Storage shelf) {
        for (Book b : shelf.list()) {
            if (b.md5.equals(md5)) {
                return b;
            }
        }
        return null;
    }

    /**
     * The cover is regenerated from the parsed book only when the cached file is missing or empty;
     * book.cover is set to that path in both cases.
     */
    public static void loadCover(@NonNull Storage shelf, @NonNull Book book, @NonNull Context context) {
        FBook fb = shelf.read(book);
        File coverFile = Storage.coverFile(context, book);
        if (!coverFile.exists() || coverFile.length() == 0) {
            shelf.createCover(fb, coverFile);
        }
        book.cover = coverFile;
    }

    /**
     * Removes the book from the shelf, then asks the JavaScript side through jsHandler to refresh
     * its counters for the "recientes" list, with the book's md5 as the ID.
     */
    public static void deleteEpub(@NonNull Storage shelf, @NonNull Book book) {
        shelf.delete(book);
        jsHandler.javascriptCall("{\"bookID\":\"" + book.md5 + "\", \"type\":\"recientes\"}",
                "panelSocial.mosaico.refreshLabelCountersCallback");
    }

    public static void deletePDF(@NonNull Storage shelf, @NonNull Book book) {
        shelf.delete(book);
        // PDF entries are identified on the JavaScript side by the md5 with "pdf" appended, so a
        // PDF whose md5 is abc is reported as bookID abcpdf.
        jsHandler.javascriptCall("{\"bookID\":\"" + book.md5 + "pdf\", \"type\":\"recientes\"}",
                "panelSocial.mosaico.refreshLabelCountersCallback");
    }

    /**
     * Returns 0 when the counter has never been stored.
     */
    public static int getEpubCounter(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt(BookApplication.PREFERENCE_EPUB_COUNTER, 0);
    }

    /**
     * Runs on one single-thread executor, one log after another. Offline, the event is queued in
     * Statistics/statistics.json. Online, the queued events and the current one are posted
     * together.
     */
    public static void logStatistics(@NonNull Context context, String idAct, String pagina, String detalle) {
        statsExecutor.execute(() -> {
            // Offline, pagina and detalle are URL-encoded before storage so processStatistic can
            // append them to the post body as they are, and detalle also carries the moment of the
            // event from generateTimestamp.
            if (!new CheckNetwork().isNetworkAvailable(context)) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // A queued id_act of "93" is stored as "94"; every other value is kept as
                    // given.
                    jsonObject.put("id_act", idAct.equals("93") ? "94" : idAct);
                    jsonObject.put("pagina", URLEncoder.encode(pagina, "UTF-8"));
                    jsonObject.put("detalle", URLEncoder.encode(detalle + " - [" + generateTimestamp() + "]", "UTF-8"));
                    addItemToStatistic(context, jsonObject);
                } catch (Exception e) {
                    Log.e(TAG, " logStatistics: " + e);
                }
                return;
            }
            HttpURLConnection conn = null;
            try {
                // Both timeouts are 10 seconds; a timeout or any other exception is only logged,
                // and the queue stays in place.
                URL url = new URL("https://stats.example/app/log_stats_new.jsp");
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(10000);
                DataOutputStream output = new DataOutputStream(conn.getOutputStream());
                StringBuilder data = processStatistic(context);
                // With a queue, the body is one data= field. Each queued record ends with the data
                // separator, and the current record is appended last with its fields joined by the
                // line separator. For one queued record the body reads
                // data=id1<line>p1<line>d1<data>id2<line>p2<line>d2. Without a queue, the plain
                // id_act, pagina and detalle form fields are sent.
                if (data.length() > 0) {
                    data.insert(0, "data=")
                            .append(idAct)
                            .append("lt_separator_line")
                            .append(URLEncoder.encode(pagina, "UTF-8"))
                            .append("lt_separator_line")
                            .append(URLEncoder.encode(detalle, "UTF-8"));
                } else {
                    data.append("id_act=" + idAct);
                    data.append("&pagina=" + URLEncoder.encode(pagina, "UTF-8"));
                    data.append("&detalle=" + URLEncoder.encode(detalle, "UTF-8"));
                }
                String content = data.toString();
                // writeBytes writes only the low byte of each char; the URL-encoded pagina and
                // detalle are ASCII.
                output.writeBytes(content);
                output.flush();
                output.close();
                // The queue is emptied only once the server has taken the post.
                int status = conn.getResponseCode();
                // Any other status leaves statistics.json untouched, so the queued events are sent
                // again with the next online log.
                if (status == HttpURLConnection.HTTP_OK)
                    cleanStatistic(context);
            } catch (Exception e) {
                Log.e(TAG + " logStatistics", e.toString());
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        });
    }

    /**
     * Pads milliseconds to nine digits and uses the locale's month and AM/PM names. After
     * uppercasing, every run of capitals followed by a dot and optional spaces loses the dot and
     * the spaces, so a marker written "p. m." becomes "PM"; digits are never affected.
     */
    @NonNull
    public static String generateTimestamp() {
        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yy hh.mm.ss.SSSSSSSSS a", Locale.getDefault());
        return sdf.format(new Date())
                .toUpperCase()
                .replaceAll("([A-Z]+)(\\.)(\\s+)?", "$1");
    }

    /**
     * Rewrites the whole file: the existing array is read, the item appended, and the result
     * written over the old content. A failed mkdir is only logged, and the write that follows then
     * fails and is logged too; corrupt JSON in the file throws, and the item is not stored.
     */
    public static void addItemToStatistic(@NonNull Context context, JSONObject item) {
        FileOutputStream fos = null;
        try {
            File dir = new File(context.getFilesDir(), "Statistics");
            if (!dir.exists() && !dir.mkdir()) // Directory does not exist, create it
            {
                Log.e(TAG, " addItemToStatistic: Failed to create directory: " + dir.getAbsolutePath());
            }
            File file = new File(dir, "statistics.json");
            JSONArray jsonArray;
            if (file.exists()) // Read the existing JSON array from the file
            {
                String jsonStr = IOUtils.toString(file.toURI(), StandardCharsets.UTF_8);
                jsonArray = new JSONArray(jsonStr);
            } else {
                jsonArray = new JSONArray();
            }
            jsonArray.put(item);
            fos = new FileOutputStream(file); // Write the updated JSON array back to the file
            IOUtils.write(jsonArray.toString(), fos, StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            Log.e(TAG, " addItemToStatistic: " + e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e(TAG, " addItemToStatistic: " + e);
                }
            }
        }
    }

    /**
     * Serialises the queue without consuming it. An empty builder is returned when the file is
     * missing, empty or unreadable, which logStatistics treats as no queue. A record that lacks
     * one of the three keys throws, and the builder then holds only the records before it.
     */
    public static StringBuilder processStatistic(@NonNull Context context) {
        StringBuilder data = new StringBuilder();
        try {
            File file = new File(context.getFilesDir(), "Statistics/statistics.json");
            JSONArray jsonArray = null;
            if (file.exists()) {
                String jsonStr = IOUtils.toString(file.toURI(), StandardCharsets.UTF_8);
                jsonArray = new JSONArray(jsonStr);
            }
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    String id_act = item.getString("id_act");
                    String pagina = item.getString("pagina");
                    String detalle = item.getString("detalle");
                    data.append(id_act)
                            .append("lt_separator_line")
                            .append(pagina)
                            .append("lt_separator_line")
                            .append(detalle)
                            .append("lt_separator_data");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, " processStatistic: " + e);
        }
        return data;
    }

    /**
     * Empties the queue by writing an empty array back rather than deleting the file; nothing is
     * written when the file is absent or already empty.
     */
    public static void cleanStatistic(@NonNull Context context) {
        FileOutputStream fos = null;
        try {
            File file = new File(context.getFilesDir(), "Statistics/statistics.json");
            JSONArray jsonArray = null;
            if (file.exists()) {
                String jsonStr = IOUtils.toString(file.toURI(), StandardCharsets.UTF_8);
                jsonArray = new JSONArray(jsonStr);
            }
            if (jsonArray != null && jsonArray.length() > 0) {
                // Removing from the last index downward keeps the remaining indices valid as
                // elements shift.
                for (int i = jsonArray.length() - 1; i >= 0; i--) {
                    jsonArray.remove(i);
                }
                fos = new FileOutputStream(file);
                IOUtils.write(jsonArray.toString(), fos, StandardCharsets.UTF_8.name());
            }
        } catch (Exception e) {
            Log.e(TAG, " cleanStatistic: " + e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e(TAG, " cleanStatistic: " + e);
                }
            }
        }
    }

    /**
     * Orders books by info.lecBita in ascending order; Long.compare avoids the overflow that
     * subtracting two longs could cause.
     */
    public static class ByLecBita implements Comparator<Book> {
        @Override
        public int compare(@NonNull Book b1, @NonNull Book b2) {
            return Long.compare(b1.info.lecBita, b2.info.lecBita);
        }
    }

}
