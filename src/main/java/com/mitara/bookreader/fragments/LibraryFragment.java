/*
 * Shows the downloaded books as a list that can be filtered by search text and is sorted by most
 * recent use. Tapping an epub opens a detail banner in the host activity, tapping a pdf hands it
 * to the activity's PDF viewer, and a long press offers deletion. LibraryAdapter keeps two lists:
 * `all`, loaded from Storage, and `list`, the filtered and sorted rows. Calls must run load before
 * refresh, or the rows show stale data. Covers are fetched lazily through the cached image
 * adapter's tasks, which create a missing cover file. Most of the visible UI belongs to
 * MainActivity, and show, hide and back handling switch its views on and off.
 */
package com.mitara.bookreader.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.axet.androidlibrary.net.HttpClient;
import com.github.axet.androidlibrary.widgets.InvalidateOptionsMenuCompat;
import com.github.axet.androidlibrary.widgets.SearchView;
import com.github.axet.androidlibrary.widgets.TextMax;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.mitara.bookreader.app.BookApplication;
import com.mitara.bookreader.app.Storage;
import com.mitara.bookreader.widgets.CacheImagesAdapter;
import com.mitara.bookreader.widgets.CacheImagesRecyclerAdapter;
import com.mitara.librototal.El_Libro_Total.MainActivity;
import com.mitara.librototal.El_Libro_Total.R;
import com.mitara.librototal.offline.utils.EpubUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.commons.io.IOUtils;

/**
 * `main` is assigned only in onCreateView, so the methods that reach into the activity's views
 * assume the view has already been created.
 */
public class LibraryFragment extends Fragment implements MainActivity.SearchListener, MainActivity.OnBackPressed {
    public static final String TAG = "LibraryFragment";

    public LibraryAdapter books;
    Storage storage;
    public FragmentHolder holder;
    public View banner;
    /**
     * The epub whose banner is open. onCreateOptionsMenu reopens its banner, and onBackPressed
     * clears it.
     */
    public Storage.Book currentBook;

    private TextView summary;
    private MaterialButton btnReadMore;
    /**
     * The collapsed line limit of the summary view, which clearSummary puts back after the summary
     * has been expanded.
     */
    private int maxLines;
    Runnable invalidateOptionsMenu;
    String lastSearch = "";
    private MainActivity main;
    private View v;

    /**
     * The arguments Bundle is attached empty, and no code here reads anything from it.
     */
    public static LibraryFragment newInstance() {
        LibraryFragment fragment = new LibraryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is built in onCreate, before any view exists. Its constructor takes the
        // fragment's context, which is available here because the fragment is already attached.
        storage = new Storage(getContext());
        holder = new FragmentHolder(getContext());
        books = new LibraryAdapter(holder);

        setHasOptionsMenu(true);

    }

    @Override
    public void onResume() {
        super.onResume();

        // load replaces `all` from storage, and refresh rebuilds the filtered, sorted rows from
        // it. Each return to the fragment therefore picks up books added or removed elsewhere.
        books.load();
        books.refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_library, container, false);

        main = (MainActivity) getActivity();
        if (main != null) {
            // The RecyclerView is looked up inside the activity's downloads view, not inside `v`,
            // so `holder.grid` is only set when the activity is present.
            holder.create(main.myDownloadsView);

            main.toolbar.setNavigationIcon(R.drawable.ic_action_back);
            // The banner is looked up once and starts hidden. It is shown only when an epub is
            // opened.
            if (banner == null) {
                banner = main.findViewById(R.id.book_banner);
                banner.setVisibility(View.GONE);
            }

            main.areaLtotalMark = main.findViewById(R.id.area_ltotal_mark);
            main.ltotalMark = main.findViewById(R.id.ltotal_mark);
            main.areaLtotalMark.setVisibility(View.VISIBLE);
        }

        holder.grid.setAdapter(books);

        holder.setOnItemClickListener((parent, view, position, id) -> {
            Storage.Book b = books.getItem(position);
            // The extension is taken from the file name behind the url and lowercased, so
            // "Book.EPUB" still matches "epub". Files with any other extension do nothing on tap.
            b.ext = Storage.getExt(Storage.getName(getContext(), b.url)).toLowerCase();
            if (b.ext.equals("epub")) {
                openBookBanner(b);
                currentBook = b;
            }
            if (b.ext.equals("pdf")) {
                main.openDownloadedPDFDocumento(b.md5);
            }
        });

        // The only menu action handled is delete, which asks for confirmation before calling
        // deleteBook. Returning true consumes both the menu click and the long press.
        holder.setOnItemLongClickListener((parent, view, position, id) -> {
            Storage.Book b = books.getItem(position);

            PopupMenu popup = new PopupMenu(getContext(), view);
            popup.inflate(R.menu.bookitem_menu);
            popup.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == R.id.action_delete) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(R.string.book_delete);
                    builder.setMessage(R.string.are_you_sure);
                    builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    });
                    builder.setPositiveButton(android.R.string.ok, (dialog, which) -> deleteBook(b));
                    builder.show();
                }
                return true;
            });
            popup.show();
            return true;
        });

        main.libraryEnable = true;

        return v;
    }

    /**
     * Removes the book's stored files first, then drops it from both adapter lists, so the row
     * disappears without a full reload.
     */
    public void deleteBook(Storage.Book b) {
        EpubUtils.deleteEpub(storage, b);
        books.delete(b);
    }

    /**
     * The work is posted to the main looper with a 50 ms delay, so it runs after the current
     * frame. An EPUB counter preference that is absent reads as 0, which shows the bottom-sheet
     * hint about downloading.
     */
    public void showLibrary() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (main != null) {
                // Books stored or deleted since the last resume show too.
                books.load();
                books.refresh();
                if (main.myDownloadsView != null) main.myDownloadsView.setVisibility(View.VISIBLE);
                main.fbToolbarView.setVisibility(View.VISIBLE);
                main.toolbarView.setVisibility(View.VISIBLE);
                main.toolbar.setVisibility(View.VISIBLE);

                // While the library is showing, the toolbar's back arrow hides it, and the mark is
                // made inert.
                main.toolbar.setNavigationOnClickListener(view -> hideLibrary());
                main.ltotalMark.setOnClickListener(null);

                if (getContext() != null) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                    int count = prefs.getInt(BookApplication.PREFERENCE_EPUB_COUNTER, 0);

                    if (count == 0) {
                        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getContext(), R.style.AppBottomSheetDialogTheme);
                        bottomSheetDialog.setContentView(R.layout.bottom_sheet_layout);
                        TextView msg = bottomSheetDialog.findViewById(R.id.msg_dialog);
                        if (msg != null) msg.setText(getText(R.string.download_msg));
                        bottomSheetDialog.show();
                    }
                }
            }
        }, 50);
    }

    /**
     * After 200 ms the downloads list is hidden. The toolbars are hidden only when neither the
     * banner nor the `fb` view is on screen, because either of them still needs the toolbar.
     */
    public void hideLibrary() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            main.myDownloadsView.setVisibility(View.GONE);
            if (!banner.isShown() && !main.fb.isShown()) {
                main.fbToolbarView.setVisibility(View.GONE);
                main.toolbarView.setVisibility(View.GONE);
                main.toolbar.setVisibility(View.GONE);
            }
        }, 200);
    }

    /**
     * All UI work is posted to the main thread. The try block covers only the posting, so an
     * exception thrown inside the runnable surfaces later, when the runnable runs.
     */
    public void openBookBanner(Storage.Book book) {
        Handler handler = new Handler(Looper.getMainLooper());
        try {
            if (main != null) {
                handler.post(() -> {

                    main.toolbar.setTitle("");

                    main.toolbar.setVisibility(View.VISIBLE);
                    main.ltotalMark.setVisibility(View.VISIBLE);

                    main.toolbarView.setVisibility(View.VISIBLE);
                    main.fbToolbarView.setVisibility(View.VISIBLE);

                    main.setToolbarSetting();

                    banner.setVisibility(View.VISIBLE);
                    banner.setOnClickListener(null);

                    // The toolbar menu is cleared so the banner shows no actions. The mark now
                    // acts as back, closing the banner through onBackPressed.
                    main.toolbar.getMenu().clear();
                    main.ltotalMark.setOnClickListener(view -> onBackPressed());

                    ImageView cover = main.findViewById(R.id.caratula_libro);
                    // When the book has no cover yet, EpubUtils.loadCover is given the chance to
                    // produce it before `book.cover` is read below. A read failure is logged and
                    // leaves the image unchanged.
                    if (book.cover == null)
                        EpubUtils.loadCover(storage, book, getContext());
                    try (FileInputStream in = new FileInputStream(book.cover)) {
                        cover.setImageBitmap(BitmapFactory.decodeStream(in));
                    } catch (IOException e) {
                        Log.e(TAG, "Error loading cover", e);
                    }

                    // The cover and the open button both open the same book, by its url.
                    cover.setOnClickListener(view -> main.openBook(book.url));

                    Button btnOpen = main.findViewById(R.id.open_book);
                    Typeface dmSans = Typeface.createFromAsset(main.getAssets(), "fonts/dmsans.ttf");

                    btnOpen.setTypeface(dmSans);
                    btnOpen.setOnClickListener(view -> main.openBook(book.url));

                    Button btnRContent = main.findViewById(R.id.open_r_content);

                    btnRContent.setTypeface(dmSans);
                    // Related content needs the network. When the device is offline, only a toast
                    // is shown and the banner stays as it is.
                    btnRContent.setOnClickListener(view -> {
                        if (getContext() != null) {
                            boolean hasInternet = main.isConnected();
                            if (hasInternet) setRelateContent(book);
                            else
                                Toast.makeText(getContext(), getString(R.string.msg_connection), Toast.LENGTH_SHORT).show();
                        }
                    });

                    setBookInfo(book, dmSans);
                    setSummaryText(book);

                });
            }
        } catch (Exception e) {
            System.out.println("Error. LibraryFragment.openBookBanner: " + e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Missing metadata fields are shown as empty text rather than the literal "null".
     */
    private void setBookInfo(Storage.Book book, Typeface dmSans) {
        TextView title = main.findViewById(R.id.titulo_libro);
        title.setText(!TextUtils.isEmpty(book.info.title) ? book.info.title : "");

        TextView author = main.findViewById(R.id.autor_libro);
        author.setText(!TextUtils.isEmpty(book.info.authors) ? book.info.authors : "");
        author.setTypeface(dmSans);

        TextView year = main.findViewById(R.id.year_libro);
        year.setText(!TextUtils.isEmpty(book.info.year) ? book.info.year : "");
        year.setTypeface(dmSans);

        TextView genre = main.findViewById(R.id.genre_libro);
        genre.setText(!TextUtils.isEmpty(book.info.genre) ? book.info.genre : "");
        genre.setTypeface(dmSans);
    }

    /**
     * The summary is rendered from HTML. The Read more button appears only when the laid-out text
     * is taller than the collapsed limit allows. For example, with maxLines 4 and a line height of
     * 40 px, maxHeight is 160, so a summary measuring 220 px shows the button.
     */
    private void setSummaryText(Storage.Book book) {
        summary = main.findViewById(R.id.summary_libro);
        String sumText = !TextUtils.isEmpty(book.info.summary) ? book.info.summary : "";
        summary.setText(Html.fromHtml(sumText));
        btnReadMore = main.findViewById(R.id.btnReadMore);

        // maxLines captured here is what clearSummary restores. An expanded summary keeps the
        // value captured before it was expanded.
        if (summary.getMaxLines() != Integer.MAX_VALUE)
            maxLines = summary.getMaxLines();
        int lineHeight = summary.getLineHeight();
        int maxHeight = maxLines * lineHeight;

        // The height check is posted so it runs after layout, when getHeight reflects the new text
        // instead of the previous book's.
        summary.post(() -> {
            if (summary.getHeight() > maxHeight) {
                btnReadMore.setVisibility(View.VISIBLE);
                // The listener toggles the summary: an unlimited summary collapses through
                // clearSummary, otherwise the limit is lifted and the button switches to Collapse.
                btnReadMore.setOnClickListener(view -> {
                    if (summary.getMaxLines() == Integer.MAX_VALUE) clearSummary();
                    else {
                        summary.setMaxLines(Integer.MAX_VALUE);
                        btnReadMore.setText(getString(R.string.collapse));
                        btnReadMore.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_expand_less_white_24dp, null));
                    }
                });
            } else {
                btnReadMore.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Requires setSummaryText to have run first, since it is what assigns `summary` and
     * `btnReadMore`. The line limit restored is the last value captured there.
     */
    public void clearSummary() {
        summary.setMaxLines(maxLines);
        btnReadMore.setText(getString(R.string.read_more));
        btnReadMore.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_expand_more_white_24dp, null));
    }

    /**
     * A book with a positive `libro` id asks for content of type "book" with id "1_<libro>". Any
     * other book falls back to a search by title. For example, `libro` 42 produces
     * {"related_type":"book", "id_item":"1_42"}. JSONObject.quote escapes the id and wraps it in
     * quotes.
     */
    public void setRelateContent(Storage.Book book) {
        String search = book.info.title;
        String type = "search";

        if (book.info.libro > 0) {
            search = "1_" + book.info.libro;
            type = "book";
        }

        String body = "{\"related_type\":\"" + type + "\", \"id_item\":" + JSONObject.quote(search) + "}";

        main.showStatusbar(true);
        main.jsHandlerHome.javascriptCall(body, "panelSocial.offLineAppContentRelated");

        banner.setVisibility(View.GONE);
        main.toolbar.setTitle("Mis Descargas");

        main.ltotalMark.setVisibility(View.INVISIBLE);

        // The back arrow from the related-content page restores the web view and then reopens this
        // book's banner, which also resets the toolbar.
        main.toolbar.setNavigationOnClickListener(view -> {
            main.upWebview();
            openBookBanner(book);
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // This local `main` shadows the field. It is needed because onStart can run before the
        // field is assigned in onCreateView.
        MainActivity main = (MainActivity) getActivity();
        if (main != null) {
            main.setFullscreen(false);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the adapter's cover-loading tasks when the fragment is destroyed.
        books.clearTasks();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        invalidateOptionsMenu = InvalidateOptionsMenuCompat.onCreateOptionsMenu(this, menu, inflater);

        // openBookBanner clears the toolbar menu, so when the menu is rebuilt while a banner is
        // open, the banner is reapplied on top of the rebuilt menu.
        if (currentBook != null) openBookBanner(currentBook);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public void refreshOptionsMenu() {
        // requireActivity throws IllegalStateException when the fragment is not attached to an
        // activity.
        Activity activity = requireActivity();
        activity.invalidateOptionsMenu();
    }

    /**
     * An empty filter makes refresh show every loaded book. searchClose relies on this to reset
     * the list.
     */
    @Override
    public void search(String text) {
        books.filter = text;
        books.refresh();
        lastSearch = books.filter;
    }

    @Override
    public void searchClose() {
        search("");
    }

    @Override
    public String getHint() {
        return getString(R.string.search_local);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Holds the list view and the click callbacks. The callbacks use AdapterView listener types,
     * but BooksAdapter invokes them itself, passing a null parent and id -1.
     */
    public static class FragmentHolder {
        public int itemLayout;
        Context context;
        private RecyclerView grid;
        AdapterView.OnItemClickListener clickListener;
        AdapterView.OnItemLongClickListener longClickListener;

        public FragmentHolder(Context context) {
            this.context = context;
        }

        public void create(View v) {
            grid = v.findViewById(R.id.grid);
            updateGrid();
        }

        public String getLayout() {
            return "library";
        }

        public void updateGrid() {
            // itemLayout doubles as the RecyclerView view type, so onCreateViewHolder receives this
            // layout resource id and inflates it directly.
            itemLayout = R.layout.book_list_item;
            grid.setLayoutManager(new LinearLayoutManager(context));
        }

        public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
            this.clickListener = listener;
        }

        public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
            this.longClickListener = listener;
        }
    }

    /**
     * Base adapter for book rows. The text getters return empty strings, which setText hides, so a
     * subclass shows a field only by overriding its getter.
     */
    public abstract static class BooksAdapter extends CacheImagesRecyclerAdapter<BooksAdapter.BookHolder> {
        HttpClient client = new HttpClient();
        FragmentHolder holder;

        public static class BookHolder extends RecyclerView.ViewHolder {
            TextView authors;
            TextView title;
            TextView genre;
            ImageView image;
            ProgressBar progress;

            public BookHolder(View v) {
                super(v);
                this.authors = v.findViewById(R.id.book_authors);
                this.title = v.findViewById(R.id.book_title);
                this.genre = v.findViewById(R.id.book_genre);
                this.image = v.findViewById(R.id.book_cover);
                this.progress = v.findViewById(R.id.book_progress);
            }
        }

        String filter;

        public BooksAdapter(Context context, FragmentHolder holder) {
            super(context);
            this.holder = holder;
        }

        public String getAuthors(int position) {
            return "";
        }

        public String getTitle(int position) {
            return "";
        }

        public String getGenre(int position) {
            return "";
        }

        @NonNull
        @Override
        public BookHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // `viewType` is used directly as a layout resource id. The base getItemViewType
            // returns -1, so a subclass has to return a real layout id, as LibraryAdapter does
            // with `itemLayout`.
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View convertView = inflater.inflate(viewType, parent, false);
            return new BookHolder(convertView);
        }

        @Override
        public void onBindViewHolder(BookHolder holder, int position) {
            View v = holder.itemView;
            v.setOnClickListener(view -> {
                if (this.holder.clickListener != null)
                    this.holder.clickListener.onItemClick(null, view, holder.getAdapterPosition(), -1);
            });
            v.setOnLongClickListener(view -> {
                if (this.holder.longClickListener != null)
                    this.holder.longClickListener.onItemLongClick(null, view, holder.getAdapterPosition(), -1);
                return true;
            });
            setText(holder.authors, getAuthors(position));
            setText(holder.title, getTitle(position));
            setText(holder.genre, getGenre(position));
        }

        @Override
        public Bitmap downloadImage(Uri url, File target) throws IOException {
            HttpClient.DownloadResponse r = client.getResponse(null, url.toString());

            FileOutputStream fos = new FileOutputStream(target);
            IOUtils.copy(r.getInputStream(), fos);
            r.getInputStream().close();
            fos.close();

            Bitmap bm = CacheImagesAdapter.createScaled(new FileInputStream(target));
            fos = new FileOutputStream(target);
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();

            return bm;
        }

        @Override
        public void downloadTaskUpdate(CacheImagesAdapter.DownloadImageTask task, Object old, Object view) {
            BookHolder h = new BookHolder((View) view);
            updateView(task, h.image, h.progress);
        }

        @Override
        public Bitmap downloadImageTask(CacheImagesAdapter.DownloadImageTask task) {
            // The base task treats its item as a Uri. LibraryAdapter overrides this because its
            // task items are books.
            return downloadImage((Uri) task.item);
        }

        /**
         * Null or empty text hides the view, and also its TextMax wrapper when it has one, so an
         * empty field takes no space. Non-empty text shows both again, which matters because views
         * are recycled.
         */
        void setText(TextView v, String text) {
            if (v != null) {
                TextMax parent = null;
                if (v.getParent() instanceof TextMax)
                    parent = (TextMax) v.getParent();
                if (text == null || text.isEmpty()) {
                    v.setVisibility(View.GONE);
                    if (parent != null)
                        parent.setVisibility(View.GONE);
                } else {
                    v.setVisibility(View.VISIBLE);
                    v.setText(text);
                    if (parent != null)
                        parent.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return -1;
        }
    }

    /**
     * An inner class, so it can read the fragment's storage and context.
     */
    public class LibraryAdapter extends BooksAdapter {
        ArrayList<Storage.Book> all = new ArrayList<>();
        ArrayList<Storage.Book> list = new ArrayList<>();

        public LibraryAdapter(FragmentHolder h) {
            super(LibraryFragment.this.getContext(), h);
        }

        @Override
        public int getItemViewType(int position) {
            return holder.itemLayout;
        }

        public String getAuthors(int position) {
            return list.get(position).info.authors;
        }

        public String getTitle(int position) {
            return list.get(position).info.title;
        }

        public String getGenre(int position) {
            return list.get(position).info.genre;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public Storage.Book getItem(int position) {
            return list.get(position);
        }

        /**
         * Only `all` is replaced here. The shown rows change when refresh is called.
         */
        public void load() {
            all = storage.list();
        }

        /**
         * `all.remove` matches by equals, while only a book present in the filtered rows triggers
         * notifyItemRemoved at its index. A book hidden by the filter changes no rows.
         */
        public void delete(Storage.Book b) {
            all.remove(b);
            int pos = list.indexOf(b);
            if (pos > -1) {
                list.remove(pos);
                notifyItemRemoved(pos);
            }
        }

        /**
         * An empty or null filter copies every book and also clears pending cover tasks. Otherwise
         * only books whose title passes SearchView.filter are kept. Both paths end in sort, which
         * notifies the view.
         */
        public void refresh() {
            list.clear();

            if (filter == null || filter.isEmpty()) {
                list = new ArrayList<>(all);
                clearTasks();
            } else {
                for (Storage.Book book : all) {
                    if (SearchView.filter(filter, Storage.getTitle(book.info))) {
                        list.add(book);
                    }
                }
            }
            sort();
        }

        /**
         * Reversing ByRecent puts the largest `last` value first. For example, `last` values 100,
         * 300 and 200 come out in the order 300, 200, 100.
         */
        public void sort() {
            Collections.sort(list, Collections.reverseOrder(new ByRecent()));
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(BookHolder h, int position) {
            super.onBindViewHolder(h, position);

            Storage.Book b = list.get(position);
            View v = h.itemView;

            if (b.cover != null && b.cover.exists()) {
                downloadTaskClean(v);
                downloadTaskUpdate(null, b, v);
            } else {
                downloadTask(b, v);
            }
        }

        @Override
        public Bitmap downloadImageTask(CacheImagesAdapter.DownloadImageTask task) {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
            Storage.Book b = (Storage.Book) task.item;
            Storage.FBook book = null;
            try {
                book = storage.read(b);
                File f = Storage.coverFile(getContext(), b);
                if (!f.exists() || f.length() == 0) { // create the cover if it is missing or empty
                    storage.createCover(book, f);
                }
                b.cover = f;
                try (FileInputStream is = new FileInputStream(b.cover)) {
                    return BitmapFactory.decodeStream(is);
                } catch (IOException e) {
                    b.cover.delete();
                    throw new RuntimeException(e);
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "Unable to load cover", e);
                return null;
            } finally {
                if (book != null) book.close();
            }
        }

        @Override
        public void downloadTaskUpdate(CacheImagesAdapter.DownloadImageTask task, Object old, Object view) {
            super.downloadTaskUpdate(task, old, view);

            View v = (View) view;
            BookHolder h = new BookHolder(v);
            Storage.Book b = (Storage.Book) old;
            if (b.cover != null && b.cover.exists()) {
                try (FileInputStream is = new FileInputStream(b.cover)) {
                    Bitmap bm = BitmapFactory.decodeStream(is);
                    h.image.setImageBitmap(bm);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * Orders books by `info.last` in ascending order. Long.compare avoids the overflow that
     * subtracting two longs could cause.
     */
    public static class ByRecent implements Comparator<Storage.Book> {
        @Override
        public int compare(Storage.Book o1, Storage.Book o2) {
            return Long.compare(o1.info.last, o2.info.last);
        }
    }

    @Override
    public boolean onBackPressed() {
        if (banner.isShown()) {
            refreshOptionsMenu();
            banner.setVisibility(View.GONE);

            if (!main.myDownloadsView.isShown()) {
                main.toolbarView.setVisibility(View.GONE);
                main.fbToolbarView.setVisibility(View.GONE);
            } else {
                main.toolbar.setNavigationOnClickListener(view -> hideLibrary());
                main.ltotalMark.setOnClickListener(null);
            }
            clearSummary();
            currentBook = null;
            return true;
        } else {
            main.goHome();
        }
        return false;
    }
}
