/*
 * Exposes network calls to Weex JavaScript: `request` sends a GET or POST and turns the reply into
 * a JSON object for the page, and `upload` sends local files to Qiniu. Each upload file first
 * fetches its own upload token, then `uploadToQiNiu` pushes the file and reports to the same
 * callback. `upload` resets the shared counters `uploadCount` and `currentIndex`, and every upload
 * completion reads them to work out progress. `toHttpCallback` and `ToProgressHttpCallback` map
 * the HTTP library's success and failure into that JSON shape, and force a logout on 401 or 402.
 */
package iquest.aiyuangong.com.iquest.weex.module

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.UpCompletionHandler
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.weexbox.core.extension.toJsonMap
import com.weexbox.core.model.Result
import com.weexbox.core.module.BaseModule
import com.weexbox.core.net.HttpParams
import com.weexbox.core.net.HttpRequestHelper
import com.weexbox.core.net.callback.HttpCallback
import com.weexbox.core.net.callback.HttpStringCallback
import com.weexbox.core.net.entity.HttpBaseEntity
import iquest.aiyuangong.com.common.util.ToastUtils
import iquest.aiyuangong.com.iquest.HostConfig
import iquest.aiyuangong.com.iquest.IQuestApplication
import iquest.aiyuangong.com.iquest.RouteNavigator
import iquest.aiyuangong.com.iquest.data.entity.QiniuTokenEntity
import iquest.aiyuangong.com.iquest.module.JumpActivityModule
import iquest.aiyuangong.com.iquest.module.QiniuUploader
import iquest.aiyuangong.com.iquest.module.UserSession
import iquest.aiyuangong.com.iquest.utils.HttpCallbackUtil
import iquest.aiyuangong.com.iquest.utils.HttpParamsFactory
import iquest.aiyuangong.com.iquest.utils.http.HttpUptokenEntityCallback
import java.util.Date
import java.util.TreeMap

/**
 * Module methods marked with JSMethod run off the UI thread, so the upload counters are changed
 * from network completion callbacks.
 */
class NetworkModule : BaseModule() {

    /**
     * 上传文件数量
     */
    var uploadCount: Int = 0

    /**
     * 上传文件完成的序号
     */
    var currentIndex = 0

    @JSMethod(uiThread = false)
    fun cancelUploadQiniu() {
        QiniuUploader.cancelUpload()
    }

    /**
     * The callback is invoked once with the response; a blank url returns without invoking it at
     * all.
     */
    @JSMethod(uiThread = false)
    fun request(options: Map<String, Any?>, callback: JSCallback) {
        var url: String = options["url"].toString()
        if (TextUtils.isEmpty(url.trim())) {
            return
        }

        // Relative paths are joined to the fixed service host, so "api/x" becomes that host
        // followed by "api/x".
        if (!url.startsWith("http")) {
            url = "https://www.service-host.example/" + url
        }

        // Only the exact text "post" takes the POST branch; any other value, including "POST",
        // sends a GET.
        val method: Any = options["method"] ?: "get"
        // Headers and params are round-tripped through fastjson to turn the Weex map into plain
        // string maps.
        val headers: Map<String, String>? = if (options["headers"] != null) JSON.parse(JSON.toJSONString(options["headers"])) as Map<String, String> else null
        // The content type is read from the header key "contentType" as given by the page, not
        // from a standard header name.
        val contentType: String? = headers?.get("contentType")
        val paramsMap: MutableMap<String, String>? = if (options["params"] != null) JSON.parse(JSON.toJSONString(options["params"])) as MutableMap<String, String> else null
        val params: HttpParams = HttpParams(paramsMap)
        // Every request gets a "timestrap" param holding the current Unix time in whole seconds.
        params.put("timestrap", Date().time / 1000)

        val requestHelper: HttpRequestHelper = HttpRequestHelper(null)
        if (method == "post") {
            // A JSON content type always uses the four-argument post; without one, the build
            // checks below decide whether the extra `true` argument is passed.
            if (contentType != null && contentType.startsWith("application/json")) {
                requestHelper.sendPostJsonRequest(url, headers, params, toHttpCallback(callback))
            } else {
                if (HostConfig.isDevBuild() || (HostConfig.isProductionBuild())) {
                    requestHelper.sendPostJsonRequest(
                        url,
                        headers,
                        params,
                        true,
                        toHttpCallback(callback)
                    )
                } else {
                    requestHelper.sendPostJsonRequest(url, headers, params, toHttpCallback(callback))
                }
            }
        } else {
            // Headers may be null here; params always hold at least the timestamp.
            requestHelper.sendGetRequest(url, headers, params, toHttpCallback(callback))
        }
    }

    /**
     * Options must hold "type" as a String and "files" as a JSONArray, or the casts throw. The
     * callback is kept alive and fires once per file, success or failure.
     */
    @JSMethod(uiThread = false)
    fun upload(options: Map<String, Any?>, completionCallback: JSCallback) {
        val type = options["type"] as String
        val files = options["files"] as JSONArray
        val paths = JSON.parseArray(files.toString(), String::class.java)
        uploadCount = paths.size
        // Resetting here makes progress cover only this batch; a batch started while another is
        // running replaces both counters.
        currentIndex = 0
        // Tokens are requested per file and in parallel, so results can arrive in any order; the
        // index in each result ties it back to its path.
        for ((i, path) in paths.withIndex()) {
            val entity = LoadEntity()
            entity.index = i
            entity.type = type
            entity.url = path
            requestUploadToken(entity, completionCallback)
        }
    }

    /**
     * Fetches a Qiniu token for one file and, on a non-null token, chains straight into the
     * upload; a null token and a failed request both report status -1 with the same message.
     */
    fun requestUploadToken(loadEntity: LoadEntity, completionCallback: JSCallback) {
        val callback: HttpUptokenEntityCallback<QiniuTokenEntity> = object :
            HttpUptokenEntityCallback<QiniuTokenEntity>() {
            override fun onSuccess(entity: QiniuTokenEntity?, requestId: Int) {
                if (null != entity) {
                    uploadToQiNiu(loadEntity, entity, completionCallback)
                } else {
                    val result = Result()
                    result.status = -1
                    result.error = "服务器异常，稍后重试"
                    completionCallback.invokeAndKeepAlive(result)
                }
            }

            override fun onFail(
                httpStatus: Int,
                code: Int,
                errorCode: Int,
                message: String?,
                data: String?
            ) {
                val result = Result()
                result.status = -1
                result.error = "服务器异常，稍后重试"
                completionCallback.invokeAndKeepAlive(result)
            }
        }
        val params = HttpParamsFactory.createTimestampParams()
        params.put("appId", "iquest")
        // Only type "img" goes to the image group; every other type, not just "video", goes to the
        // video group and directory.
        if (loadEntity.type == LoadEntity.typePic) {
            params.put("group", "iquestimage")
            params.put("uploadDir", "iquestimage/")
        } else {
            params.put("group", "iquestvideo")
            params.put("uploadDir", "iquestvideo/")
        }
        // The token request goes through the application's no-filter helper, not a fresh
        // HttpRequestHelper as in `request`.
        IQuestApplication.getNoFilterHttpRequest().sendGetRequest(
            "https://www.service-host.example/api/common/file/uptoken",
            null,
            params,
            false,
            HttpCallbackUtil.wrap(callback)
        )
    }

    /**
     * `loadEntity.url` is lateinit, so calling this for an entity whose url was never set throws.
     */
    fun uploadToQiNiu(
        loadEntity: LoadEntity,
        entity: QiniuTokenEntity,
        completionCallback: JSCallback
    ) {
        QiniuUploader.uploadFile(
            activity,
            loadEntity.type,
            entity,
            loadEntity.url!!,
            object : UpCompletionHandler {
                override fun complete(key: String?, info: ResponseInfo, response: org.json.JSONObject?) {
                    // The public address is the token's host followed by the key the upload
                    // returned.
                    val fileUrl = entity.host + key
                    if (info.isOK) {
                        currentIndex++

                        val result = Result()
                        result.status = 200
                        // Integer percentage of the batch: with 3 files, successes give 33, 66 and
                        // 100. A failed file never raises `currentIndex`, so progress then stays
                        // below 100.
                        result.progress = currentIndex * 100 / uploadCount
                        val data = TreeMap<String, Any?>()
                        data["url"] = fileUrl
                        data["index"] = loadEntity.index
                        result.data = data
                        completionCallback.invokeAndKeepAlive(result)
                    } else {
                        val result = Result()
                        result.status = -1
                        result.error = "上传失败，请检查网络"
                        completionCallback.invokeAndKeepAlive(result)
                    }
                }
            })
    }

    /**
     * Builds a one-shot callback: each outcome calls `jsCallback.invoke` once, which suits single
     * replies rather than progress streams.
     */
    fun toHttpCallback(jsCallback: JSCallback): HttpCallback<String> {
        return object : HttpStringCallback() {

            override fun onFail(
                httpStatus: Int,
                code: Int,
                errorCode: Int,
                message: String?,
                data: String?
            ) {
                val result = JSONObject()
                // The reported status is the business `code`, not `httpStatus`.
                result["status"] = code
                result["error"] = message
                // The body is parsed only when it starts with "{" and ends with "}"; arrays and
                // plain text are replaced by an empty string.
                if (data != null && data.startsWith("{") && data.endsWith("}")) {
                    result["data"] = data.toJsonMap()
                } else {
                    result["data"] = ""
                }
                // A 401 or 402 in either code or errorCode logs the user out. It switches to the
                // first main tab, clears the session and opens login, and only then shows the
                // toast. The page still receives the failure result afterwards.
                if (401 == code || 401 == errorCode || 402 == code || 402 == errorCode) {
                    JumpActivityModule.switchMainTab(0)
                    UserSession.clearSession()
                    RouteNavigator.openLogin()
                    if (401 == code || 401 == errorCode) {
                        ToastUtils.showLong(
                            IQuestApplication.getAppContext(),
                            "您的登录信息已过期，为保证账号安全，请您重新登录"
                        )
                    } else {
                        ToastUtils.showLong(
                            IQuestApplication.getAppContext(),
                            "您的账号已在别的设备登录，请重新登录"
                        )
                    }
                }
                jsCallback.invoke(result)
            }

            override fun onSuccess(entity: String?, requestId: Int) {
                val dataJson = JSONObject()
                // Successful bodies are wrapped as code "0" with an empty msg, so the page sees
                // {status:200, error:"", data:{code, msg, data}}.
                val resultJson = JSON.parseObject("{'code':'0','msg':'','data':''}")
                // An empty or null body leaves the inner data as the empty string from the
                // template.
                if (null != entity && !TextUtils.isEmpty(entity)) {
                    // The first character picks the parse: "[" gives a JSON array, "{" gives a
                    // map, and anything else is passed through as raw text.
                    if (entity.startsWith("[")) {
                        resultJson["data"] = JSON.parseArray(entity)
                    } else if (entity.startsWith("{")) {
                        resultJson["data"] = entity.toJsonMap()
                    } else {
                        resultJson["data"] = entity
                    }
                }

                dataJson["status"] = 200
                dataJson["error"] = ""
                dataJson["data"] = resultJson
                jsCallback.invoke(dataJson)
            }
        }
    }

    /**
     * Like `toHttpCallback`, but also forwards upload or download progress to a second kept-alive
     * callback.
     */
    fun ToProgressHttpCallback(
        jsCallback: JSCallback,
        progressCallback: JSCallback
    ): HttpCallback<String>? {

        return object : HttpStringCallback() {

            override fun inProgress(progress: Float, total: Long, id: Int) {
                super.inProgress(progress, total, id)
                // Sends the raw progress float from the library, not a percentage computed here.
                progressCallback.invokeAndKeepAlive(progress)
            }

            override fun onFail(
                httpStatus: Int,
                code: Int,
                errorCode: Int,
                message: String?,
                data: String?
            ) {
                val result = JSONObject()
                result["status"] = code
                result["error"] = message
                if (data != null && data.startsWith("{") && data.endsWith("}")) {
                    result["data"] = data.toJsonMap()
                } else {
                    result["data"] = ""
                }
                if (401 == code || 401 == errorCode || 402 == code || 402 == errorCode) {
                    JumpActivityModule.switchMainTab(0)
                    UserSession.clearSession()
                    RouteNavigator.openLogin()
                    if (401 == code || 401 == errorCode) {
                        ToastUtils.showLong(
                            IQuestApplication.getAppContext(),
                            "您的登录信息已过期，为保证账号安全，请您重新登录"
                        )
                    } else {
                        ToastUtils.showLong(
                            IQuestApplication.getAppContext(),
                            "您的账号已在别的设备登录，请重新登录"
                        )
                    }
                }
                jsCallback.invoke(result)
            }

            override fun onSuccess(t: String?, requestId: Int) {
                val dataJson = JSONObject()
                val resultJson = JSON.parseObject("{'code':'0','msg':'','data':''}")
                if (null != t && !TextUtils.isEmpty(t)) {
                    if (t.startsWith("[")) {
                        resultJson["data"] = JSON.parseArray(t)
                    } else if (t.startsWith("{")) {
                        resultJson["data"] = t.toJsonMap()
                    } else {
                        resultJson["data"] = t
                    }
                }

                dataJson["status"] = 200
                // This variant puts the empty error under "errorMsg", while `toHttpCallback` uses
                // "error".
                dataJson["errorMsg"] = ""
                dataJson["data"] = resultJson
                jsCallback.invoke(dataJson)
            }
        }
    }

    /**
     * Describes one file in an upload batch. `index` stays -1 until `upload` sets it, and `type`
     * and `url` must be set before use because they are lateinit.
     */
    class LoadEntity : HttpBaseEntity() {
        var index: Int = -1
        lateinit var type: String
        lateinit var url: String

        companion object {
            private var TYPE_PIC = "img"
            private var TYPE_VIDEO = "video"

            /**
             * Compared against `type` in `requestUploadToken` to choose the image group; "img" is
             * the only value given special handling.
             */
            val typePic: String
                get() = TYPE_PIC

            val typeVideo: String
                get() = TYPE_VIDEO
        }
    }
}
