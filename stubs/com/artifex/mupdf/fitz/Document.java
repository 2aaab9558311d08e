/*
 * Part of the MuPDF stand-in: MuPDF is a renderer that no registry serves, so this folder holds
 * the few of its classes that the app names, doing their work through pdfbox-android.
 */
package com.artifex.mupdf.fitz;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * An open PDF. Like MuPDF, a file that can't be read throws a RuntimeException.
 */
public class Document {
    final PDDocument pd;
    PDFRenderer renderer;

    Document(PDDocument pd) {
        this.pd = pd;
    }

    public static Document openDocument(String filename) {
        try {
            return new Document(PDDocument.load(new File(filename)));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int countPages() {
        return pd.getNumberOfPages();
    }

    public Page loadPage(int number) {
        return new Page(this, number);
    }

    /**
     * The outline's top entries, or null when the PDF has none.
     */
    public Outline[] loadOutline() {
        PDOutlineNode root = pd.getDocumentCatalog().getDocumentOutline();
        return root == null ? null : outline(root);
    }

    Outline[] outline(PDOutlineNode node) {
        ArrayList<Outline> list = new ArrayList<>();
        for (PDOutlineItem item : node.children()) {
            Outline o = new Outline();
            o.title = item.getTitle();
            try {
                o.page = pd.getPages().indexOf(item.findDestinationPage(pd));
            } catch (IOException e) {
                o.page = -1;
            }
            o.down = item.hasChildren() ? outline(item) : null;
            list.add(o);
        }
        return list.toArray(new Outline[0]);
    }

    public void destroy() {
        try {
            pd.close();
        } catch (IOException ignored) {
        }
    }
}
