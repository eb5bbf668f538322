package com.github.barteksc.pdfviewer.scroll;

/** Stand-in for AndroidPdfViewer's ScrollHandle (see PDFView). */
public interface ScrollHandle {
}
