/*
 * Reads the file as Latin-1 text, counts objects typed Page and pulls the Info strings by pattern,
 * then stores the metadata on the main thread and reports the page count and a start page clamped
 * to the last one (default 5 with 3 pages gives 2).
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for AndroidPdfViewer's PDFView (com.github.barteksc.pdfviewer): the library is not served
 * and renders through native pdfium. This plain view renders nothing; load() reads the file, counts
 * the page objects and reads the Info dictionary's plain strings, then reports on the main thread.
 * A file that is not a PDF is logged and reported to no listener. No table of contents is read.
 */
public class PDFView extends RelativeLayout {
    private static final String TAG = "PDFView";
    private PdfDocument.Meta meta;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public PdfDocument.Meta getDocumentMeta() {
        return meta;
    }

    /**
     * Always empty here, whereas the library's PDFView returns the loaded document's bookmarks.
     */
    public List<PdfDocument.Bookmark> getTableOfContents() {
        return new ArrayList<>();
    }

    private static String info(String info, String key) {
        Matcher m = Pattern.compile("/" + key + "\\s*\\(((?:\\\\.|[^\\\\)])*)\\)").matcher(info);
        return m.find() ? m.group(1) : "";
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private OnLoadCompleteListener onLoad;
        private OnPageChangeListener onPageChange;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        // Pages are never rendered, so no page can fail.
        public Configurator onPageError(OnPageErrorListener listener) {
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator scrollHandle(ScrollHandle handle) {
            return this;
        }

        public Configurator spacing(int spacing) {
            return this;
        }

        /**
         * Draws no pages, unlike the library, which decodes and renders the document through
         * pdfium.
         */
        public void load() {
            String s;
            try {
                s = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
            } catch (IOException e) {
                Log.e(TAG, "load pdf error", e);
                return;
            }
            if (!s.startsWith("%PDF-")) {
                Log.e(TAG, "load pdf error: not a PDF file: " + file);
                return;
            }
            int pages = 0;
            for (Matcher m = Pattern.compile("/Type\\s*/Page(?![A-Za-z])").matcher(s); m.find(); ) {
                pages++;
            }
            String dict = "";
            Matcher ref = Pattern.compile("/Info\\s+(\\d+)\\s+(\\d+)\\s+R").matcher(s);
            if (ref.find()) {
                Matcher obj = Pattern.compile("(?<!\\d)" + ref.group(1) + "\\s+" + ref.group(2) + "\\s+obj").matcher(s);
                if (obj.find()) {
                    int end = s.indexOf("endobj", obj.end());
                    dict = s.substring(obj.end(), end < 0 ? s.length() : end);
                }
            }
            PdfDocument.Meta m = new PdfDocument.Meta(info(dict, "Title"), info(dict, "Author"),
                    info(dict, "Subject"), info(dict, "Keywords"), info(dict, "Creator"),
                    info(dict, "Producer"), info(dict, "CreationDate"), info(dict, "ModDate"));
            int count = pages;
            new Handler(Looper.getMainLooper()).post(() -> {
                meta = m;
                if (onLoad != null) {
                    onLoad.loadComplete(count);
                }
                if (onPageChange != null && count > 0) {
                    onPageChange.onPageChanged(Math.min(defaultPage, count - 1), count);
                }
            });
        }
    }
}
