/*
 * Files a report about a user or a piece of content by posting its fields as JSON to the report
 * endpoint through the shared HTTP client.
 */
package iquest.aiyuangong.com.iquest.module;

import com.weexbox.core.net.HttpParams;
import com.weexbox.core.net.callback.HttpStringCallback;

import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.utils.HttpCallbackUtil;
import iquest.aiyuangong.com.iquest.utils.HttpParamsFactory;

/**
 * 举报相关 HTTP 调用。
 */
public class ReportApi {

    /**
     * The four arguments go out as reported_user_id, report_type, content_type and content_id
     * beside the timestamp fields; the callback gets the reply as a string.
     */
    public static void createReport(String reportedUserId, int reportType,
                                    String contentType, String contentId,
                                    HttpStringCallback callback) {
        HttpParams params = HttpParamsFactory.createTimestampParams();
        params.put("reported_user_id", reportedUserId);
        params.put("report_type", reportType);
        params.put("content_type", contentType);
        params.put("content_id", contentId);
        IQuestApplication.getHttpRequest().sendPostJsonRequest(
                "https://www.service.example/api/report/create", null, params, false,
                HttpCallbackUtil.wrap(callback));
    }
}
