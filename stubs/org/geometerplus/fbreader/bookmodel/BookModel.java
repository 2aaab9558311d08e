/*
 * Part of the FBReader stand-in: FBReader is an engine that no registry serves, so this folder
 * holds the few of its classes that the app names, computed from the EPUB itself.
 */
package org.geometerplus.fbreader.bookmodel;

import android.util.Xml;

import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.domain.SpineReference;
import nl.siegmann.epublib.domain.TOCReference;

/**
 * An opened book: its text as paragraphs, in the order of the EPUB's spine, and its contents
 * tree. A position's element is a word of its paragraph and its char a char of that word.
 */
public class BookModel {
    public static final String IMAGE = "\uFFFC";
    static final HashSet<String> BLOCKS = new HashSet<>(Arrays.asList("p", "div", "h1", "h2", "h3", "h4", "h5", "h6",
            "li", "ul", "ol", "blockquote", "pre", "table", "tr", "dt", "dd", "section", "br", "body"));
    static final HashSet<String> HIDDEN = new HashSet<>(Arrays.asList("head", "script", "style"));

    /**
     * A paragraph: its text, or a picture (whose text is IMAGE).
     */
    public static class Paragraph {
        public final String text;
        public final byte[] image;

        public Paragraph(String text, byte[] image) {
            this.text = text;
            this.image = image;
        }
    }

    public final TOCTree TOCTree = new TOCTree(null, null, null);
    public final ArrayList<Paragraph> Paragraphs = new ArrayList<>();
    final HashMap<String, Integer> anchors = new HashMap<>(); // href and href#id to paragraph

    public BookModel() {
    }

    public BookModel(Book book) {
        for (SpineReference s : book.getSpine().getSpineReferences())
            read(book, s.getResource());
        loadTOC(TOCTree, book.getTableOfContents().getTocReferences());
    }

    void read(Book book, Resource r) {
        anchors.put(r.getHref(), Paragraphs.size());
        StringBuilder text = new StringBuilder();
        try {
            XmlPullParser p = Xml.newPullParser();
            p.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
            p.setInput(new ByteArrayInputStream(r.getData()), r.getInputEncoding());
            int hidden = 0;
            for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                String name = e == XmlPullParser.TEXT ? null : String.valueOf(p.getName()).toLowerCase(Locale.ROOT);
                if (e == XmlPullParser.START_TAG) {
                    if (HIDDEN.contains(name))
                        hidden++;
                    if (BLOCKS.contains(name))
                        flush(text);
                    String id = p.getAttributeValue(null, "id");
                    if (id != null)
                        anchors.put(r.getHref() + "#" + id, Paragraphs.size());
                    String src = name.equals("img") ? p.getAttributeValue(null, "src") : name.equals("image") ? p.getAttributeValue("http://www.w3.org/1999/xlink", "href") : null;
                    Resource image = src == null ? null : book.getResources().getByHref(resolve(r.getHref(), src));
                    if (image != null) {
                        flush(text);
                        Paragraphs.add(new Paragraph(IMAGE, image.getData()));
                    }
                } else if (e == XmlPullParser.END_TAG) {
                    if (HIDDEN.contains(name))
                        hidden--;
                    if (BLOCKS.contains(name))
                        flush(text);
                } else if (e == XmlPullParser.TEXT && hidden == 0) {
                    text.append(p.getText());
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("unable to read " + r.getHref(), e);
        }
        flush(text);
    }

    void flush(StringBuilder text) {
        String s = text.toString().replaceAll("\\s+", " ").trim();
        if (!s.isEmpty())
            Paragraphs.add(new Paragraph(s, null));
        text.setLength(0);
    }

    static String resolve(String base, String href) {
        try {
            return URI.create(base).resolve(href).getPath();
        } catch (IllegalArgumentException e) {
            return href;
        }
    }

    void loadTOC(TOCTree parent, List<TOCReference> list) {
        for (TOCReference r : list) {
            Integer p = anchors.get(r.getCompleteHref());
            if (p == null && r.getResource() != null)
                p = anchors.get(r.getResource().getHref());
            TOCTree t = new TOCTree(parent, r.getTitle(), p == null ? null : new TOCTree.Reference(p));
            loadTOC(t, r.getChildren());
        }
    }

    /**
     * The offset of a position in its paragraph's text.
     */
    public int getOffset(ZLTextPosition pos) {
        String s = Paragraphs.get(pos.getParagraphIndex()).text;
        int word = -1;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) != ' ' && (i == 0 || s.charAt(i - 1) == ' ') && ++word == pos.getElementIndex())
                return Math.min(i + pos.getCharIndex(), s.length());
        }
        return 0;
    }

    /**
     * The position of an offset in a paragraph's text: its word and the char in that word.
     */
    public ZLTextPosition getPosition(int paragraph, int offset) {
        String s = Paragraphs.get(paragraph).text;
        int word = 0, start = 0;
        for (int i = 1; i <= offset && i < s.length(); i++) {
            if (s.charAt(i) != ' ' && s.charAt(i - 1) == ' ') {
                word++;
                start = i;
            }
        }
        return new ZLTextFixedPosition(paragraph, word, Math.max(0, offset - start));
    }

    /**
     * The first place at or after a paragraph's offset where the text stands (case ignored),
     * as {paragraph, offset}, or null.
     */
    public int[] find(String text, int paragraph, int offset) {
        String q = text.toLowerCase(Locale.ROOT);
        for (int p = paragraph; p < Paragraphs.size(); p++, offset = 0) {
            int i = Paragraphs.get(p).text.toLowerCase(Locale.ROOT).indexOf(q, offset);
            if (i >= 0)
                return new int[]{p, i};
        }
        return null;
    }
}
