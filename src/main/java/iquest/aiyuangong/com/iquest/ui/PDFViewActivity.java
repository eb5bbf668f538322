/*
 * Downloads a PDF from the router's URL on a background thread and, once the file is saved, shows
 * it in a PDFView. onCreate shows a loading dialog and starts the download. The listener callbacks
 * hop back to the UI thread: success calls displayFromFile, and failure deletes the partial file
 * and closes the dialog. The activity is also the viewer's load, page-change and page-error
 * listener, so loadComplete logs metadata and bookmarks, and onPageChanged records the current
 * page that displayFromFile opens at.
 */
package iquest.aiyuangong.com.iquest.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.shockwave.pdfium.PdfDocument;

import iquest.aiyuangong.com.common.base.activity.BaseActivity;
import iquest.aiyuangong.com.common.util.DelayUtil;
import iquest.aiyuangong.com.common.util.ToastUtils;
import iquest.aiyuangong.com.common.util.net.download.DownloadListener;
import iquest.aiyuangong.com.common.util.net.download.DownloadUtils;
import iquest.aiyuangong.com.iquest.AppConstants;
import iquest.aiyuangong.com.iquest.R;

import java.io.File;
import java.util.List;

public class PDFViewActivity extends BaseActivity implements OnLoadCompleteListener, OnPageChangeListener, OnPageErrorListener {
    private static final String TAG = PDFViewActivity.class.getSimpleName();
    private PDFView pdfView;
    /**
     * Zero-based page last reported by onPageChanged; starting at 0 makes the first load open on
     * the first page.
     */
    private Integer pageNumber = 0;

    @Override
    public void loadComplete(int nbPages) {
        // Runs only after the whole document is parsed, which is when metadata and the table of
        // contents can be read.
        PdfDocument.Meta meta = pdfView.getDocumentMeta();
        Log.e(TAG, "title = " + meta.getTitle());
        Log.e(TAG, "author = " + meta.getAuthor());
        Log.e(TAG, "subject = " + meta.getSubject());
        Log.e(TAG, "keywords = " + meta.getKeywords());
        Log.e(TAG, "creator = " + meta.getCreator());
        Log.e(TAG, "producer = " + meta.getProducer());
        Log.e(TAG, "creationDate = " + meta.getCreationDate());
        Log.e(TAG, "modDate = " + meta.getModDate());

        // Starts the bookmark walk with a one-dash depth marker for top-level entries.
        printBookmarksTree(pdfView.getTableOfContents(), "-");

    }

    /**
     * Loads the saved file with 10 units of spacing between pages and annotations rendered,
     * opening at pageNumber. Load, page-change and page-error events all come back to this
     * activity.
     */
    private void displayFromFile(File file) {
        pdfView.fromFile(file)
                .defaultPage(pageNumber)
                .onLoad(this)
                .enableAnnotationRendering(true)
                .onPageChange(this)
                .scrollHandle(new com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle(this))
                .spacing(10)
                .onPageError(this)
                .load();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getRouter().setNavBarHidden(true);
        setContentView(R.layout.activity_pdfview);
        pdfView = findViewById(R.id.pdfView);
        // Without a URL there is nothing to download, so the view stays empty and no loading
        // dialog is shown.
        if(TextUtils.isEmpty(getRouter().getUrl())){
            return;
        }
        // The dialog stays up until the success or failure callback closes it.
        getLoadDialogHelper().showLoad(this,true);
        DelayUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // The target name carries the current time in milliseconds, so repeated opens
                // write to distinct files in the PDF directory.
                DownloadUtils.download(0, new DownloadListener() {
                    @Override
                    public void onProgress(int downloadId, String loadUrl, String savePath, float progress) {
                        // Progress is not shown; the posted task is empty.
                        DelayUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }

                    @Override
                    public void onSuccess(int downloadId, String loadUrl, String savePath) {
                        // The PDFView and the dialog must be touched on the UI thread, so the
                        // result is posted there.
                        DelayUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                displayFromFile(new File(savePath));
                                getLoadDialogHelper().close();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int downloadId, String loadUrl, String savePath) {
                        DelayUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Removes whatever was partly written before closing the dialog.
                                new File(savePath).delete();
                                getLoadDialogHelper().close();
                                ToastUtils.showShort(iquest.aiyuangong.com.iquest.ui.PDFViewActivity.this, "");
                            }
                        });
                    }
                },getRouter().getUrl(),AppConstants.StoragePaths.pdfDir + File.separator + "example"+System.currentTimeMillis()+".pdf");
            }
        });
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Kept so that a later displayFromFile call would reopen at this page.
        pageNumber = page;
        // The page is passed as page + 1 to make it one-based, so index 0 of 12 pages is given as
        // 1 and 12.
        setTitle(String.format("", "", page + 1, pageCount));
    }

    @Override
    public void onPageError(int page, Throwable t) {
        Log.e(TAG, "Cannot load page " + page);
    }


    /**
     * Walks the bookmarks depth-first, adding one dash per level, so a child of a top-level entry
     * is logged with "--" and a grandchild with "---". An empty list logs nothing.
     */
    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        for (PdfDocument.Bookmark b : tree) {

            Log.e(TAG, String.format("", sep, b.getTitle(), b.getPageIdx()));

            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }
}
