/*
 * Shows a PDF's outline as a tree list the reader can pick from. Each entry of the Outline array
 * in the OUTLINE extra becomes a PDFTOCTree node, and its down children become nested nodes one
 * level deeper. A separate node carrying the POSITION page tells PDFTOCAdapter where the reader
 * is. The adapter fills a TreeRecyclerView, which opens scrolled to that row.
 */
package com.mitara.artifex.mupdf.viewer;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.artifex.mupdf.fitz.Outline;
import com.github.axet.androidlibrary.widgets.TreeRecyclerView;
import com.mitara.librototal.El_Libro_Total.R;

import java.util.ArrayList;

/**
 * The outline of a PDF; the chosen entry's page comes back as the result code.
 */
public class OutlineActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outline);
        Toolbar toolbar = findViewById(R.id.outline_toolbar);
        toolbar.setTitle(R.string.outlinebutton);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        // The back arrow finishes without setting a result, so the viewer receives the cancel code
        // 0 and stays on its page.
        toolbar.setNavigationOnClickListener(v -> finish());

        ArrayList<PDFTOCTree> list = new ArrayList<>();
        // DocumentActivity always sets this extra and opens this screen only when an outline
        // exists. A missing extra would make this loop throw.
        for (Outline o : (Outline[]) getIntent().getSerializableExtra("OUTLINE"))
            list.add(tree(null, o, 0));
        // This node exists only to carry the viewer's page into the adapter; it is not part of the
        // list.
        PDFTOCTree current = new PDFTOCTree(null, null, new PDFTOCTree.Reference(getIntent().getIntExtra("POSITION", 0)), 0);
        PDFTOCAdapter adapter = new PDFTOCAdapter(current, this, list);
        TreeRecyclerView view = findViewById(R.id.pdf_index_recycler_view);
        view.setLayoutManager(new LinearLayoutManager(this));
        view.setAdapter(adapter);
        // Clamped at 0, so a negative current row scrolls to the top instead.
        view.scrollToPosition(Math.max(adapter.getCurrent(), 0));
    }

    /**
     * Builds the node for one outline entry at the given depth, then recurses into its down
     * children with level + 1. Children join the tree only through the parent passed to their
     * constructor; the return value of the recursive call is not kept.
     */
    static PDFTOCTree tree(PDFTOCTree parent, Outline o, int level) {
        PDFTOCTree t = new PDFTOCTree(parent, null, new PDFTOCTree.Reference(o.page), level);
        t.setText(o.title);
        if (o.down != null) {
            for (Outline d : o.down)
                tree(t, d, level + 1);
        }
        return t;
    }
}
