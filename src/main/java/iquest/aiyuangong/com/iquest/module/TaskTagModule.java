/*
 * Keeps the task tags shown in the app in two preference strings of id:name:type entries separated
 * by semicolons. allTags holds every tag from the server, and TaskTags holds the user's own list,
 * seeded with three type-1 defaults. syncTaskTags seeds TaskTags once and then refreshes allTags
 * from the server. getLocalTaskTags and getTaskTags read both strings back into TagInfo lists, so
 * their results depend on whether a sync has already succeeded. The remaining methods fetch a
 * tag's header and its paged works or tasks through the unfiltered HTTP client.
 */
package iquest.aiyuangong.com.iquest.module;

import android.text.TextUtils;

import com.weexbox.core.net.HttpParams;
import com.weexbox.core.net.callback.HttpEntityCallback;
import com.weexbox.core.net.callback.HttpListEntityCallback;

import iquest.aiyuangong.com.common.util.PreferenceHelper;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.data.entity.TagInfoEntity;
import iquest.aiyuangong.com.iquest.data.entity.TaskGroupEntity;
import iquest.aiyuangong.com.iquest.data.entity.WorksEntity;
import iquest.aiyuangong.com.iquest.utils.HttpCallbackUtil;
import iquest.aiyuangong.com.iquest.utils.HttpParamsFactory;
import iquest.aiyuangong.com.iquest.widget.FlowLayout.TagInfo;

import java.util.ArrayList;
import java.util.List;

public class TaskTagModule {

    public static void syncTaskTags() {
        // On success every tag is written as id:name:type followed by a semicolon, so two tags
        // give 1:a:1;4:b:0; with the last entry also ending in a semicolon. A name holding a colon
        // or semicolon would break the parsing in the readers below.
        HttpListEntityCallback taskTagCallback = new HttpListEntityCallback<List<TagInfo>>() {
            @Override
            public void onSuccess(List<TagInfo> data, int id) {
                if (data == null) {
                    return;
                }
                String allTags = "";
                for (TagInfo tagInfo : data) {
                    allTags = allTags + tagInfo.tagId + ":" + tagInfo.tagName + ":" + tagInfo.tagType + ";";
                }
                PreferenceHelper.getInstance(IQuestApplication.getAppContext()).putString("allTags", allTags);
            }

            // Failures are ignored, and allTags keeps its previous value.
            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {

            }
        };


        // The clearTags flag makes the seeding run once. While the flag is 0, TaskTags is reset to
        // the defaults and the flag is set to 1 before the request goes out, so later syncs never
        // touch TaskTags.
        String clearTagsFlag = PreferenceHelper.getInstance(IQuestApplication.getAppContext()).getString("clearTags", "0");
        if (clearTagsFlag.equals("0")) {
            String defaultTags = "1:推荐:1;2:距离:1;3:最新:1";
            PreferenceHelper.getInstance(IQuestApplication.getAppContext()).putString("TaskTags", defaultTags);
            PreferenceHelper.getInstance(IQuestApplication.getAppContext()).putString("clearTags", "1");
        }

        IQuestApplication.getNoFilterHttpRequest().sendGetRequest("https://www.sample-host.example/api/search/getTaskTag", null, null, false, HttpCallbackUtil.wrap(taskTagCallback));
    }


    /**
     * Returns the type-0 tags from allTags that are not already in TaskTags, in server order.
     */
    public static List<TagInfo> getLocalTaskTags() {
        List<TagInfo> groups = new ArrayList<>();
        String tags = PreferenceHelper.getInstance(IQuestApplication.getAppContext()).getString("TaskTags", "1:推荐:1;2:距离:1;3:最新:1");
        String allTags = PreferenceHelper.getInstance(IQuestApplication.getAppContext()).getString("allTags", "");

        String[] taskTags = tags.split(";");

        for (int i = 0; i < taskTags.length; i++) {
            // The loop stops at the first empty entry of TaskTags, so entries after an empty
            // segment are not removed from allTags.
            if (TextUtils.isEmpty(taskTags[i])) {
                break;
            } else {
                // A match needs the whole id:name:type entry, and wrapping both sides in
                // semicolons keeps 1:a:1 from matching inside 11:a:1. Example: allTags
                // 1:a:1;4:b:0;5:c:0; and TaskTags 4:b:0 leave ;1:a:1;5:c:0;, and the loop below
                // then keeps only 5:c.
                if ((";" + allTags).contains(";" + taskTags[i] + ";")) {
                    allTags = (";" + allTags).replace(";" + taskTags[i] + ";", ";");
                }
            }
        }
        // Each semicolon prefix added by replace produces an empty leading segment, which the
        // isEmpty check skips. Every kept entry must have three fields with a numeric type, or
        // parsing throws.
        String[] allTaskTages = allTags.split(";");
        for (int i = 0; i < allTaskTages.length; i++) {
            if (!TextUtils.isEmpty(allTaskTages[i])) {
                String[] taskTag = allTaskTages[i].split(":");
                if (Integer.parseInt(taskTag[2]) == 0) {
                    TagInfo tagInfo = new TagInfo();
                    tagInfo.tagId = taskTag[0];
                    tagInfo.tagName = taskTag[1];
                    tagInfo.tagType = Integer.parseInt(taskTag[2]);
                    groups.add(tagInfo);
                }
            }
        }
        return groups;
    }

    /**
     * Builds the list in three passes. First come type-1 tags from allTags, then the user's type-0
     * tags from TaskTags, and only if both gave nothing the type-1 tags of TaskTags. With type
     * select each name gets a # prefix, and type must not be null.
     */
    public static ArrayList<TagInfo> getTaskTags(String type) {
        ArrayList<TagInfo> groups = new ArrayList<>();

        String tags = PreferenceHelper.getInstance(IQuestApplication.getAppContext()).getString("TaskTags", "1:推荐:1;2:距离:1;3:最新:1");
        String allTags = PreferenceHelper.getInstance(IQuestApplication.getAppContext()).getString("allTags", "");

        String[] taskTags = tags.split(";");
        String[] allTaskTages = allTags.split(";");

        // Before any successful sync allTags is empty, so its split gives one empty string and
        // this loop stops at once.
        for (int i = 0; i < allTaskTages.length; i++) {
            if (TextUtils.isEmpty(allTaskTages[i])) {
                break;
            } else {
                String[] taskTag = allTaskTages[i].split(":");
                if (1 == Integer.parseInt(taskTag[2])) {
                    TagInfo tagInfo = new TagInfo();
                    tagInfo.tagId = taskTag[0];
                    tagInfo.tagName = type.equals("select") ? "#" + taskTag[1] : taskTag[1] ;
                    tagInfo.tagType = Integer.parseInt(taskTag[2]);
                    groups.add(tagInfo);
                }
            }
        }

        for (int i = 0; i < taskTags.length; i++) {
            if (TextUtils.isEmpty(taskTags[i])) {
                break;
            } else {
                String[] taskTag = taskTags[i].split(":");
                if (Integer.parseInt(taskTag[2]) == 0) {
                    TagInfo tagInfo = new TagInfo();
                    tagInfo.tagId = taskTag[0];
                    tagInfo.tagName = type.equals("select") ? "#" + taskTag[1] : taskTag[1] ;
                    tagInfo.tagType = Integer.parseInt(taskTag[2]);
                    groups.add(tagInfo);
                }
            }
        }

        // Fallback example: with no sync yet and the default TaskTags, the first two passes add
        // nothing, so this pass returns the three default tags with ids 1, 2 and 3.
        if (groups.size() == 0) {
            for (int i = 0; i < taskTags.length; i++) {
                if (TextUtils.isEmpty(taskTags[i])) {
                    break;
                } else {
                    String[] taskTag = taskTags[i].split(":");
                    if (1 == Integer.parseInt(taskTag[2])) {
                        TagInfo tagInfo = new TagInfo();
                        tagInfo.tagId = taskTag[0];
                        tagInfo.tagName = type.equals("select") ? "#" + taskTag[1] : taskTag[1] ;
                        tagInfo.tagType = Integer.parseInt(taskTag[2]);
                        groups.add(tagInfo);
                    }
                }
            }

        }
        return groups;
    }


    /**
     * 获取话题头部信息
     */
    public static void getTagHeadInfo(String tagId, String tagType, HttpEntityCallback<TagInfoEntity> callback) {
        // Uses plain HttpParams, so unlike the other requests no timestamp parameters are added;
        // only the tag id is sent.
        HttpParams httpParams = new HttpParams();
        httpParams.put("id", tagId);
        IQuestApplication.getNoFilterHttpRequest().sendGetRequest("https://www.sample-host.example/api/tag/tagHeadInfo", null, httpParams, false, HttpCallbackUtil.wrap(callback));
    }


    /**
     * Pages through a tag's content twenty at a time, using the last id of the previous page as
     * the cursor.
     */
    public static void getTagWorks(String tagId, String sortType, String last_id, HttpListEntityCallback<WorksEntity> callback) {
        HttpParams httpParams = HttpParamsFactory.createTimestampParams();
        httpParams.put("id", tagId);
        httpParams.put("type", sortType);
        httpParams.put("page_size", 20);
        httpParams.put("last_id", last_id);
        IQuestApplication.getNoFilterHttpRequest().sendPostRequest("https://www.sample-host.example/api/tag/getTagListBySystemId", null, httpParams, false, HttpCallbackUtil.wrap(callback));
    }

    /**
     * Posts exactly the same request as getTagWorks; only the type the reply is parsed into
     * differs.
     */
    public static void getTagTasks(String tagId, String sortType, String last_id, HttpEntityCallback<TaskGroupEntity> callback) {
        HttpParams httpParams = HttpParamsFactory.createTimestampParams();
        httpParams.put("id", tagId);
        httpParams.put("type", sortType);
        httpParams.put("page_size", 20);
        httpParams.put("last_id", last_id);
        IQuestApplication.getNoFilterHttpRequest().sendPostRequest("https://www.sample-host.example/api/tag/getTagListBySystemId", null, httpParams, false, HttpCallbackUtil.wrap(callback));
    }

}
