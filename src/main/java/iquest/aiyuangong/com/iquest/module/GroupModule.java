/*
 * Joins a group through a JSON POST to the server. Separately, it refreshes the IM layer's cached
 * data for a group when that group's chat is opened.
 */
package iquest.aiyuangong.com.iquest.module;

import com.weexbox.core.net.HttpParams;
import com.weexbox.core.net.callback.HttpEntityCallback;

import io.rong.imlib.model.Group;

import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.im.module.RongIMModule;
import iquest.aiyuangong.com.iquest.utils.HttpCallbackUtil;
import iquest.aiyuangong.com.iquest.utils.HttpParamsFactory;

public class GroupModule {

    /**
     * 加入群组
     */
    public static void joinGroup(int groupId, HttpEntityCallback<String> callback) {
        HttpParams httpParams = HttpParamsFactory.createTimestampParams();
        // The numeric group id is sent with the timestamp parameters, and the reply reaches the
        // callback as a string.
        httpParams.put("group_id", groupId);
        IQuestApplication.getHttpRequest().sendPostJsonRequest("https://www.sample-host.example/api/group/joinGroup", null, httpParams, false, HttpCallbackUtil.wrap(callback));
    }


    /**
     * 打开群组
     */
    public synchronized static void openGroupChat (Group group) {
        // The method is synchronized on the class, so concurrent openings refresh the group cache
        // one at a time; joinGroup is not part of that lock.
        RongIMModule.refreshGroupCache(group);
    }
}
