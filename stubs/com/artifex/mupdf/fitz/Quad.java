/*
 * Part of the MuPDF stand-in: MuPDF is a renderer that no registry serves, so this folder holds
 * the few of its classes that the app names, doing their work through pdfbox-android.
 */
package com.artifex.mupdf.fitz;

/**
 * A search hit's box on a page, in page points, corners clockwise from the upper left.
 */
public class Quad {
    public float ul_x, ul_y, ur_x, ur_y, lr_x, lr_y, ll_x, ll_y;

    public Quad(float x0, float y0, float x1, float y1) {
        ul_x = ll_x = x0;
        ul_y = ur_y = y0;
        ur_x = lr_x = x1;
        ll_y = lr_y = y1;
    }
}
