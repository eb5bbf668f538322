/*
 * Exposes native storage and session actions to Weex JavaScript: saving and reading the logged-in
 * user, patching cached group info, managing task drafts, and filtering file lists by existence.
 * User data is written through UserSession, drafts through DraftTaskModule, and group data through
 * RongUserInfoManager. Methods marked uiThread = true run on the Android main thread. Async
 * results are wrapped in a Result and returned through the JSCallback the page supplies.
 */
package iquest.aiyuangong.com.iquest.weex.module;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.weexbox.core.event.Event;
import com.weexbox.core.model.Result;
import com.weexbox.core.module.BaseModule;
import com.weexbox.core.util.ToastUtil;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Group;

import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.data.cache.CacheEntry;
import iquest.aiyuangong.com.iquest.data.entity.UserInfoEntity;
import iquest.aiyuangong.com.iquest.im.module.RongIMModule;
import iquest.aiyuangong.com.iquest.module.DraftTaskModule;
import iquest.aiyuangong.com.iquest.module.GroupModule;
import iquest.aiyuangong.com.iquest.module.UserSession;
import iquest.aiyuangong.com.iquest.utils.FileUtils2;
import iquest.aiyuangong.com.iquest.utils.UmengUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreModule extends BaseModule {

    // 存储用户头像
    @JSMethod(uiThread = true)
    public void updateUserAvatar(String avatar) {
        UserSession.setUserAvatar(avatar);
    }

    // 存储用户昵称
    @JSMethod(uiThread = true)
    public void updateNickname(String nickname) {
        UserSession.setUserName(nickname);
    }

    // js 传用户相关信息
    @JSMethod(uiThread = true)
    public void setUserInfo(JSONObject info) {
        if (info == null) {
            ToastUtil.showLongToast(IQuestApplication.getAppContext(), "信息为空");
        } else {
            // The incoming JSON is serialized and parsed back as a UserInfoEntity, so only keys
            // that match the entity's properties are carried over.
            UserInfoEntity entity = JSON.parseObject(JSON.toJSONString(info), UserInfoEntity.class);
            // An is_register value of 1 logs a user_register analytics event with mode other_login
            // and the user id before the session is written.
            if (entity.getIs_register() == 1) {
                Map<String, String> properties = new HashMap<>();
                properties.put("mode", "other_login");
                properties.put("id", entity.getId());
                UmengUtil.EventLogger.logEvent("user_register", "注册用户数", properties);
            }
            // The token comes from the raw info object, not the entity. The token and profile are
            // stored first, and the IM connection and the "login" event follow.
            UserSession.setAccessToken(info.getString("access_token"));
            // 保存用户信息
            UserSession.saveUserInfo(entity);
            // 登录融云
            RongIMModule.connectWithToken(IQuestApplication.getResumedActivity(), true);

            Event.Companion.emit("login", null);
        }
    }

    // 保存用户信息
    @JSMethod(uiThread = true)
    public void storeUserInfo(JSONObject info) {
        if (info == null) {
            ToastUtil.showLongToast(IQuestApplication.getAppContext(), "信息为空");
        } else {
            // Only an already stored user is patched; with no stored user the call returns
            // silently. A missing or empty avatar or name keeps the stored value.
            UserInfoEntity entity = UserSession.getUserInfo();
            if (entity == null) {
                return;
            }

            String avatar = info.getString("avatar");
            if (!TextUtils.isEmpty(avatar)) {
                entity.setAvatar(avatar);
            }

            String name = info.getString("name");
            if (!TextUtils.isEmpty(name)) {
                entity.setName(name);
            }
            UserSession.saveUserInfo(entity);
        }
    }

    // js 获取用户相关信息
    @JSMethod(uiThread = false)
    public JSONObject getUserInfo() {
        // The stored user is serialized and every quoted "id" in the text is renamed, so
        // {"id":"42","name":"a"} reaches the page as {"user_id":"42","name":"a"}.
        return JSON.parseObject(JSON.toJSONString(UserSession.getUserInfo()).replace("\"id\"", "\"user_id\""));
    }

    @JSMethod(uiThread = true)
    public void clearUserInfo() {
        UserSession.clearSession();
    }

    //存储组信息
    @JSMethod(uiThread = true)
    public void storeGroupInfo(JSONObject info) {
        String groupId = info.getString("groupId");
        String groupHead = info.getString("groupHead");
        String groupName = info.getString("groupName");
        Group group = RongUserInfoManager.getInstance().getGroupInfo(groupId);
        // An unknown group id does nothing. A non-empty name and a non-empty portrait are each
        // applied.
        if (group != null) {
            if (!TextUtils.isEmpty(groupName)) {
                group.setName(groupName);
            }
            if (!TextUtils.isEmpty(groupHead)) {
                group.setPortraitUri(Uri.parse(groupHead));
            }
            // The chat opens only for a group already known to the cache, using the name and
            // portrait just applied.
            GroupModule.openGroupChat(group);
        }
    }

    /**
     * 给web提供获取草稿的接口
     *
     * @param info     任务本地id
     * @param callBack 结果回调
     */
    @JSMethod(uiThread = false)
    public void getTaskDraft(JSONObject info, JSCallback callBack) {
        // The draft is looked up by the page's taskLocalId. The callback receives that id and the
        // parsed content under data.
        CacheEntry entity = DraftTaskModule.getDraft(info.getString("taskLocalId"));

        JSONObject result = new JSONObject();
        result.put("taskLocalId", entity.getTaskLocalId());
        // The draft body is kept as a JSON string in the cache entry's taskContent and is returned
        // parsed.
        result.put("taskContent", JSON.parseObject(entity.getTaskContent()));
        Result result2 = new Result();
        result2.setData(result);
        callBack.invoke(result2);

    }

    /**
     * 给web提供获取草稿列表的接口
     *
     * @param callBack 结果回调
     */
    @JSMethod(uiThread = false)
    public void getTaskDraftList(JSCallback callBack) {
        List<JSONObject> drafts = DraftTaskModule.listDrafts();

        JSONObject result = new JSONObject();
        // The drafts list goes back to the page under the key taskList inside the Result data.
        result.put("taskList", drafts);
        Result result2 = new Result();
        result2.setData(result);
        callBack.invoke(result2);
    }

    /**
     * 给web提供保存草稿的接口
     *
     * @param info     任务内容
     * @param callBack 调用回调
     */
    @JSMethod(uiThread = false)
    public void saveTaskDraft(JSONObject info, JSCallback callBack) {
        String id = info.getString("taskLocalId");
        String obj = info.getString("taskContent");
        // saveDraft reports failure by returning a message. A null or empty message leaves the
        // Result at its defaults. Any other message sets status -1 and the error text.
        String errormsg = DraftTaskModule.saveDraft(id, obj);

        Result result = new Result();
        if (!TextUtils.isEmpty(errormsg)) {
            result.setStatus(-1);
            result.setError(errormsg);
        }
        callBack.invoke(result);
    }

    /**
     * 给web提供删除草稿的接口
     *
     * @param info     任务本地id
     * @param callBack 调用回调
     */
    @JSMethod(uiThread = false)
    public void delTaskDraft(JSONObject info, JSCallback callBack) {
        String id = info.getString("taskLocalId");
        DraftTaskModule.deleteDraft(id);

        // Deletion always answers with a default Result; no outcome from deleteDraft is checked.
        Result result = new Result();
        callBack.invoke(result);

    }

    /**
     * 检查某个文件是否存在，并返回存在的列表
     */
    @JSMethod(uiThread = false)
    public void checkFileExist(JSONObject info, JSCallback callBack) {
        JSONObject ret = new JSONObject();
        JSONArray newlist = new JSONArray();

        // Input entries keep their order, null entries are skipped, and only objects whose "url"
        // path exists are returned. For example, [{url:a},{url:b}] where only b exists yields
        // files:[{url:b}].
        JSONArray list = info.getJSONArray("files");
        for (int i = 0; i < list.size(); i++) {
            JSONObject file = list.getJSONObject(i);
            if (file != null) {
                String path = file.getString("url");
                if (FileUtils2.fileExists(path)) {
                    newlist.add(file);
                }
            }
        }

        ret.put("files", newlist);
        Result r = new Result();
        r.setData(ret);
        callBack.invoke(r);
    }

}
