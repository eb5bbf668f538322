package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.widget.RelativeLayout;

/** Stand-in for AndroidPdfViewer's DefaultScrollHandle (see PDFView): an empty view. */
public class DefaultScrollHandle extends RelativeLayout implements ScrollHandle {
    public DefaultScrollHandle(Context context) {
        super(context);
    }
}
