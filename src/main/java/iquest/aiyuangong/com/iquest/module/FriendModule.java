/*
 * Posts a JSON request that adds or removes a friend of the current user, sending the friend id
 * and an operation type through the shared HTTP client.
 */
package iquest.aiyuangong.com.iquest.module;

import com.weexbox.core.net.HttpParams;
import com.weexbox.core.net.callback.HttpEntityCallback;

import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.utils.HttpCallbackUtil;
import iquest.aiyuangong.com.iquest.utils.HttpParamsFactory;

public class FriendModule {

    /**
     * 添加与删除好友
     */
    public static void changeFriend(String friendId, boolean isAdd, HttpEntityCallback<String> callback) {
        HttpParams httpParams = HttpParamsFactory.createTimestampParams();
        httpParams.put("friend_id", friendId);
        // The server takes type 1 for adding and type 0 for removing, so the boolean maps straight
        // onto these codes.
        if (isAdd) {
            httpParams.put("type", 1);
        } else {
            //删除好友
            httpParams.put("type", 0);
        }
        IQuestApplication.getHttpRequest().sendPostJsonRequest("https://www.sample-host.example/api/friends/changeFriends", null, httpParams, false, HttpCallbackUtil.wrap(callback));

    }
}
