package com.mitara.bookreader.app;

import android.Manifest;
import android.content.Context;
import android.net.Uri;

import org.geometerplus.zlibrary.text.view.ZLTextPosition;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The book store in the app's own storage.
 */
public class Storage {
    public static final String[] PERMISSIONS_RO = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};

    protected final Context context;

    public static class Bookmark {
        public String text;
        public ZLTextPosition start;
        public ZLTextPosition end;
    }

    public static class RecentInfo {
        public String title;
        public String authors;
        public String genre;
        public String year;
        public String summary;
        public long libro;
        public long trad;
        public long lecBita;
        public long last;
        public ZLTextPosition position;
        public ArrayList<Bookmark> bookmarks;

        public RecentInfo() {
        }

        public RecentInfo(Context context, Uri uri) {
        }

        public void merge(RecentInfo info) {
        }
    }

    public static class Book {
        public String md5;
        public Uri url;
        public String ext;
        public RecentInfo info;
        public File cover;
    }

    public static class FBook {
        public Book book;
        public RecentInfo info;

        public void close() {
        }
    }

    public static class Progress {
        public static class Info {
            public long getCurrentSpeed() {
                return 0;
            }
        }

        public Info info = new Info();

        public void progress(long downloaded, long total) {
        }
    }

    public Storage(Context context) {
        this.context = context;
    }

    public ArrayList<Book> list() {
        return new ArrayList<>();
    }

    public Book load(Uri uri, Progress progress) {
        throw new RuntimeException("not yet");
    }

    public void save(Book book, boolean info) {
    }

    public FBook read(Book book) {
        FBook f = new FBook();
        f.book = book;
        f.info = book.info;
        return f;
    }

    public void delete(Book book) {
    }

    public static void delete(Context context, Uri uri) {
    }

    public void createCover(FBook fbook, File cover) {
    }

    public static File coverFile(Context context, Book book) {
        return new File(context.getFilesDir(), book.md5 + ".png");
    }

    public List<Uri> recentUris(Book book) {
        return new ArrayList<>();
    }

    public static String getName(Context context, Uri uri) {
        return uri.getLastPathSegment();
    }

    public static String getExt(String name) {
        int i = name.lastIndexOf('.');
        return i < 0 ? "" : name.substring(i + 1);
    }

    public static String getTitle(RecentInfo info) {
        return info.title;
    }

    public static File getFile(Uri uri) {
        return new File(uri.getPath());
    }
}
