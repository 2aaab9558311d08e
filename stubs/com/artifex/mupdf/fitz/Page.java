/*
 * Part of the MuPDF stand-in: MuPDF is a renderer that no registry serves, so this folder holds
 * the few of its classes that the app names, doing their work through pdfbox-android.
 */
package com.artifex.mupdf.fitz;

import android.graphics.Bitmap;

import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.rendering.PDFRenderer;
import com.tom_roush.pdfbox.text.PDFTextStripper;
import com.tom_roush.pdfbox.text.TextPosition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a Document, zero-based.
 */
public class Page {
    final Document doc;
    final int number;

    Page(Document doc, int number) {
        this.doc = doc;
        this.number = number;
    }

    public Rect getBounds() {
        PDRectangle box = doc.pd.getPage(number).getCropBox();
        return new Rect(0, 0, box.getWidth(), box.getHeight());
    }

    /**
     * The page drawn with zoom pixels to a point.
     */
    public Bitmap toBitmap(float zoom) {
        try {
            if (doc.renderer == null)
                doc.renderer = new PDFRenderer(doc.pd);
            return doc.renderer.renderImage(number, zoom);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Finds the needle in the page's text, ignoring case and taking the breaks between words and
     * lines for spaces. Each hit is a box per line it covers.
     */
    public Quad[][] search(String needle) {
        final StringBuilder text = new StringBuilder();
        final ArrayList<TextPosition> at = new ArrayList<>();
        try {
            PDFTextStripper stripper = new PDFTextStripper() {
                @Override
                protected void writeString(String s, List<TextPosition> positions) {
                    for (TextPosition p : positions) {
                        text.append(p.getUnicode());
                        for (int i = 0; i < p.getUnicode().length(); i++)
                            at.add(p);
                    }
                }

                @Override
                protected void writeWordSeparator() {
                    text.append(' ');
                    at.add(null);
                }

                @Override
                protected void writeLineSeparator() {
                    writeWordSeparator();
                }
            };
            stripper.setStartPage(number + 1);
            stripper.setEndPage(number + 1);
            stripper.getText(doc.pd);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        ArrayList<Quad[]> hits = new ArrayList<>();
        String page = text.toString();
        int n = needle.length();
        for (int i = 0; n > 0 && i + n <= page.length(); i++) {
            if (!page.regionMatches(true, i, needle, 0, n))
                continue;
            ArrayList<Quad> quads = new ArrayList<>();
            Quad q = null;
            for (int k = i; k < i + n; k++) {
                TextPosition p = at.get(k);
                if (p == null)
                    continue;
                float x0 = p.getXDirAdj(), y1 = p.getYDirAdj(), x1 = x0 + p.getWidthDirAdj();
                if (q != null && Math.abs(q.ll_y - y1) < 1)
                    q.ur_x = q.lr_x = Math.max(q.ur_x, x1);
                else
                    quads.add(q = new Quad(x0, y1 - p.getHeightDir(), x1, y1));
            }
            hits.add(quads.toArray(new Quad[0]));
            i += n - 1;
        }
        return hits.toArray(new Quad[0][]);
    }
}
