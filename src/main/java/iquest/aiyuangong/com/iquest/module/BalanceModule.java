/*
 * Sends GET requests for the current user's account balance through the application's shared HTTP
 * client. Each caller's typed callback receives the reply only after HttpCallbackUtil.wrap has
 * wrapped it.
 */
package iquest.aiyuangong.com.iquest.module;

import com.weexbox.core.net.HttpParams;
import com.weexbox.core.net.callback.HttpEntityCallback;

import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.data.BalanceEntity;
import iquest.aiyuangong.com.iquest.data.entity.BalanceCountEntity;
import iquest.aiyuangong.com.iquest.utils.HttpCallbackUtil;
import iquest.aiyuangong.com.iquest.utils.HttpParamsFactory;

public class BalanceModule {

    /**
     * 获取用户当前登录余额
     */
    public static void getBalance(HttpEntityCallback<BalanceEntity> callback) {
        HttpParams httpParams = HttpParamsFactory.createTimestampParams();
        // Asks for the balance in the CNY currency, next to the timestamp parameters from the
        // factory.
        httpParams.put("symbol", "CNY");
        IQuestApplication.getHttpRequest().sendGetRequest("https://www.sample-host.example/api/account/balanceV2", null, httpParams, false, HttpCallbackUtil.wrap(callback));
    }

    /**
     * 获取用户当前登录余额统计
     */
    public static void getBalanceCount(HttpEntityCallback<BalanceCountEntity> callback) {
        // Calls the same endpoint as getBalance but with no parameters at all, so neither a
        // timestamp nor a currency symbol is sent, and the reply is parsed as a count entity.
        IQuestApplication.getHttpRequest().sendGetRequest("https://www.sample-host.example/api/account/balanceV2", null, null, false, HttpCallbackUtil.wrap(callback));
    }
}
