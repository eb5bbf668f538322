package com.github.barteksc.pdfviewer.listener;

/** Stand-in for AndroidPdfViewer's OnLoadCompleteListener (see PDFView). */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
