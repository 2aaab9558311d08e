/*
 * Part of the MuPDF stand-in: MuPDF is a renderer that no registry serves, so this folder holds
 * the few of its classes that the app names, doing their work through pdfbox-android.
 */
package com.artifex.mupdf.fitz;

import java.io.Serializable;

/**
 * One outline entry: its title, its zero-based page (-1 when it leads nowhere) and its children.
 */
public class Outline implements Serializable {
    public String title;
    public int page;
    public Outline[] down;
}
