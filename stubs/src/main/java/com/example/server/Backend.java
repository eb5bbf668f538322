package com.example.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.RongIMClient;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/*
 * Stands in for the iQuest app's backend (the *.example hosts in the code), which can't be had: the
 * in-memory state of one ApiServer and its api/... endpoints (SMS login, profiles, follows, videos,
 * comments, tasks, tags, music, banners, IM info, groups (their members synced into the IM cloud),
 * wallet, orders, reports). A reply is the "data" of {code, msg, data}, computed from the state; an
 * ApiError is an error reply. Keys starting with "_"
 * are internal and never sent. Participation status: 1 applied, 2 invited, 3 doing, 4 done and
 * awaiting confirmation, 5 confirmed, 6 application rejected. Tag ids 1-3 are the task list's sort
 * tabs (推荐, 距离, 最新), so the seed tags start at 11.
 */
final class Backend {
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final class Req {
        final JSONObject p, me;

        Req(JSONObject p, JSONObject me) {
            this.p = p;
            this.me = me;
        }

        String s(String k) {
            String v = p.getString(k);
            return v == null ? "" : v.trim();
        }

        int i(String k) {
            try {
                return p.getIntValue(k);
            } catch (RuntimeException e) {
                throw err(40001, "参数错误: " + k);
            }
        }

        JSONObject me() {
            return must(me, 401, "请先登录");
        }

        String uid() {
            return id(me());
        }

        String vid() {
            return me == null ? "" : id(me);
        }
    }

    /** The release offered to older versions, and the oldest version still allowed (older ones must update). */
    private static final String LATEST_VERSION = "1.0.0", OLDEST_ALLOWED_VERSION = "0.9.0";
    final String origin;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random rnd = new Random();
    private final Map<String, JSONObject> users = new LinkedHashMap<>(), sms = new HashMap<>(), comments = new LinkedHashMap<>(),
            groups = new LinkedHashMap<>(), orders = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> videos = new LinkedHashMap<>(), tasks = new LinkedHashMap<>(), parts = new LinkedHashMap<>(),
            tags = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>(), openids = new HashMap<>();
    private final Set<String> kicked = new HashSet<>(), likes = new HashSet<>(), follows = new HashSet<>(), blacklist = new HashSet<>();
    private final List<JSONObject> music = new ArrayList<>(), banners = new ArrayList<>(), popups = new ArrayList<>(),
            incomes = new ArrayList<>(), reports = new ArrayList<>();
    private int seq = 100, userSeq = 10000;
    /** The operators' setting: a new mobile signs up only with an invitation code. */
    private boolean signUpNeedsInvitation;

    Backend(String origin) {
        this.origin = origin;
        String[][] us = {{"小鱼", "13800000001", "1", "22.5431", "114.0579"}, {"阿木", "13800000002", "1", "22.5560", "114.0920"},
                {"星河设计", "13800000003", "2", "22.5200", "113.9300"}};
        for (String[] u : us) put(newUser(u[1], u[0]), "gender", u[2], "latitude", u[3], "longitude", u[4], "is_initialize", 1, "is_verify", 1);
        // The system accounts the app names (ImUserModule.isSystemUser); 10000 it builds itself.
        for (String[] u : new String[][]{{"20000", "官方助手"}, {"30000", "客服专员"}}) put(newUser(u[0], null, u[1]), "is_initialize", 1);
        String[] tagNames = {"设计", "摄影", "跑腿", "家教"};
        for (int i = 1; i <= tagNames.length; i++) {
            tags.put(10 + i, obj("id", 10 + i, "tag_id", 10 + i, "tag_contents", tagNames[i - 1], "is_system", 1, "file_path", image("tag/" + i + ".png"),
                    "guide_image", i == 1 ? image("tag/guide" + i + ".png") : "", "apply_url", i == 1 ? agreement("toMainPage", obj("toIndex", 4)) : ""));
        }
        put(users.get("10003"), "is_geek", 1, "enterprise_id", 1, "enterprise", obj("id", "1", "name", "星河设计工作室", "industry", "设计",
                "scale", "10-50人", "website", "https://www.xinghe.example", "address", "深圳市南山区", "status", 1)).getJSONArray("_geek").add(11);
        follows.addAll(Arrays.asList("10002>10001", "10001>10003", "10003>10001"));
        JSONObject v1 = addVideo("10001", "夜色里的江边", 1, "0", 12);
        addVideo("10002", "周末跑腿日常", 1, "0", 13);
        JSONObject v3 = addVideo("10003", "LOGO设计服务", 5, "99.00", 11);
        addVideo("10001", "清晨的公园", 1, "0", 12);
        JSONObject t1 = addTask("10001", "拍一段城市夜景", 1, "20.00", 3, 1, 12);
        addTask("10002", "帮忙设计一个活动海报", 2, "50.00", 1, 2, 11).put("_geek", 11);
        addTask("10003", "代取快递到小区门口", 3, "5.00", 2, 0, 13);
        newPart(t1, "10003").put("status", 1);
        comment("10002", v1.getIntValue("id"), 0, "拍得真好", null);
        comment("10003", 0, t1.getIntValue("id"), "什么时候截止？", null);
        groups.put("1", synced(obj("groupId", "1", "groupName", "夜景拍摄群", "groupIcon", image("group/1.png"), "groupMasterId", "10001",
                "_members", new JSONArray().fluentAdd("10001").fluentAdd("10003"))));
        String[][] ms = {{"轻快的早晨", "轻松", "8"}, {"城市节拍", "热门", "10"}, {"夜空", "热门", "6"}};
        for (String[] m : ms) {
            String key = "music/" + (++seq) + ".wav";
            files.put(key, wav(Integer.parseInt(m[2]), 220 + 110 * music.size()));
            music.add(obj("id", seq, "music_name", m[0], "classify", m[1], "download_url", url(key), "playtime_seconds", Integer.parseInt(m[2])));
        }
        // The release package behind version/check's download_url: an empty zip, not signed with the app's key.
        files.put("app/iquest-" + LATEST_VERSION + ".apk", Arrays.copyOf(new byte[]{'P', 'K', 5, 6}, 22));
        long now = now();
        String[][] bs = {{"1", "夜景任务招募中", "taskDetails", "id", id(t1)}, {"4", "达人服务", "videoCommand", "id", id(v3)},
                {"splash", "开屏", "toMainPage", "toIndex", "1"}};
        for (String[] b : bs) {
            banners.add(obj("id", ++seq, "type", b[0], "title", b[1], "img_url", image("banner/" + b[0] + ".png"), "url", agreement(b[2], obj(b[3], b[4])),
                    "display_rule", b[0].equals("splash") ? "once" : "every_time", "updated_at", now));
        }
        for (int login = 0; login <= 1; login++) {
            popups.add(obj("id", ++seq, "title", login == 1 ? "新手任务" : "欢迎来到iQuest", "description", "", "img_url", image("popup/" + seq + ".png"),
                    "url", agreement("toMainPage", obj("toIndex", 1)), "url_name", "去看看", "sort", login, "is_need_login", login,
                    "start_at", now - 86400, "end_at", now + 30 * 86400L, "is_popup", 1, "status", 1, "created_at", now, "updated_at", now));
        }
        // An activity the operators run: the official account's video, whose button and badge open the night-shoot task.
        JSONObject act = addVideo("20000", "城市夜景摄影大赛", 4, "0", 12);
        String link = agreement("taskDetails", obj("id", id(t1)));
        put(act, "btn_text", "立即参加", "has_act", 1, "activity_id", ++seq, "task_act", obj("avatar", image("activity/" + seq + ".png"), "url", link),
                "activity", obj("id", seq, "title", act.getString("video_name"), "description", "", "img_url", image("activity/" + seq + "_cover.png"),
                        "url", link, "url_name", "立即参加", "start_at", String.valueOf(now), "end_at", String.valueOf(now + 30 * 86400L), "status", "1",
                        "is_popup", 0, "created_at", now, "updated_at", now));
    }

    synchronized String lastCode(String mobile) {
        JSONObject s = sms.get(mobile);
        return s == null ? null : s.getString("code");
    }

    synchronized byte[] file(String key) {
        return files.get(key);
    }

    synchronized void putFile(String key, byte[] data) {
        files.put(key, data);
    }

    synchronized Object call(String api, JSONObject params, String token) {
        JSONObject me = null;
        if (token != null && !token.isEmpty()) {
            String uid = tokens.get(token);
            if (uid == null && !Arrays.asList("auth/sendCode", "auth/login", "auth/isBindMobile", "auth/loginWithThirdPlatform").contains(api)) {
                throw kicked.contains(token) ? err(402, "您的账号已在别的设备登录") : err(401, "登录已过期，请重新登录");
            }
            me = uid == null ? null : put(users.get(uid), "_seen", now());
        }
        Req r = new Req(params, me);
        switch (api) {
            case "auth/sendCode": return sendCode(r);
            case "auth/login": return login(r);
            case "auth/isBindMobile": {
                JSONObject u = users.get(openids.get(r.s("platform") + ":" + r.s("openid")));
                return u != null && u.getString("mobile") != null ? obj("is_bind_mobile", true, "data", session(u, false)) : obj("is_bind_mobile", false);
            }
            case "auth/loginWithThirdPlatform": return thirdLogin(r);
            case "auth/aliPayLoginStr":
                // Carries no sign_type or sign fields, which Alipay's auth info strings must have.
                return "apiname=com.alipay.account.auth&app_id=iquest&biz_type=openservice&product_id=APP_FAST_LOGIN&scope=kuaijie"
                        + "&auth_type=AUTHACCOUNT&target_id=" + r.uid() + hex(8);
            case "user/bindAliPay":
                if (r.s("alipay_user_id").isEmpty()) throw err(40001, "支付宝账号为空");
                put(r.me(), "is_bind_ali", 1, "_alipay", r.s("alipay_user_id"));
                return obj("is_bind_ali", 1);
            case "user/getOne": return userView(user(r.s("user_id").isEmpty() ? r.uid() : r.s("user_id")), me);
            case "user/getRongUserInfo": {
                JSONObject u = user(r.s("user_id"));
                return obj("userId", id(u), "userName", u.getString("name"), "userAvatar", u.getString("avatar"), "owner", false);
            }
            case "user/checkOnlineAndSendTips": {
                r.me();
                JSONObject u = user(r.s("user_id"));
                boolean online = now() - u.getLongValue("_seen") < 300;
                if (!online) u.put("_tips", u.getIntValue("_tips") + 1);
                return obj("user_id", id(u), "is_online", online ? 1 : 0, "is_send_tips", online ? 0 : 1);
            }
            case "user/getGeekGuide":
                for (JSONObject t : tags.values()) {
                    if (!t.getString("guide_image").isEmpty()) return obj("url", t.getString("apply_url"), "img_url", t.getString("guide_image"));
                }
                return null;
            case "user/getMyTaskCount": return obj("count", myTaskCount(r.uid()));
            case "v2/user/userNews": {
                String uid = r.s("user_id").isEmpty() ? r.uid() : id(user(r.s("user_id")));
                return put(page(news(uid, me), r, 10), "user_id", uid);
            }
            case "friends/changeFriends": {
                String a = r.uid(), b = id(user(r.s("friend_id")));
                if (a.equals(b)) throw err(40001, "不能关注自己");
                if (r.i("type") == 1) follows.add(a + ">" + b); else follows.remove(a + ">" + b);
                return obj("friend_id", b, "is_follow", r.i("type") == 1 ? 1 : 0, "is_friend", follows.contains(a + ">" + b) && follows.contains(b + ">" + a) ? 1 : 0);
            }
            case "video/getVideoList": {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject v : desc(videos)) if (visible(v) && !blacklist.contains(r.vid() + ":" + id(v))) l.add(videoView(v, me));
                return page(front(l, r.s("first_id")), r, 20);
            }
            case "video/getOne": return videoView(video(r.i("video_id")), me);
            case "video/addVideolike": return like(r, video(r.i("video_id")), "v:");
            case "v2/video/addVideolike": return like(r, task(r.i("task_id")), "t:");
            case "video/share": return share(r, video(r.i("video_id")));
            case "v2/video/share": return share(r, task(r.i("task_id")));
            case "video/addVideoToBlackList":
                blacklist.add(r.uid() + ":" + id(video(r.i("video_id"))));
                return obj("video_id", r.i("video_id"));
            case "video/delVideo":
                owned(video(r.i("video_id")), r).put("_deleted", true);
                return obj("video_id", r.i("video_id"));
            case "video/addVideo": return newVideo(r);
            case "video/getMyVideoShow": {
                String uid = id(user(r.s("user_id")));
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject v : desc(videos)) if (visible(v) && uid.equals(v.getString("user_id"))) l.add(videoView(v, me));
                return page(l, r, 10);
            }
            case "video/getMyTask": {
                String uid = id(user(r.s("user_id")));
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject t : desc(tasks)) {
                    if (!gone(t) && uid.equals(t.getString("user_id"))) {
                        l.add(put(taskView(t, me), "task_id", t.getIntValue("id"), "video_name", t.getString("task_name"), "task", taskView(t, me)));
                    }
                }
                return page(l, r, 10);
            }
            case "video/getImService": {
                JSONObject v = video(r.i("video_id"));
                return obj("type", r.i("type"), "service", obj("video_id", id(v), "video_name", v.getString("video_name"), "description",
                        v.getString("share_describe"), "video_cover", v.getString("video_cover"), "price", v.getString("price"),
                        "agreeMent", agreement("videoCommand", obj("id", v.getIntValue("id")))));
            }
            case "video/VideoCommentPage": return commentPage(r, "video_id");
            case "v2/video/VideoCommentPage": return commentPage(r, "task_id");
            case "video/addVideoComment": return addComment(r, "video_id");
            case "v2/video/addVideoComment": return addComment(r, "task_id");
            case "video/commentLike": case "v2/video/commentLike": {
                JSONObject c = comment(r.s("comment_id"));
                boolean on = r.i("type") == 1;
                String key = "c:" + r.uid() + ":" + id(c);
                if (on ? likes.add(key) : likes.remove(key)) c.put("comment_like_nums", String.valueOf(c.getIntValue("comment_like_nums") + (on ? 1 : -1)));
                return obj("comment_id", id(c), "is_like", on ? "1" : "0", "comment_like_nums", c.getString("comment_like_nums"));
            }
            case "video/deleteVideoComment": case "v2/video/deleteVideoComment": {
                JSONObject c = comment(r.s("comment_id"));
                boolean onTask = c.getIntValue("task_id") > 0;
                JSONObject target = onTask ? tasks.get(c.getIntValue("task_id")) : videos.get(c.getIntValue("video_id"));
                if (!r.uid().equals(c.getString("user_id")) && !r.uid().equals(target.getString("user_id"))) throw err(40300, "无权删除该评论");
                comments.values().removeIf(x -> x == c || x.getString("pid").equals(id(c)));
                return obj("comment_id", id(c), "comment_count", countComments(onTask ? "task_id" : "video_id", target.getIntValue("id")));
            }
            case "task/special/searchFilterList": return searchTasks(r);
            case "v2/task/detail": return taskView(task(r.i("id")), me);
            case "task/apply": return apply(r);
            case "task/approval": {
                JSONObject p = ownPart(r, "task_apply_id", 1), t = tasks.get(p.getIntValue("task_id"));
                if (count(t, 3, 5) >= t.getIntValue("user_nums")) throw err(40004, "招募人数已满");
                return applyReply(put(p, "status", 3, "joined_at", now()));
            }
            case "task/rejectApproval":
                ownPart(r, "task_apply_id", 1).put("status", 6);
                return obj("task_apply_id", r.i("task_apply_id"), "status", "rejected");
            case "task/approvalFinishTask": return finishTask(r);
            case "task/complete": {
                if (r.i("status") != 2) throw err(40001, "参数错误: status");
                JSONObject p = put(ownPart(r, "task_member_id", 4), "status", 5, "finished_at", now()), t = tasks.get(p.getIntValue("task_id"));
                incomes.add(obj("user_id", p.getString("user_id"), "amount", Double.parseDouble(t.getString("single_reward")), "at", now(), "read", false));
                return obj("task_member_id", p.getIntValue("id"), "attender_status", "finish", "task_status", status(t));
            }
            case "task/rejectComplete": {
                JSONObject p = put(ownPart(r, "task_member_id", 4), "status", 3, "comment", r.s("comment"), "proof", null);
                JSONObject u = users.get(p.getString("user_id"));
                return obj("task", taskView(tasks.get(p.getIntValue("task_id")), u), "user", userView(u, me));
            }
            case "task/invite": {
                JSONObject t = owned(liveTask(r.i("task_id")), r), u = user(r.s("invitee_id")), p = part(t, id(u));
                if (id(u).equals(t.getString("user_id")) || p != null && st(p) >= 1 && st(p) <= 5) throw err(40905, "该用户已在任务中");
                p = put(p == null ? newPart(t, id(u)) : p, "status", 2);
                return obj("task_invite_id", p.getIntValue("id"), "task_id", t.getIntValue("id"), "invitee_id", id(u));
            }
            case "task/delTaskById": {
                JSONObject t = owned(liveTask(r.i("id")), r);
                if (count(t, 3, 4) > 0) throw err(40302, "任务进行中，暂不能删除");
                t.put("_deleted", true);
                double refund = Double.parseDouble(t.getString("single_reward")) * (t.getIntValue("user_nums") - count(t, 5, 5));
                return obj("id", t.getIntValue("id"), "refund_amount", String.format("%.2f", refund));
            }
            case "task/MyJoinTask": {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject p : parts.values()) {
                    JSONObject t = tasks.get(p.getIntValue("task_id"));
                    if (p.getString("user_id").equals(r.uid()) && st(p) >= 1 && st(p) <= 4 && !gone(t)) {
                        l.add(0, obj("id", id(p), "status", st(p), "task", taskView(t, me), "task_id", id(t), "task_user_id", t.getString("user_id"),
                                "user_id", p.getString("user_id"), "task_apply_id", id(p), "task_member_id", st(p) >= 3 ? id(p) : "",
                                "task_invite_id", st(p) == 2 ? id(p) : "", "created_at", p.getIntValue("apply_at"), "updated_at", (int) now()));
                    }
                }
                return l;
            }
            case "task/taskUserStatus": {
                String a = r.uid(), b = id(user(r.s("user_id")));
                for (JSONObject t : desc(tasks)) {
                    String owner = t.getString("user_id");
                    JSONObject p = owner.equals(a) ? part(t, b) : owner.equals(b) ? part(t, a) : null;
                    if (!gone(t) && p != null && st(p) >= 1 && st(p) <= 4) {
                        return put(taskView(t, users.get(p.getString("user_id"))), "has_task", "1", "task_id", t.getIntValue("id"), "task_apply_id", p.getIntValue("id"));
                    }
                }
                return obj("has_task", "0");
            }
            case "task/getMyLastTask": {
                JSONObject other = user(r.s("user_id")), t = tasks.get(r.i("task_id"));
                if (t != null && !gone(t)) return taskView(t, r.me());
                boolean invite = r.i("type") == 2;
                for (JSONObject x : desc(tasks)) {
                    if ((invite ? r.uid() : id(other)).equals(x.getString("user_id")) && listed(x)) {
                        return invite ? put(taskView(x, me), "join_user", obj("id", id(other), "name", other.getString("name"), "avatar", other.getString("avatar")))
                                : taskView(x, me);
                    }
                }
                return null;
            }
            case "task/tips/applyTaskTips": return tips(r, "task_apply_id", 1, 1);
            case "task/tips/joinTaskTips": return tips(r, "task_member_id", 3, 4);
            case "search/getTaskTag": {
                List<JSONObject> l = new ArrayList<>();
                String[] sorts = {"推荐", "距离", "最新"};
                for (int i = 0; i < sorts.length; i++) l.add(obj("tagId", String.valueOf(i + 1), "tagName", sorts[i], "tagType", 1));
                for (JSONObject t : tags.values()) l.add(obj("tagId", id(t), "tagName", t.getString("tag_contents"), "tagType", 0));
                return l;
            }
            case "tag/tagHeadInfo": return tagHead(tag(r.s("id")));
            case "tag/getTagListBySystemId": {
                int tagId = tag(r.s("id")).getIntValue("id");
                List<JSONObject> l = new ArrayList<>();
                if ("2".equals(r.s("type"))) {
                    for (JSONObject v : desc(videos)) if (visible(v) && v.getJSONArray("_tags").contains(tagId)) l.add(videoView(v, me));
                } else {
                    for (JSONObject t : desc(tasks)) if (listed(t) && t.getJSONArray("_tags").contains(tagId)) l.add(taskView(t, me));
                }
                return page(l, r, 20);
            }
            case "music/getMusicList": {
                if (params.containsKey("page_size")) return page(music, r, 20);
                JSONObject tabs = new JSONObject(true);
                for (JSONObject m : music) ((JSONArray) tabs.computeIfAbsent(m.getString("classify"), k -> new JSONArray())).add(m);
                return obj("data", tabs);
            }
            case "banner/getSplash": {
                JSONObject last = null;
                for (JSONObject b : banners) if ("splash".equals(b.getString("type"))) last = b;
                return last;
            }
            case "banner/getBanner": {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject b : banners) if (b.getString("type").equals(r.s("type"))) l.add(b);
                return l;
            }
            case "activity/getActivityPopups": {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject a : popups) if (a.getLongValue("start_at") <= now() && now() <= a.getLongValue("end_at")) l.add(a);
                return obj("activity_popups", l);
            }
            case "version/check": {
                String v = r.s("version");
                if (!v.matches("\\d+(\\.\\d+)*")) throw err(40001, "参数错误: version");
                boolean need = compare(v, LATEST_VERSION) < 0, force = need && compare(v, OLDEST_ALLOWED_VERSION) < 0;
                return obj("version", LATEST_VERSION, "is_need_update", need, "is_force", force ? 1 : 0,
                        "download_url", url("app/iquest-" + LATEST_VERSION + ".apk"), "update_content", "版本 " + LATEST_VERSION);
            }
            case "common/file/uptoken": {
                r.me();
                String group = r.s("group"), policy = JSON.toJSONString(obj("scope", group, "deadline", now() + 3600));
                if (!group.equals("iquestimage") && !group.equals("iquestvideo")) throw err(40001, "参数错误: group");
                // The middle part is random hex, whereas a Qiniu token carries there the HMAC-SHA1
                // signature of the encoded policy under the secret key; the upload endpoints in
                // ApiServer only check that a token is present.
                return obj("uptoken", "iquest:" + hex(10) + ":" + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8)),
                        "dir", r.s("uploadDir").isEmpty() ? group + "/" : r.s("uploadDir"), "appId", r.s("appId"), "provider", "qiniu", "host", url(""));
            }
            case "group/getOne": return groupView(group(r.s("group_id")));
            case "group/getGroupMember": {
                JSONObject g = group(r.s("group_id"));
                JSONArray ms = new JSONArray();
                for (Object id : g.getJSONArray("_members")) {
                    JSONObject u = users.get(id.toString());
                    ms.add(obj("userId", id, "userName", u.getString("name"), "userAvatar", u.getString("avatar"), "owner", id.equals(g.getString("groupMasterId"))));
                }
                return put(groupView(g), "members", ms);
            }
            case "group/joinGroup": {
                JSONObject g = group(r.s("group_id"));
                if (!g.getJSONArray("_members").contains(r.uid())) g.getJSONArray("_members").add(r.uid());
                return groupView(synced(g));
            }
            case "report/create": return report(r);
            case "account/balanceV2": return balance(r);
            case "account/order/create": return createOrder(r);
            case "account/order/notify": {
                JSONObject o = orders.get(r.s("order_no"));
                if (o == null || !o.getString("_requester").equals(r.uid())) throw err(40400, "订单不存在");
                o.put("status", "paid");
                return obj("order_no", o.getString("order_no"), "status", o.getString("status"), "amount", o.getString("amount"));
            }
            case "service/orderListCount": {
                int req = 0, prov = 0, unpaid = 0;
                for (JSONObject o : orders.values()) {
                    boolean mine = r.uid().equals(o.getString("_requester")), provider = r.uid().equals(o.getString("_provider"));
                    req += mine ? 1 : 0;
                    prov += provider ? 1 : 0;
                    unpaid += (mine || provider) && "unpaid".equals(o.getString("status")) ? 1 : 0;
                }
                return obj("all", req + prov, "requester_order_count", req, "provider_order_count", prov, "unpaid", unpaid,
                        "pending", 0, "approval", 0, "refund", 0, "evaluation", 0);
            }
            default: throw err(40400, "接口不存在: " + api);
        }
    }

    // ---- accounts ----

    private Object sendCode(Req r) {
        String m = r.s("mobile"), token = hex(16);
        if (!m.matches("1\\d{10}")) throw err(40001, "手机格式错误");
        JSONObject old = sms.get(m);
        if (old != null && !old.getBooleanValue("used") && now() - old.getLongValue("at") < 60) throw err(50003, "验证码发送太频繁，请稍后再试");
        sms.put(m, obj("code", String.format("%06d", rnd.nextInt(1000000)), "sms_token", token, "at", now()));
        return obj("sms_token", token, "expire", 300);
    }

    private Object login(Req r) {
        String m = r.s("mobile");
        JSONObject s = sms.get(m), u = null;
        if (s == null || s.getBooleanValue("used") || now() - s.getLongValue("at") > 300 || !s.getString("sms_token").equals(r.s("sms_token"))
                || !s.getString("code").equals(r.s("code"))) {
            throw err(40002, "验证码错误或已过期");
        }
        s.put("used", true);
        for (JSONObject x : users.values()) if (m.equals(x.getString("mobile"))) u = x;
        boolean register = u == null;
        if (register && signUpNeedsInvitation) {
            return obj("user_id", "", "mobile", m, "is_register", 0, "is_need_invitation_code", "yes", "invitation_token", hex(16));
        }
        if (register) u = newUser(m, "用户" + m.substring(7));
        return obj("user_id", id(u), "name", u.getString("name"), "mobile", m, "avatar", u.getString("avatar"), "gender", u.getString("gender"),
                "group_id", "", "access_token", issueToken(u), "is_initialize", u.getIntValue("is_initialize"), "is_register", register ? 1 : 0,
                "is_need_invitation_code", "no", "invitation_token", "", "is_primary_spread", 0, "rong_cloud_token", u.getString("rong_cloud_token"));
    }

    private Object thirdLogin(Req r) {
        String oid = r.s("openid"), key = r.s("platform") + ":" + oid;
        if (r.s("platform").isEmpty() || oid.isEmpty()) throw err(40001, "参数错误: openid");
        JSONObject u = users.get(openids.get(key));
        boolean register = u == null;
        if (register) {
            u = put(newUser(null, r.s("name").isEmpty() ? "用户" + oid.substring(Math.max(0, oid.length() - 4)) : r.s("name")), "gender", r.s("sex"));
            if (!r.s("avatar").isEmpty()) u.put("avatar", r.s("avatar"));
            openids.put(key, id(u));
        }
        return obj("data", session(u, register));
    }

    private JSONObject session(JSONObject u, boolean register) {
        return put(userView(u, u), "access_token", issueToken(u), "is_register", register ? 1 : 0);
    }

    /** One live token per user: a new login sends the older token's requests to 402 (signed in elsewhere). */
    private String issueToken(JSONObject u) {
        for (Map.Entry<String, String> e : new ArrayList<>(tokens.entrySet())) {
            if (e.getValue().equals(id(u))) kicked.add(e.getKey());
        }
        tokens.values().removeIf(id(u)::equals);
        String t = hex(24);
        tokens.put(t, id(u));
        return t;
    }

    private JSONObject newUser(String mobile, String name) {
        return newUser(String.valueOf(++userSeq), mobile, name);
    }

    private JSONObject newUser(String id, String mobile, String name) {
        JSONObject u = obj("id", id, "name", name, "avatar", image("avatar/" + id + ".png"), "mobile", mobile, "gender", "0", "birthday", "",
                "signature", "", "city", "深圳", "address", "", "latitude", "22.5431", "longitude", "114.0579", "is_geek", 0, "is_verify", 0,
                "is_bind_ali", 0, "is_initialize", 0, "user_type", 1, "enterprise_id", 0, "ishouru_id", "IQ" + id, "group_id", "",
                "rong_cloud_token", id + "@" + hex(16), "is_primary_spread", 0, "created_at", String.valueOf(now()), "_geek", new JSONArray());
        users.put(id, u);
        return u;
    }

    private JSONObject user(String id) {
        return must(users.get(id), 40403, "用户不存在");
    }

    private JSONObject userView(JSONObject u, JSONObject viewer) {
        String id = id(u), vid = viewer == null ? "" : id(viewer);
        JSONObject o = pub(u);
        if (id.equals(vid)) {
            put(o, "balance", obj("id", "CNY-" + id, "channel", "CNY", "amount", income(id, 0), "currency_symbol", "¥"), "is_need_invitation_code", "no");
        } else {
            o.keySet().removeAll(Arrays.asList("mobile", "rong_cloud_token", "is_bind_ali"));
        }
        int following = 0, fans = 0, likesGot = 0, likesGiven = 0, groupNums = 0, hasVideo = -1;
        for (String f : follows) {
            following += f.startsWith(id + ">") ? 1 : 0;
            fans += f.endsWith(">" + id) ? 1 : 0;
        }
        for (String l : likes) likesGiven += l.startsWith("v:" + id + ":") || l.startsWith("t:" + id + ":") ? 1 : 0;
        for (JSONObject v : videos.values()) {
            if (id.equals(v.getString("user_id")) && visible(v)) {
                likesGot += v.getIntValue("video_like_nums");
                hasVideo = 1;
            }
        }
        for (JSONObject t : tasks.values()) if (id.equals(t.getString("user_id"))) likesGot += t.getIntValue("video_like_nums");
        for (JSONObject g : groups.values()) groupNums += g.getJSONArray("_members").contains(id) ? 1 : 0;
        return put(o, "user_id", id, "sex", "2".equals(u.getString("gender")) ? 2 : "1".equals(u.getString("gender")) ? 1 : 0,
                "follow_nums", following, "follow_me_nums", fans, "like_nums", likesGiven, "like_me_nums", likesGot, "group_nums", groupNums,
                "has_video", hasVideo, "is_follow", follows.contains(vid + ">" + id) ? 1 : 0,
                "is_friend", follows.contains(vid + ">" + id) && follows.contains(id + ">" + vid) ? 1 : 0,
                "geek_tags", tagViews(u.getJSONArray("_geek")), "tag_list", tagViews(u.getJSONArray("_geek")));
    }

    /** A user's dynamics, from the state: 1 published a task, 2 joined one, 3 completed one, 4 published a video. */
    private List<JSONObject> news(String uid, JSONObject viewer) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject t : tasks.values()) {
            JSONObject p = part(t, uid);
            if (gone(t)) continue;
            if (uid.equals(t.getString("user_id"))) l.add(dyn(1, t, t.getLongValue("created_at"), uid, viewer));
            if (p != null && st(p) >= 3) l.add(dyn(2, t, p.getLongValue("joined_at"), uid, viewer));
            if (p != null && st(p) == 5) l.add(dyn(3, t, p.getLongValue("finished_at"), uid, viewer));
        }
        for (JSONObject v : videos.values()) if (visible(v) && uid.equals(v.getString("user_id"))) l.add(dyn(4, v, v.getLongValue("created_at"), uid, viewer));
        l.sort(Comparator.comparingLong((JSONObject d) -> d.getLongValue("created_at")).thenComparingInt(d -> d.getIntValue("id")).reversed());
        return l;
    }

    private JSONObject dyn(int type, JSONObject src, long at, String uid, JSONObject viewer) {
        JSONObject o = obj("id", type * 1000000 + src.getIntValue("id"), "type", type, "created_at", at, "status", 1, "user_id", uid,
                "user", userView(users.get(uid), viewer), "address", src.getString("address"), "latitude", src.getString("latitude"),
                "longitude", src.getString("longitude"), "video_url", src.getString("video_url"), "video_cover", src.getString("video_cover"));
        if (type == 4) return put(o, "video_id", src.getIntValue("id"), "video_name", src.getString("video_name"), "video", videoView(src, viewer));
        return put(o, "task_id", id(src), "task_user_id", src.getString("user_id"), "video_name", src.getString("task_name"), "text",
                src.getString("task_required"), "single_reward", src.getString("single_reward"), "task_style", src.getIntValue("task_style"),
                "imgs", urls(src.getJSONArray("_imgs")));
    }

    // ---- videos and comments ----

    private JSONObject addVideo(String uid, String name, int type, String price, int tag) {
        int id = ++seq;
        JSONObject u = users.get(uid), v = obj("id", id, "user_id", uid, "video_name", name, "video_url", mp4("seed/video" + id + ".mp4"),
                "video_cover", image("seed/cover" + id + ".png"), "video_width", 720, "video_height", 1280, "video_cover_width", 720,
                "video_cover_height", 1280, "video_type", type, "video_status", 1, "price", price, "btn_text", type == 5 ? "立即下单" : "",
                "share_describe", name, "address", u.getString("city"), "city", u.getString("city"), "latitude", u.getString("latitude"),
                "longitude", u.getString("longitude"), "created_at", now(), "updated_at", now(), "task_id", 0, "activity_id", 0, "weight", 0,
                "jump_type", 0, "video_like_nums", 0, "video_share_nums", 0, "_tags", new JSONArray());
        if (tag > 0) v.getJSONArray("_tags").add(tag);
        videos.put(id, v);
        return v;
    }

    private Object newVideo(Req r) {
        if (!r.s("video_url").startsWith("http") || !r.s("video_cover").startsWith("http")) throw err(40001, "视频或封面未上传");
        JSONObject v = addVideo(r.uid(), r.s("video_name"), r.i("video_type") == 0 ? 1 : r.i("video_type"), r.s("price").isEmpty() ? "0" : r.s("price"), 0);
        for (String k : new String[]{"video_url", "video_cover", "address", "city", "latitude", "longitude"}) if (!r.s(k).isEmpty()) v.put(k, r.s(k));
        for (String k : new String[]{"video_width", "video_height"}) if (r.i(k) > 0) v.put(k, r.i(k));
        Object tl = r.p.get("tags") != null ? r.p.get("tags") : r.p.get("tag_list");
        if (tl != null && !tl.toString().isEmpty()) {
            for (Object x : tl instanceof JSONArray ? (JSONArray) tl : JSON.parseArray(tl.toString())) {
                JSONObject t = (JSONObject) JSON.toJSON(x), known = tags.get(t.getIntValue("tag_id"));
                String name = t.getString("tag_contents");
                if (known == null && name != null && !name.isEmpty()) known = findTag(name) != null ? findTag(name) : newTag(name);
                if (known != null) v.getJSONArray("_tags").add(known.getIntValue("id"));
            }
        }
        return obj("video_id", v.getIntValue("id"));
    }

    private boolean visible(JSONObject v) {
        return !gone(v) && v.getIntValue("video_status") == 1;
    }

    private JSONObject video(int id) {
        JSONObject v = videos.get(id);
        return must(v == null || gone(v) ? null : v, 40401, "该视频已删除");
    }

    private JSONObject videoView(JSONObject v, JSONObject viewer) {
        JSONObject u = users.get(v.getString("user_id"));
        int id = v.getIntValue("id");
        return put(pub(v), "user", userView(u, viewer), "user_name", u.getString("name"),
                "is_like", viewer != null && likes.contains("v:" + id(viewer) + ":" + id) ? 1 : 0, "video_comment_nums", countComments("video_id", id),
                "tag_list", tagViews(v.getJSONArray("_tags")), "share_title", u.getString("name") + "的视频：" + v.getString("video_name"),
                "web_url", "https://www.app.example/video/" + id);
    }

    private Object like(Req r, JSONObject target, String kind) {
        boolean on = r.i("type") == 1;
        String key = kind + r.uid() + ":" + id(target);
        if (on ? likes.add(key) : likes.remove(key)) target.put("video_like_nums", target.getIntValue("video_like_nums") + (on ? 1 : -1));
        return obj("is_like", on ? 1 : 0, "video_like_nums", target.getIntValue("video_like_nums"));
    }

    private Object share(Req r, JSONObject target) {
        r.me();
        if (r.i("share_type") < 1 || r.i("share_type") > 5) throw err(40001, "参数错误: share_type");
        if (target.containsKey("is_public") && target.getIntValue("is_public") != 1) throw err(40303, "私密任务不能被分享");
        target.put("video_share_nums", target.getIntValue("video_share_nums") + 1);
        return obj("video_share_nums", target.getIntValue("video_share_nums"), "share_type", r.i("share_type"));
    }

    private JSONObject comment(String uid, int videoId, int taskId, String content, JSONObject replyTo) {
        String id = String.valueOf(++seq), now = String.valueOf(now());
        JSONObject c = obj("id", id, "pid", replyTo == null ? "0" : id(replyTo), "video_id", String.valueOf(videoId), "task_id", taskId, "user_id", uid,
                "content", content, "content_head", replyTo == null ? "" : "回复" + users.get(replyTo.getString("user_id")).getString("name") + "：",
                "created_at", now, "updated_at", now, "comment_like_nums", "0");
        comments.put(id, c);
        return c;
    }

    private JSONObject comment(String id) {
        return must(comments.get(id), 40404, "评论已删除");
    }

    private int countComments(String key, int id) {
        return (int) comments.values().stream().filter(c -> c.getIntValue(key) == id).count();
    }

    private List<JSONObject> commentViews(String key, int id, JSONObject viewer) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : comments.values()) {
            JSONObject u = users.get(c.getString("user_id"));
            if (c.getIntValue(key) == id) {
                l.add(0, put(pub(c), "user", userView(u, viewer), "user_name", u.getString("name"), "user_avatar", u.getString("avatar"),
                        "is_like", viewer != null && likes.contains("c:" + id(viewer) + ":" + id(c)) ? "1" : "0"));
            }
        }
        return l;
    }

    private Object commentPage(Req r, String key) {
        int id = r.i(key);
        if (key.equals("task_id")) task(id); else video(id);
        List<JSONObject> l = commentViews(key, id, r.me);
        return put(page(l, r, 20), "comment_count", String.valueOf(l.size()), key, String.valueOf(id), "timestrap", String.valueOf(now()));
    }

    private Object addComment(Req r, String key) {
        String content = r.s("content");
        int id = r.i(key);
        if (key.equals("video_id")) video(id);
        else if (liveTask(id).getIntValue("can_comment") != 1) throw err(40304, "发布者已将此任务设置为不可评论");
        if (content.isEmpty() || content.length() > 500) throw err(40001, "评论内容为空或过长");
        JSONObject replyTo = r.s("comment_id").isEmpty() ? null : comment(r.s("comment_id"));
        if (replyTo != null && replyTo.getIntValue(key) != id) throw err(40001, "参数错误: comment_id");
        JSONObject c = comment(r.uid(), key.equals("video_id") ? id : 0, key.equals("task_id") ? id : 0, content, replyTo);
        return obj("comment_id", id(c), "comment_count", countComments(key, id));
    }

    // ---- tasks ----

    private JSONObject addTask(String uid, String name, int style, String reward, int nums, int fileType, int tag) {
        int id = ++seq;
        JSONObject u = users.get(uid), t = obj("id", id, "user_id", uid, "task_name", name, "task_required", name + "，完成后申请完成。",
                "reward_desc", "赏金" + reward + "元/人", "single_reward", reward, "user_nums", nums, "task_status", 1, "task_style", style,
                "task_type", 1, "file_type", fileType, "is_need_proof", fileType > 0 ? 1 : 0, "is_public", 1, "is_group", 0, "group_id", 0,
                "can_comment", 1, "is_need_sign", false, "is_need_verify", false, "currency", "CNY", "source", 1, "address", u.getString("city"),
                "city", u.getString("city"), "latitude", u.getString("latitude"), "longitude", u.getString("longitude"), "created_at", now(),
                "recruit_end_at", String.valueOf(now() + 7 * 86400), "task_complete_time", String.valueOf(now() + 14 * 86400),
                "complete_freeze_time", "", "video_url", style == 1 ? mp4("seed/task" + id + ".mp4") : "",
                "video_cover", style == 1 ? image("seed/task" + id + ".png") : "", "video_like_nums", 0, "video_share_nums", 0,
                "_tags", new JSONArray().fluentAdd(tag), "_imgs", new JSONArray(), "_video_width", 720, "_video_height", 1280);
        for (int i = 1; style == 2 && i <= 3; i++) t.getJSONArray("_imgs").add(image("seed/task" + id + "_" + i + ".png"));
        tasks.put(id, t);
        return t;
    }

    private JSONObject task(int id) {
        return must(tasks.get(id), 40402, "任务不存在");
    }

    private JSONObject liveTask(int id) {
        return must(gone(task(id)) ? null : task(id), 40402, "该任务已被发布者删除");
    }

    private boolean listed(JSONObject t) {
        return !gone(t) && t.getIntValue("is_public") == 1 && status(t) == 1;
    }

    private JSONObject owned(JSONObject o, Req r) {
        if (!o.getString("user_id").equals(r.uid())) throw err(40300, "无权操作");
        return o;
    }

    private JSONObject newPart(JSONObject t, String uid) {
        JSONObject p = obj("id", ++seq, "task_id", t.getIntValue("id"), "user_id", uid, "status", 0, "apply_at", now());
        parts.put(seq, p);
        return p;
    }

    private JSONObject part(JSONObject t, String uid) {
        for (JSONObject p : parts.values()) if (p.getIntValue("task_id") == t.getIntValue("id") && p.getString("user_id").equals(uid)) return p;
        return null;
    }

    /** The participation named by the param, on a task of the caller, in the given status. */
    private JSONObject ownPart(Req r, String key, int status) {
        JSONObject p = must(parts.get(r.i(key)), 40400, "记录不存在");
        owned(liveTask(p.getIntValue("task_id")), r);
        if (st(p) != status) throw err(40903, "当前状态不能进行此操作");
        return p;
    }

    private int count(JSONObject t, int from, int to) {
        return (int) parts.values().stream().filter(p -> p.getIntValue("task_id") == t.getIntValue("id") && st(p) >= from && st(p) <= to).count();
    }

    /** 1 recruiting, 3 expired, 4 finished (every place done). */
    private int status(JSONObject t) {
        if (count(t, 5, 5) >= t.getIntValue("user_nums")) return 4;
        int s = t.getIntValue("task_status");
        return s == 1 && Long.parseLong(t.getString("recruit_end_at")) < now() ? 3 : s;
    }

    private static String attender(JSONObject t, JSONObject p) {
        boolean proof = t.getIntValue("is_need_proof") == 1;
        switch (p == null ? 0 : st(p)) {
            case 1: return "apply";
            case 2: return "invite";
            case 3: return proof ? "need_proof" : "processing";
            case 4: return proof ? "proof_need_comfirm" : "finish_need_comfirm";
            case 5: return "finish";
            default: return "idle";
        }
    }

    private JSONObject taskView(JSONObject t, JSONObject viewer) {
        JSONObject owner = users.get(t.getString("user_id")), mine = part(t, viewer == null ? "" : id(viewer));
        int id = t.getIntValue("id"), finished = count(t, 5, 5), st = mine == null ? 0 : st(mine), geek = t.getIntValue("_geek");
        boolean isOwner = viewer != null && id(viewer).equals(id(owner));
        List<JSONObject> cs = commentViews("task_id", id, viewer);
        return put(pub(t), "user", userView(owner, viewer), "user_name", owner.getString("name"), "task_status", status(t), "has_nums", count(t, 3, 5),
                "finish_nums", finished, "attender_status", attender(t, mine), "task_member_id", st >= 3 ? mine.getIntValue("id") : 0,
                "lastApplyTime", mine == null ? 0 : mine.getLongValue("apply_at"), "creator_status", t.getIntValue("task_status") == 5 ? "not_pay"
                        : finished >= t.getIntValue("user_nums") ? "finish" : "processing",
                "to_do_count", isOwner ? count(t, 1, 1) + count(t, 4, 4) : 0, "is_show_detail", isOwner || st >= 3,
                "is_can_delete", isOwner && count(t, 3, 4) == 0 && !gone(t), "is_delete", gone(t), "is_geek_task", geek > 0 ? "1" : "0",
                "geek_tag", tags.get(geek), "tag_list", tagViews(t.getJSONArray("_tags")), "img", urls(t.getJSONArray("_imgs")),
                "images", String.join(",", t.getJSONArray("_imgs").toJavaList(String.class)),
                "video", t.getIntValue("task_style") != 1 ? null : obj("id", 0, "video_url", t.getString("video_url"), "video_cover",
                        t.getString("video_cover"), "video_width", t.getIntValue("_video_width"), "video_height", t.getIntValue("_video_height"),
                        "video_cover_width", t.getIntValue("_video_width"), "video_cover_height", t.getIntValue("_video_height")),
                "is_like", viewer != null && likes.contains("t:" + id(viewer) + ":" + id) ? 1 : 0,
                "video_focus_nums", follows.stream().filter(f -> f.endsWith(">" + id(owner))).count(), "video_comment_nums", cs.size(),
                "comment", cs.subList(0, Math.min(3, cs.size())), "single_reward_format", Double.parseDouble(t.getString("single_reward")),
                "share_title", t.getString("task_name"), "share_describe", t.getString("reward_desc"), "web_url", "https://www.app.example/task/" + id);
    }

    /** tag: 推荐 (most liked/shared/commented), 距离 (nearest to latitude/longitude), 最新, or a tag's id or text. */
    private Object searchTasks(Req r) {
        String tag = r.s("tag");
        boolean sort = tag.isEmpty() || tag.equals("推荐") || tag.equals("距离") || tag.equals("最新");
        JSONObject byTag = sort ? null : findTag(tag);
        List<JSONObject> l = new ArrayList<>(), views = new ArrayList<>();
        for (JSONObject t : desc(tasks)) if (listed(t) && (sort || byTag != null && t.getJSONArray("_tags").contains(byTag.getIntValue("id")))) l.add(t);
        if (tag.equals("推荐")) {
            l.sort(Comparator.comparingInt((JSONObject t) -> -(2 * t.getIntValue("video_like_nums") + t.getIntValue("video_share_nums")
                    + countComments("task_id", t.getIntValue("id")))));
        } else if (tag.equals("距离")) {
            double lat = r.p.getDoubleValue("latitude"), lon = r.p.getDoubleValue("longitude");
            l.sort(Comparator.comparingDouble((JSONObject t) -> Math.hypot(t.getDoubleValue("latitude") - lat,
                    (t.getDoubleValue("longitude") - lon) * Math.cos(Math.toRadians(lat)))));
        }
        for (JSONObject t : l) views.add(taskView(t, r.me));
        return page(front(views, r.s("first_id")), r, 10);
    }

    private Object apply(Req r) {
        JSONObject t = liveTask(r.i("task_id")), me = r.me(), p = part(t, r.uid());
        int st = p == null ? 0 : st(p), geek = t.getIntValue("_geek");
        if (r.uid().equals(t.getString("user_id"))) throw err(40301, "不能申请自己发布的任务");
        if (status(t) != 1) throw err(40003, "任务已停止招募");
        if (st >= 3 && st <= 5) throw err(40901, "您已参加该任务");
        if (st == 1 && now() - p.getLongValue("apply_at") <= 3600) throw err(40902, "您已申请，请等待发布者审核");
        if (t.getBooleanValue("is_need_verify") && me.getIntValue("is_verify") != 1) throw err(300001, "请先完成实名认证");
        if (geek > 0 && !me.getJSONArray("_geek").contains(geek)) throw err(300002, "该任务为达人专属任务");
        if (count(t, 3, 5) >= t.getIntValue("user_nums")) throw err(40004, "招募人数已满");
        p = put(p == null ? newPart(t, r.uid()) : p, "status", st == 2 ? 3 : 1, "apply_at", now());
        if (st == 2) p.put("joined_at", now());
        return applyReply(p);
    }

    private static JSONObject applyReply(JSONObject p) {
        return obj("task_apply_id", id(p), "task_member_id", st(p) >= 3 ? id(p) : "");
    }

    private Object finishTask(Req r) {
        JSONObject t = liveTask(r.i("task_id")), p = part(t, r.uid());
        if (p == null || st(p) != 3) throw err(40904, "当前状态不能申请完成");
        Object f = r.p.get("file_url");
        JSONArray files = f instanceof JSONArray ? (JSONArray) f : f == null || f.toString().trim().isEmpty() ? null : JSON.parseArray(f.toString());
        if (t.getIntValue("is_need_proof") == 1 && (files == null || files.isEmpty())) throw err(40005, "请上传任务凭证");
        put(p, "status", 4, "proof", files, "file_type", r.i("file_type"), "submit_at", now());
        return obj("task_member_id", p.getIntValue("id"), "attender_status", attender(t, p));
    }

    /** Things waiting on the user: invitations and tasks to do, applications to review and completions to confirm. */
    private int myTaskCount(String uid) {
        int n = 0;
        for (JSONObject p : parts.values()) {
            JSONObject t = tasks.get(p.getIntValue("task_id"));
            if (gone(t)) continue;
            n += p.getString("user_id").equals(uid) && (st(p) == 2 || st(p) == 3) ? 1 : 0;
            n += t.getString("user_id").equals(uid) && (st(p) == 1 || st(p) == 4) ? 1 : 0;
        }
        return n;
    }

    private Object tips(Req r, String key, int from, int to) {
        JSONObject p = must(parts.get(r.i(key)), 40400, "记录不存在"), t = liveTask(p.getIntValue("task_id"));
        if (!r.uid().equals(p.getString("user_id")) && !r.uid().equals(t.getString("user_id"))) throw err(40300, "无权操作");
        if (st(p) < from || st(p) > to) throw err(40903, "当前状态不能提醒");
        p.put("tips_nums", p.getIntValue("tips_nums") + 1);
        return obj(key, p.getIntValue("id"), "tips_nums", p.getIntValue("tips_nums"));
    }

    // ---- tags, groups, wallet, orders, reports ----

    private JSONObject findTag(String idOrName) {
        for (JSONObject t : tags.values()) if (id(t).equals(idOrName) || t.getString("tag_contents").equals(idOrName)) return t;
        return null;
    }

    private JSONObject tag(String idOrName) {
        return must(findTag(idOrName), 40405, "话题不存在");
    }

    private JSONObject newTag(String name) {
        JSONObject t = obj("id", ++seq, "tag_id", seq, "tag_contents", name, "is_system", 0, "file_path", "", "guide_image", "", "apply_url", "");
        tags.put(seq, t);
        return t;
    }

    private List<JSONObject> tagViews(JSONArray ids) {
        List<JSONObject> l = new ArrayList<>();
        for (Object id : ids) if (tags.containsKey((Integer) id)) l.add(tags.get((Integer) id));
        return l;
    }

    /** count: people who published or joined under the tag; data: a JSON text of the first five {user}. */
    private Object tagHead(JSONObject tag) {
        Set<String> people = new LinkedHashSet<>();
        int id = tag.getIntValue("id");
        for (JSONObject v : desc(videos)) if (visible(v) && v.getJSONArray("_tags").contains(id)) people.add(v.getString("user_id"));
        for (JSONObject t : desc(tasks)) {
            if (gone(t) || !t.getJSONArray("_tags").contains(id)) continue;
            people.add(t.getString("user_id"));
            for (JSONObject p : parts.values()) if (p.getIntValue("task_id") == t.getIntValue("id") && st(p) >= 3) people.add(p.getString("user_id"));
        }
        JSONArray data = new JSONArray();
        for (String uid : people) {
            JSONObject u = users.get(uid);
            if (data.size() < 5) data.add(obj("user", obj("id", uid, "name", u.getString("name"), "avatar", u.getString("avatar"))));
        }
        return obj("tag", tag.getString("tag_contents"), "file_path", tag.getString("file_path"), "count", people.size(), "data", data.toJSONString());
    }

    private JSONObject group(String id) {
        return must(groups.get(id), 40406, "群组不存在");
    }

    /** Hands the group's members to the IM cloud, as the backend does through the cloud's server API. */
    private static JSONObject synced(JSONObject g) {
        RongIMClient.syncGroupMembers(g.getString("groupId"), g.getJSONArray("_members").toJavaList(String.class));
        return g;
    }

    private JSONObject groupView(JSONObject g) {
        return put(pub(g), "groupMasterName", users.get(g.getString("groupMasterId")).getString("name"), "memberNums",
                String.valueOf(g.getJSONArray("_members").size()));
    }

    private double income(String uid, long since) {
        return incomes.stream().filter(i -> i.getString("user_id").equals(uid) && i.getLongValue("at") >= since).mapToDouble(i -> i.getDoubleValue("amount")).sum();
    }

    /** Income comes from confirmed task completions; a request with symbol (the wallet page) marks it read. */
    private Object balance(Req r) {
        String uid = r.uid();
        int unread = 0;
        for (JSONObject i : incomes) {
            if (!i.getString("user_id").equals(uid) || i.getBooleanValue("read")) continue;
            unread++;
            if (!r.s("symbol").isEmpty()) i.put("read", true);
        }
        Calendar c = Calendar.getInstance();
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1, 0, 0, 0);
        double all = income(uid, 0);
        return obj("id", "CNY-" + uid, "channel", "CNY", "currency_symbol", "¥", "amount", all, "all", all,
                "month", income(uid, c.getTimeInMillis() / 1000), "unread", unread, "is_bind_ali", r.me().getIntValue("is_bind_ali") == 1);
    }

    /** extra {id, available_type}: "task" pays for the caller's own task, anything else orders the priced video (service) id. */
    private Object createOrder(Req r) {
        Object ex = r.p.get("extra");
        JSONObject extra = ex instanceof JSONObject ? (JSONObject) ex : ex == null || ex.toString().isEmpty() ? new JSONObject() : JSON.parseObject(ex.toString());
        String type = extra.getString("available_type") == null ? "" : extra.getString("available_type"), provider = "", subject;
        int id = extra.getIntValue("id");
        double amount;
        if (type.equals("task")) {
            JSONObject t = owned(liveTask(id), r);
            amount = Double.parseDouble(t.getString("single_reward")) * t.getIntValue("user_nums");
            subject = t.getString("task_name");
        } else {
            JSONObject v = video(id);
            amount = Double.parseDouble(v.getString("price"));
            provider = v.getString("user_id");
            subject = v.getString("video_name");
            if (amount <= 0 || provider.equals(r.uid())) throw err(40006, "该内容不能下单");
        }
        String no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq), amt = String.format("%.2f", amount);
        // Carries no timestamp, version or sign fields, which Alipay's app pay order strings must
        // have.
        String params = "app_id=iquest&method=alipay.trade.app.pay&charset=utf-8&sign_type=RSA2&biz_content=" + URLEncoder.encode(JSON.toJSONString(
                obj("out_trade_no", no, "total_amount", amt, "subject", subject, "product_code", "QUICK_MSECURITY_PAY")), StandardCharsets.UTF_8);
        JSONObject o = obj("order_no", no, "amount", amt, "symbol", r.s("symbol"), "channel", r.s("channel"), "remote_channel", r.s("remote_channel"),
                "status", "unpaid", "extra", obj("id", id, "available_type", type, "params", params), "_requester", r.uid(), "_provider", provider);
        orders.put(no, o);
        return pub(o);
    }

    /** content_type 1 comment, 2 task, 3 video, 4 user (chat). */
    private Object report(Req r) {
        String ct = r.s("content_type");
        user(r.s("reported_user_id"));
        if (r.i("report_type") < 0 || r.i("report_type") > 4) throw err(40001, "参数错误: report_type");
        if (ct.equals("1")) comment(r.s("content_id"));
        else if (ct.equals("2")) task(r.i("content_id"));
        else if (ct.equals("3")) video(r.i("content_id"));
        else if (!ct.equals("4")) throw err(40001, "参数错误: content_type");
        reports.add(obj("report_id", ++seq, "user_id", r.uid(), "reported_user_id", r.s("reported_user_id"), "report_type", r.i("report_type"),
                "content_type", ct, "content_id", r.s("content_id"), "created_at", now()));
        return obj("report_id", seq);
    }

    // ---- helpers ----

    static ApiError err(int code, String msg) {
        return new ApiError(code, msg);
    }

    private static <T> T must(T o, int code, String msg) {
        if (o == null) throw err(code, msg);
        return o;
    }

    static JSONObject obj(Object... kv) {
        return put(new JSONObject(true), kv);
    }

    private static JSONObject put(JSONObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static String id(JSONObject o) {
        return o.getString("id");
    }

    private static int st(JSONObject p) {
        return p.getIntValue("status");
    }

    private static boolean gone(JSONObject o) {
        return o.getBooleanValue("_deleted");
    }

    private static JSONObject pub(JSONObject o) {
        JSONObject c = new JSONObject(true);
        for (Map.Entry<String, Object> e : o.entrySet()) if (!e.getKey().startsWith("_")) c.put(e.getKey(), e.getValue());
        return c;
    }

    private static List<JSONObject> desc(Map<Integer, JSONObject> m) {
        List<JSONObject> l = new ArrayList<>(m.values());
        Collections.reverse(l);
        return l;
    }

    private static List<JSONObject> front(List<JSONObject> l, String firstId) {
        for (int i = 0; i < l.size(); i++) if (id(l.get(i)).equals(firstId)) l.add(0, l.remove(i));
        return l;
    }

    /** One page after the item whose id is last_id (none or "0": from the start; unknown: empty). */
    private static JSONObject page(List<JSONObject> all, Req r, int defaultSize) {
        int size = r.i("page_size") > 0 ? r.i("page_size") : defaultSize;
        String last = r.s("last_id");
        int from = last.isEmpty() || last.equals("0") ? 0 : all.size();
        for (int i = 0; i < all.size() && from == all.size(); i++) if (id(all.get(i)).equals(last)) from = i + 1;
        List<JSONObject> sub = new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
        return obj("data", sub, "page_size", size, "last_id", sub.isEmpty() ? last : id(sub.get(sub.size() - 1)));
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static List<JSONObject> urls(JSONArray l) {
        List<JSONObject> o = new ArrayList<>();
        for (Object u : l) o.add(obj("url", u));
        return o;
    }

    /** A link the app's JumpActivityModule opens: a native page with its params. */
    private static String agreement(String path, JSONObject params) {
        return "appscheme://iquest?pageStr=" + JSON.toJSONString(obj("type", "native", "path", path, "params", params, "isNeedLogin", false));
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private String hex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++) b.append(String.format("%02x", rnd.nextInt(256)));
        return b.toString();
    }

    String url(String key) {
        return origin + "/files/" + key;
    }

    /** Seed video: stores the header box of an MP4 file (the player is a stand-in) and returns its URL. */
    private String mp4(String key) {
        files.put(key, new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'});
        return url(key);
    }

    /** Seed image: stores a 48x48 PNG in one light colour taken from the key (dark text stays readable on it) and returns its URL. */
    private String image(String key) {
        int rgb = key.hashCode() & 0xffffff | 0x808080, n = 48, row = 1 + 3 * n;
        byte[] raw = new byte[n * row], buf = new byte[4096];
        for (int i = 0; i < n * n; i++) {
            int at = i / n * row + 1 + 3 * (i % n);
            raw[at] = (byte) (rgb >> 16);
            raw[at + 1] = (byte) (rgb >> 8);
            raw[at + 2] = (byte) rgb;
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream(), png = new ByteArrayOutputStream();
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(n).putInt(n).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        files.put(key, png.toByteArray());
        return url(key);
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(8).putInt(data.length).put(t).array());
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** Seed music: a mono 8 kHz 8-bit WAV tone of the given length. */
    private static byte[] wav(int seconds, int hz) {
        int n = 8000 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        for (int i = 0; i < n; i++) b.put((byte) (128 + 40 * Math.sin(2 * Math.PI * hz * i / 8000)));
        return b.array();
    }
}
