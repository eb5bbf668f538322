/*
 * Receives a download's progress and final outcome, each call tagged with the caller's type, the
 * URL and the target path.
 */
package iquest.aiyuangong.com.common.util.net.download;

public interface DownloadListener {

    void onProgress(int type, String url, String filePath, float progress);

    void onFailure(int type, String url, String filePath);

    void onSuccess(int type, String url, String filePath);

}
