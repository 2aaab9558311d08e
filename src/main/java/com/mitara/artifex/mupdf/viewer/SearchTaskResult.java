/*
 * Holds one search hit (the searched text, its page number and the highlight quads) and keeps the
 * latest hit in a static slot that any caller can read or replace.
 */
package com.mitara.artifex.mupdf.viewer;

import com.artifex.mupdf.fitz.Quad;

public class SearchTaskResult
{
	public final String txt;
	public final int pageNumber;
	public final Quad[][] searchBoxes;

	private static SearchTaskResult singleton;

	SearchTaskResult(String _txt, int _pageNumber, Quad[][] _searchBoxes) {
		txt = _txt;
		pageNumber = _pageNumber;
		searchBoxes = _searchBoxes;
	}

	public static SearchTaskResult get() {
		return singleton;
	}

	/**
	 * Passing null clears the shared result, so later calls to get return null.
	 */
	public static void set(SearchTaskResult r) {
		singleton = r;
	}
}
