/*
 * Keeps the library in a books folder under the app's private files. load copies a book from a
 * web, content or file uri while hashing it, names it by its MD5 and reads its metadata; list
 * rebuilds Book records by scanning the folder; read opens one for display. Reading state,
 * bookmarks and metadata live in RecentInfo, which save writes as JSON and readInfo reads back.
 * When the JSON file is missing or unreadable, readInfo falls back to a title equal to the hash.
 * delete removes a book, its info files and its cover together.
 */
package com.mitara.bookreader.app;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.github.axet.androidlibrary.app.FileTypeDetector;
import com.github.axet.androidlibrary.net.HttpClient;
import com.mitara.librototal.El_Libro_Total.R;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDDocumentInformation;

import org.apache.commons.io.IOUtils;
import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.siegmann.epublib.domain.Author;
import nl.siegmann.epublib.domain.Metadata;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.epub.EpubReader;

/**
 * The book store in the app's own storage: each book is files/books/&lt;md5&gt;.&lt;ext&gt;, its
 * info &lt;md5&gt;.json and its cover &lt;md5&gt;.png beside it.
 */
public class Storage {
    public static final String TAG = "Storage";
    public static final String[] PERMISSIONS_RO = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String BOOKS = "books";
    public static final String JSON_EXT = ".json";
    public static final String COVER_EXT = ".png";
    /**
     * Size in pixels of the covers drawn by createCover when a book has no cover image of its own.
     */
    public static final int COVER_WIDTH = 400;
    public static final int COVER_HEIGHT = 600;
    /**
     * A portal download is named &lt;libro&gt;_&lt;trad&gt;.epub.
     */
    public static final Pattern LTOTAL_NAME = Pattern.compile("(\\d+)_(\\d+)\\.epub", Pattern.CASE_INSENSITIVE);

    protected final Context context;

    public static class Bookmark {
        public String text;
        public ZLTextPosition start;
        public ZLTextPosition end;

        public Bookmark() {
        }

        public Bookmark(JSONObject o) {
            text = o.optString("text");
            start = loadPosition(o.optJSONObject("start"));
            end = loadPosition(o.optJSONObject("end"));
        }

        /**
         * A null start or end becomes a null value, and org.json drops a key put with null, so
         * loadPosition later gets null back.
         */
        public JSONObject save() throws JSONException {
            JSONObject o = new JSONObject();
            o.put("text", text);
            o.put("start", savePosition(start));
            o.put("end", savePosition(end));
            return o;
        }
    }

    /**
     * Stores the three indices that loadPosition needs to rebuild a fixed position; a null
     * position gives null.
     */
    public static JSONObject savePosition(ZLTextPosition p) throws JSONException {
        if (p == null)
            return null;
        JSONObject o = new JSONObject();
        o.put("paragraph", p.getParagraphIndex());
        o.put("element", p.getElementIndex());
        o.put("char", p.getCharIndex());
        return o;
    }

    public static ZLTextPosition loadPosition(JSONObject o) {
        if (o == null)
            return null;
        // optInt yields 0 for any missing index, so a partial object still becomes a position.
        return new ZLTextFixedPosition(o.optInt("paragraph"), o.optInt("element"), o.optInt("char"));
    }

    /**
     * What is known of a book and of its reading, as its info file holds it.
     */
    public static class RecentInfo {
        public String title = "";
        public String authors = "";
        public String genre = "";
        /**
         * Unlike the other strings, year is null when unknown; load and save keep that null
         * through a round trip.
         */
        public String year;
        public String summary = "";
        public long libro;
        public long trad;
        public long lecBita; // last time the book was read
        public long last; // last time the book was added
        public ZLTextPosition position;
        public ArrayList<Bookmark> bookmarks = new ArrayList<>();

        public RecentInfo() {
        }

        /**
         * Reads the whole uri as UTF-8 text and parses it as one JSON object; read or parse errors
         * go to the caller.
         */
        public RecentInfo(Context context, Uri uri) throws IOException, JSONException {
            try (InputStream is = context.getContentResolver().openInputStream(uri)) {
                load(new JSONObject(IOUtils.toString(is, StandardCharsets.UTF_8)));
            }
        }

        /**
         * optString gives "" and optLong gives 0 for missing keys. The bookmark list is replaced
         * rather than appended to.
         */
        public void load(JSONObject o) {
            title = o.optString("title");
            authors = o.optString("authors");
            genre = o.optString("genre");
            // Checked with has, so a file without year leaves null rather than "".
            year = o.has("year") ? o.optString("year") : null;
            summary = o.optString("summary");
            libro = o.optLong("libro");
            trad = o.optLong("trad");
            lecBita = o.optLong("lecBita");
            last = o.optLong("last");
            position = loadPosition(o.optJSONObject("position"));
            bookmarks = new ArrayList<>();
            JSONArray a = o.optJSONArray("bookmarks");
            for (int i = 0; a != null && i < a.length(); i++)
                bookmarks.add(new Bookmark(a.optJSONObject(i)));
        }

        /**
         * The bookmarks array is always written, even when empty; null year and position are left
         * out.
         */
        public JSONObject save() throws JSONException {
            JSONObject o = new JSONObject();
            o.put("title", title);
            o.put("authors", authors);
            o.put("genre", genre);
            o.put("year", year);
            o.put("summary", summary);
            o.put("libro", libro);
            o.put("trad", trad);
            o.put("lecBita", lecBita);
            o.put("last", last);
            o.put("position", savePosition(position));
            JSONArray a = new JSONArray();
            for (Bookmark b : bookmarks)
                a.put(b.save());
            o.put("bookmarks", a);
            return o;
        }

        /**
         * Takes in another copy of the same book's info: what this one lacks, the latest reading
         * and the bookmarks it does not hold yet.
         */
        public void merge(RecentInfo info) {
            // Only empty strings and zero ids are filled from the other copy; values already set
            // win.
            if (TextUtils.isEmpty(title))
                title = info.title;
            if (TextUtils.isEmpty(authors))
                authors = info.authors;
            if (TextUtils.isEmpty(genre))
                genre = info.genre;
            if (TextUtils.isEmpty(year))
                year = info.year;
            if (TextUtils.isEmpty(summary))
                summary = info.summary;
            if (libro == 0)
                libro = info.libro;
            if (trad == 0)
                trad = info.trad;
            // The other copy's reading wins when it is newer, or when this one has no position.
            // Example: lecBita 100 with no position, other lecBita 50 at P: lecBita stays 100 and
            // position becomes P. Other lecBita 200 with no position: lecBita becomes 200 and the
            // position is kept.
            if (info.lecBita > lecBita || position == null) {
                lecBita = Math.max(lecBita, info.lecBita);
                if (info.position != null)
                    position = info.position;
            }
            last = Math.max(last, info.last);
            // A bookmark counts as already held when its text and start match; end is not
            // compared. Added bookmarks join the list, so a later duplicate from the same copy is
            // skipped.
            for (Bookmark b : info.bookmarks) {
                boolean found = false;
                for (Bookmark m : bookmarks) {
                    if (TextUtils.equals(m.text, b.text) && samePosition(m.start, b.start))
                        found = true;
                }
                if (!found)
                    bookmarks.add(b);
            }
        }
    }

    /**
     * Two nulls are equal, one null is not, and otherwise all three indices must match.
     */
    static boolean samePosition(ZLTextPosition a, ZLTextPosition b) {
        if (a == null || b == null)
            return a == b;
        return a.getParagraphIndex() == b.getParagraphIndex() && a.getElementIndex() == b.getElementIndex() && a.getCharIndex() == b.getCharIndex();
    }

    public static class Book {
        /**
         * Hex MD5 of the book's content; it names the book file, its info JSON and its cover.
         */
        public String md5;
        public Uri url;
        /**
         * Lower-case "epub" or "pdf" when set by list or load.
         */
        public String ext;
        public RecentInfo info;
        /**
         * Null when no cover file exists yet.
         */
        public File cover;
    }

    /**
     * An opened book: its file and, for an EPUB, its content.
     */
    public static class FBook {
        public Book book;
        public RecentInfo info;
        public File file;
        public nl.siegmann.epublib.domain.Book epub;

        public void close() {
            // Only drops the parsed EPUB; the file and info stay set.
            epub = null;
        }
    }

    /**
     * Told how far a load has come.
     */
    public static class Progress {
        public static class Info {
            long start = System.currentTimeMillis();
            long bytes;

            public void step(long bytes) {
                this.bytes = bytes;
            }

            /**
             * Bytes a second since the load began.
             */
            public long getCurrentSpeed() {
                // Measured from when this Info was created. Example: 2,000,000 bytes after 4000 ms
                // gives 500,000 bytes a second. Zero elapsed time returns 0 instead of dividing by
                // zero.
                long ms = System.currentTimeMillis() - start;
                return ms <= 0 ? 0 : bytes * 1000 / ms;
            }
        }

        public Info info = new Info();

        /**
         * Does nothing here. load calls it after each chunk with the bytes so far and the total,
         * which is -1 when a content uri reports no size.
         */
        public void progress(long downloaded, long total) {
        }
    }

    public Storage(Context context) {
        this.context = context;
    }

    public static File getStoragePath(Context context) {
        // mkdirs runs on every call and its result is not checked, so the folder is returned even
        // if it could not be made.
        File dir = new File(context.getFilesDir(), BOOKS);
        dir.mkdirs();
        return dir;
    }

    /**
     * Builds one Book for each .epub or .pdf file, with the extension matched in any case. Info,
     * cover and temp files are skipped. Sorting is by file name, which is hash order, not reading
     * order.
     */
    public ArrayList<Book> list() {
        ArrayList<Book> list = new ArrayList<>();
        File[] ff = getStoragePath(context).listFiles();
        if (ff == null)
            return list;
        Arrays.sort(ff);
        for (File f : ff) {
            String ext = getExt(f.getName()).toLowerCase();
            if (!ext.equals("epub") && !ext.equals("pdf"))
                continue;
            Book b = new Book();
            b.md5 = getNameNoExt(f.getName());
            b.url = Uri.fromFile(f);
            b.ext = ext;
            b.info = readInfo(b);
            File cover = coverFile(context, b);
            if (cover.exists())
                b.cover = cover;
            list.add(b);
        }
        return list;
    }

    File infoFile(Book book) {
        return new File(getStoragePath(context), book.md5 + JSON_EXT);
    }

    /**
     * When the info file is missing or unreadable, returns fresh info titled with the hash; that
     * fallback is not written to disk.
     */
    RecentInfo readInfo(Book book) {
        File f = infoFile(book);
        if (f.exists()) {
            try {
                return new RecentInfo(context, Uri.fromFile(f));
            } catch (IOException | JSONException e) {
                Log.e(TAG, "unable to read info " + f, e);
            }
        }
        RecentInfo info = new RecentInfo();
        info.title = book.md5;
        return info;
    }

    /**
     * Copies or downloads the book at the uri into the store, once for the same content, and
     * marks it as the last added.
     */
    public Book load(Uri uri, Progress progress) {
        // Taken before copying, because the name decides the extension and feeds readMetadata.
        String name = getName(context, uri);
        File dir = getStoragePath(context);
        File tmp = null;
        try {
            // The temp file sits in the books folder itself, so the later renameTo stays within
            // one file system.
            tmp = File.createTempFile("load", ".tmp", dir);
            // The digest is built from the same chunks as the copy, so identical content from any
            // source maps to one stored file.
            MessageDigest md = MessageDigest.getInstance("MD5");
            long total;
            InputStream is;
            String s = uri.getScheme();
            // Covers both http and https. Any scheme that is neither web nor content, including
            // none, is read as a file path.
            if (s != null && s.startsWith("http")) {
                HttpClient.DownloadResponse r = new HttpClient().getResponse(null, uri.toString());
                total = r.getContentLength();
                is = r.getInputStream();
            } else if (ContentResolver.SCHEME_CONTENT.equals(s)) {
                total = querySize(context, uri);
                is = context.getContentResolver().openInputStream(uri);
            } else {
                File f = getFile(uri);
                total = f.length();
                is = new FileInputStream(f);
            }
            try (InputStream in = is; OutputStream os = new FileOutputStream(tmp)) {
                byte[] buf = new byte[64 * 1024];
                long read = 0;
                int n;
                // Stops when read returns -1 at the end, or 0.
                while ((n = in.read(buf)) > 0) {
                    // Checked once per 64 KB chunk. Whatever is thrown, the finally block deletes
                    // the partial temp file.
                    if (Thread.currentThread().isInterrupted())
                        throw new FileTypeDetector.DownloadInterrupted();
                    os.write(buf, 0, n);
                    md.update(buf, 0, n);
                    read += n;
                    if (progress != null) {
                        progress.info.step(read);
                        progress.progress(read, total);
                    }
                }
            }
            Book book = new Book();
            // The stored name is this hex digest plus the extension.
            book.md5 = toHex(md.digest());
            book.ext = getExt(name).toLowerCase();
            // A name without a usable extension falls back to sniffing the first bytes of the
            // copied file.
            if (!book.ext.equals("epub") && !book.ext.equals("pdf"))
                book.ext = detectExt(tmp);
            File f = new File(dir, book.md5 + "." + book.ext);
            book.url = Uri.fromFile(f);
            // Content already stored: the new copy is dropped and the existing info is kept,
            // bookmarks included.
            if (f.exists()) {
                tmp.delete();
                book.info = readInfo(book);
            } else {
                if (!tmp.renameTo(f))
                    throw new IOException("unable to store " + f);
                book.info = new RecentInfo();
                readMetadata(book, f, name, uri);
            }
            File cover = coverFile(context, book);
            if (cover.exists())
                book.cover = cover;
            // Both new and repeated loads mark the book as the latest added and save its info.
            book.info.last = System.currentTimeMillis();
            save(book, false);
            return book;
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } finally {
            // After a successful rename the temp file is gone, so only a leftover copy is deleted
            // here.
            if (tmp != null && tmp.exists())
                tmp.delete();
        }
    }

    /**
     * Returns -1 when the provider gives no size or the query throws.
     */
    static long querySize(Context context, Uri uri) {
        try (Cursor c = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (c != null && c.moveToFirst() && !c.isNull(0))
                return c.getLong(0);
        } catch (RuntimeException e) {
            Log.d(TAG, "no size for " + uri, e);
        }
        return -1;
    }

    static String detectExt(File f) throws IOException {
        byte[] head = new byte[4];
        try (InputStream is = new FileInputStream(f)) {
            IOUtils.read(is, head);
        }
        // ISO-8859-1 maps each byte to one char. Any file not starting with "%PDF" is taken as
        // EPUB, even one shorter than four bytes.
        return new String(head, StandardCharsets.ISO_8859_1).startsWith("%PDF") ? "pdf" : "epub";
    }

    static String toHex(byte[] bb) {
        StringBuilder sb = new StringBuilder();
        // Each byte gives two lower-case hex digits, negative bytes included: {0x0f, (byte) 0xab}
        // gives "0fab".
        for (byte b : bb)
            sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /**
     * Fills a new book's info from its own metadata, from the portal's name and YEAR parameter,
     * else from its file name.
     */
    void readMetadata(Book book, File f, String name, Uri uri) {
        RecentInfo info = book.info;
        try {
            if (book.ext.equals("epub")) {
                nl.siegmann.epublib.domain.Book epub;
                try (InputStream is = new FileInputStream(f)) {
                    epub = new EpubReader().readEpub(is);
                }
                Metadata m = epub.getMetadata();
                info.title = m.getFirstTitle();
                ArrayList<String> authors = new ArrayList<>();
                for (Author a : m.getAuthors())
                    authors.add((a.getFirstname() + " " + a.getLastname()).trim());
                info.authors = TextUtils.join(", ", authors);
                info.genre = TextUtils.join(", ", m.getSubjects());
                if (!m.getDates().isEmpty() && m.getDates().get(0).getValue() != null) {
                    String date = m.getDates().get(0).getValue();
                    // Keeps the first four characters of the first date: "2004-05-01" becomes
                    // "2004".
                    info.year = date.length() > 4 ? date.substring(0, 4) : date;
                }
                if (!m.getDescriptions().isEmpty())
                    info.summary = m.getDescriptions().get(0);
            } else {
                // pdfbox-android needs its resource loader set up before any document is loaded.
                PDFBoxResourceLoader.init(context);
                try (PDDocument doc = PDDocument.load(f)) {
                    PDDocumentInformation i = doc.getDocumentInformation();
                    // PDF info gives only title and author, and each is taken only when present.
                    if (i.getTitle() != null)
                        info.title = i.getTitle();
                    if (i.getAuthor() != null)
                        info.authors = i.getAuthor();
                }
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "unable to read metadata of " + name, e);
        }
        if (TextUtils.isEmpty(info.title))
            info.title = getNameNoExt(name);
        Matcher lt = LTOTAL_NAME.matcher(name);
        if (lt.matches()) {
            info.libro = Long.parseLong(lt.group(1));
            info.trad = Long.parseLong(lt.group(2));
        }
        // getQueryParameter throws on an opaque uri, so only hierarchical ones are asked. A
        // non-empty YEAR always overrides the metadata year.
        String year = uri.isHierarchical() ? uri.getQueryParameter("YEAR") : null;
        if (!TextUtils.isEmpty(year))
            info.year = year;
    }

    /**
     * Writes the book's info file; merged is true when it replaces several copies of it.
     */
    public void save(Book book, boolean merged) {
        // Replaces the whole info file with UTF-8 JSON; write or JSON errors become unchecked
        // exceptions.
        try (OutputStream os = new FileOutputStream(infoFile(book))) {
            os.write(book.info.save().toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public FBook read(Book book) {
        FBook fbook = new FBook();
        fbook.book = book;
        fbook.info = book.info;
        fbook.file = getFile(book.url);
        // The EPUB is parsed when either the recorded extension or the file name says EPUB; a PDF
        // gets only its file.
        if ("epub".equals(book.ext) || getExt(fbook.file.getName()).equalsIgnoreCase("epub")) {
            try (InputStream is = new FileInputStream(fbook.file)) {
                fbook.epub = new EpubReader().readEpub(is);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return fbook;
    }

    public void delete(Book book) {
        // Removes the book file, every info file whose name starts with the hash (its own
        // included), then the cover.
        getFile(book.url).delete();
        for (Uri u : recentUris(book))
            delete(context, u);
        coverFile(context, book).delete();
    }

    public static void delete(Context context, Uri uri) {
        // Content uris are deleted through their provider; any other uri is treated as a file
        // path.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()))
            context.getContentResolver().delete(uri, null, null);
        else
            getFile(uri).delete();
    }

    /**
     * Writes the book's own cover image, else one drawn with its title and author.
     */
    public void createCover(FBook fbook, File cover) {
        Bitmap bm = null;
        if (fbook.epub != null) {
            Resource r = fbook.epub.getCoverImage();
            if (r != null) {
                try {
                    byte[] data = r.getData();
                    // decodeByteArray gives null for data it cannot decode, which falls through to
                    // the drawn cover.
                    bm = BitmapFactory.decodeByteArray(data, 0, data.length);
                } catch (IOException e) {
                    Log.e(TAG, "unable to read cover", e);
                }
            }
        }
        if (bm == null) {
            View v = LayoutInflater.from(context).inflate(R.layout.cover_generate, null);
            ((TextView) v.findViewById(R.id.title)).setText(fbook.info.title);
            ((TextView) v.findViewById(R.id.author)).setText(fbook.info.authors);
            // The inflated layout has no parent, so it is measured and laid out at exactly 400 by
            // 600 before being drawn into the bitmap.
            v.measure(View.MeasureSpec.makeMeasureSpec(COVER_WIDTH, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(COVER_HEIGHT, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, COVER_WIDTH, COVER_HEIGHT);
            bm = Bitmap.createBitmap(COVER_WIDTH, COVER_HEIGHT, Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(bm));
        }
        try (OutputStream os = new FileOutputStream(cover)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bm.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static File coverFile(Context context, Book book) {
        return new File(getStoragePath(context), book.md5 + COVER_EXT);
    }

    /**
     * The book's info files: its own and any other copy of it, named &lt;md5&gt;*.json.
     */
    public List<Uri> recentUris(Book book) {
        List<Uri> list = new ArrayList<>();
        File[] ff = getStoragePath(context).listFiles();
        if (ff == null)
            return list;
        Arrays.sort(ff);
        for (File f : ff) {
            // Prefix match on the hash, so any JSON named after it counts as a copy of this book's
            // info; the list is sorted by name.
            if (f.getName().startsWith(book.md5) && f.getName().endsWith(JSON_EXT))
                list.add(Uri.fromFile(f));
        }
        return list;
    }

    /**
     * Content uris report the provider's display name. Otherwise, or when the query fails, the
     * last path segment is used, and "" when there is none.
     */
    public static String getName(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor c = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (c != null && c.moveToFirst() && !c.isNull(0))
                    return c.getString(0);
            } catch (RuntimeException e) {
                Log.d(TAG, "no name for " + uri, e);
            }
        }
        String name = uri.getLastPathSegment();
        return name == null ? "" : name;
    }

    public static String getExt(String name) {
        // Takes the text after the last dot: "a.b.epub" gives "epub", and a name without a dot
        // gives "".
        int i = name.lastIndexOf('.');
        return i < 0 ? "" : name.substring(i + 1);
    }

    public static String getNameNoExt(String name) {
        // Cuts at the last dot: "a.b.epub" gives "a.b", and a name without a dot comes back whole.
        int i = name.lastIndexOf('.');
        return i < 0 ? name : name.substring(0, i);
    }

    public static String getTitle(RecentInfo info) {
        return info.title == null ? "" : info.title;
    }

    public static File getFile(Uri uri) {
        // Uses the uri's path as a file path whatever its scheme.
        return new File(uri.getPath());
    }
}
