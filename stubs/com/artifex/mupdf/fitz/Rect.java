/*
 * Part of the MuPDF stand-in: MuPDF is a renderer that no registry serves, so this folder holds
 * the few of its classes that the app names, doing their work through pdfbox-android.
 */
package com.artifex.mupdf.fitz;

/**
 * A box in page points.
 */
public class Rect {
    public float x0, y0, x1, y1;

    public Rect(float x0, float y0, float x1, float y1) {
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
    }
}
