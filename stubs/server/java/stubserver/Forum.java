// Stand-in for the app's backend: forum posts (ChatFootballFragment, TabBBSActivity, BBSXqActivity, BBSEditingActivity2,
// MyLQActivity). The feed client shows no page size and never stops asking for more, so feed pages hold
// 10 posts and a page past the end is empty; the other lists hold 20 (a shorter page is the last).
// A post keeps its comments oldest first in "comments"; lists leave them out.
package stubserver;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Forum {

    static final int PAGE_SIZE = 10;
    static final int LIST_PAGE_SIZE = 20;

    public static void register(Api api, Store store) {
        // BBSListItemList getBBSIndexPageListV3(String userSig, int page)
        api.on("JKTYBBSManager.getBBSIndexPageListV3/2", args -> indexPage(store, Api.str(args, 0), Api.num(args, 1)));
        // TList<BBSListItem> getBBSIndexPageList_androidsport(String userSig, int page): the same feed pages (TabBBSActivity)
        api.on("BBSManagerV2.getBBSIndexPageList_androidsport/2", args -> {
            store.optUser(Api.str(args, 0));
            JsonObject answer = Api.ok();
            answer.add("value", page(posts(store, null), Api.num(args, 1), PAGE_SIZE));
            return answer;
        });
        // BBSDetails getBBSDetailsV2(String userSig, int bbsId, int page)
        api.on("JKTYBBSManager.getBBSDetailsV2/3", args -> details(store, Api.str(args, 0), Api.num(args, 1), Api.num(args, 2)));
        // TResultSet _yp_android_bbsPublishV2(PublishNote note)
        api.on("JKTYBBSManager._yp_android_bbsPublishV2/1", args -> publish(store, Api.obj(args, 0)));
        // TResultSet publishSchemeComment(String userSig, int schemeId, String comment)
        api.on("JKTYBBSManager.publishSchemeComment/3", args -> comment(store, Api.str(args, 0), Api.num(args, 1), Api.str(args, 2), null));
        // TResultSet publishFloorComment(String userSig, int bbsId, String content, String curFloor)
        api.on("BBSManager.publishFloorComment/4", args -> comment(store, Api.str(args, 0), Api.num(args, 1), Api.str(args, 2), Api.str(args, 3)));
        // TResultSet impeachFloorComment(String userSig, int bbsId, String content, String curFloor)
        api.on("BBSManager.impeachFloorComment/4", args -> impeach(store, Api.str(args, 0), Api.num(args, 1), Api.str(args, 2), Api.str(args, 3)));
        // TResultSet deleteBBS(String userSig, int bbsId, String cookie)
        api.on("BBSManager.deleteBBS/3", args -> delete(store, Api.str(args, 0), Api.num(args, 1)));
        // TResultSet userComplaint(String userSig, int targetId (always 0), String shuoshuoId, int type)
        api.on("JKTYBBSManager.userComplaint/4", args -> complain(store, Api.str(args, 0), Api.str(args, 2), Api.num(args, 3)));
        // TList<BBSListItem> getMyBBSList(String userSig, int page)
        Api.Method mine = args -> myPosts(store, Api.str(args, 0), Api.num(args, 1));
        api.on("JKTYBBSManager.getMyBBSList/2", mine);
        api.on("BBSManager.getMyBBSList/2", mine);
    }

    /**
     * Answers the BBSListItemList: page (from 1) of the posts, newest (highest shuoshuoID) first,
     * plus the data file's bannerTop on every page (the client hides the banner when it is absent).
     */
    static JsonObject indexPage(Store store, String token, int page) throws Api.ApiError {
        store.optUser(token);
        JsonObject answer = Api.ok();
        answer.add("BBSListItemList", page(posts(store, null), page, PAGE_SIZE));
        JsonObject banner = store.bannerTop();
        if (banner != null) answer.add("bannerTop", banner.deepCopy());
        return answer;
    }

    /** Answers the TList of the user's own posts, newest first. */
    static JsonObject myPosts(Store store, String token, int page) throws Api.ApiError {
        JsonObject user = store.user(token);
        JsonObject answer = Api.ok();
        answer.add("value", page(posts(store, userId(user)), page, LIST_PAGE_SIZE));
        return answer;
    }

    /**
     * Answers the BBSDetails: the post, its body as HTML (with the @user / #match# spans calling the
     * page's HWAndroid bridge), one page of comments newest first, followId 1 when the user follows
     * the post, and a bannerTop (showFlag 0 when the data file has none).
     */
    static JsonObject details(Store store, String token, int id, int page) throws Api.ApiError {
        JsonObject user = store.optUser(token);
        JsonObject post = post(store, id);
        JsonObject answer = item(post);
        if (!post.has("detailHtml")) answer.addProperty("detailHtml", html(post));
        if (!post.has("source")) answer.addProperty("source", "");
        List<JsonObject> comments = new ArrayList<>();
        for (JsonElement e : Store.list(post, "comments")) comments.add(0, e.getAsJsonObject());
        answer.add("iBBSComment", page(comments, page, LIST_PAGE_SIZE));
        boolean followed = user != null && Store.list(user, "followPosts").contains(post.get("shuoshuoID"));
        answer.addProperty("followId", followed ? 1 : 0);
        JsonObject banner = store.bannerTop();
        if (banner == null) {
            banner = new JsonObject();
            banner.addProperty("showFlag", 0);
        }
        answer.add("bannerTop", banner.deepCopy());
        return answer;
    }

    /**
     * Publishes a PublishNote as a new post: type "2" with images (imgPostUrl split on "|"), else
     * "1"; atSpecialJump ("userID|@name$...") and matchSpecialJump ("matchKey|#text#$...") become
     * its iBBSSpecialJump, and each @user gets the post in their @me list.
     */
    static JsonObject publish(Store store, JsonObject note) throws Api.ApiError {
        JsonObject user = store.user(Store.str(note, "userToken"));
        String letter = Store.str(note, "letter").trim();
        JsonArray images = new JsonArray();
        for (String url : Store.str(note, "imgPostUrl").split("\\|")) {
            if (url.trim().isEmpty()) continue;
            JsonObject image = new JsonObject();
            image.addProperty("imgID", url.trim());
            image.addProperty("thumbnailID", url.trim());
            images.add(image);
        }
        if (letter.length() < 2 && images.size() == 0) throw new Api.ApiError(1, "发表内容不能少于2个字符！");
        if (letter.length() > 500) throw new Api.ApiError(1, "内容不能多于500个字符");
        JsonArray jumps = new JsonArray();
        addJumps(jumps, Store.str(note, "atSpecialJump"), "1");
        addJumps(jumps, Store.str(note, "matchSpecialJump"), "2");

        JsonObject profile = user.getAsJsonObject("profile");
        int id = 1;
        for (JsonElement e : store.posts()) id = Math.max(id, e.getAsJsonObject().get("shuoshuoID").getAsInt() + 1);
        JsonObject post = new JsonObject();
        post.addProperty("shuoshuoID", id);
        post.addProperty("type", images.size() > 0 ? "2" : "1");
        post.addProperty("rank", Store.str(profile, "rank").isEmpty() ? "0" : Store.str(profile, "rank"));
        post.addProperty("imgUrl", Store.str(profile, "imgUrl"));
        post.addProperty("name", Store.str(profile, "nickName"));
        post.addProperty("time", now());
        post.addProperty("userID", userId(user));
        post.addProperty("letter", letter);
        post.addProperty("readPeople", "0");
        post.addProperty("viewPeople", "0");
        post.addProperty("hasRedPacket", "0");
        post.addProperty("specialType", "0");
        post.addProperty("specialHtml", "");
        post.add("iBBSImage", images);
        post.add("iBBSSpecialJump", jumps);
        post.add("comments", new JsonArray());
        store.posts().add(post);
        for (JsonElement e : jumps) {
            JsonObject jump = e.getAsJsonObject();
            if (Store.str(jump, "type").equals("1")) {
                notifyAt(store, Store.str(jump, "jumpID"), mention(post, user, letter, Store.str(jump, "letter").substring(1), ""));
            }
        }
        return Api.ok();
    }

    /**
     * Adds a comment (floor null) or a reply to the comment on that floor, as the post's next floor.
     * A reply quotes the comment (nick2, des2) and goes to its author's @me list.
     */
    static JsonObject comment(Store store, String token, int id, String text, String floor) throws Api.ApiError {
        JsonObject user = store.user(token);
        JsonObject post = post(store, id);
        if (text.trim().isEmpty()) throw new Api.ApiError(1, "评论内容不能为空！");
        if (text.length() > 150) throw new Api.ApiError(1, "最多150个字符");
        JsonObject target = floor == null ? null : floor(post, floor);
        JsonObject c = mention(post, user, text, target == null ? "" : Store.str(target, "nick"), target == null ? "" : Store.str(target, "des"));
        c.addProperty("type", target == null ? "1" : "2");
        int next = 1;
        for (JsonElement e : Store.list(post, "comments")) next = Math.max(next, Integer.parseInt(Store.str(e.getAsJsonObject(), "curFloor")) + 1);
        c.addProperty("curFloor", String.valueOf(next));
        Store.list(post, "comments").add(c);
        if (target != null) notifyAt(store, Store.str(target, "commentUserID"), c);
        return Api.ok();
    }

    /** Records a report of the comment on that floor with the user's reason. */
    static JsonObject impeach(Store store, String token, int id, String reason, String floor) throws Api.ApiError {
        JsonObject user = store.user(token);
        floor(post(store, id), floor);
        if (reason.trim().isEmpty()) throw new Api.ApiError(1, "举报理由不能为空");
        JsonObject report = new JsonObject();
        report.addProperty("userID", userId(user));
        report.addProperty("shuoshuoID", id);
        report.addProperty("curFloor", floor);
        report.addProperty("reason", reason);
        store.complaints().add(report);
        return Api.ok();
    }

    /** Deletes a post of the user's own. */
    static JsonObject delete(Store store, String token, int id) throws Api.ApiError {
        JsonObject user = store.user(token);
        JsonObject post = post(store, id);
        if (!Store.str(post, "userID").equals(userId(user))) throw new Api.ApiError(1, "只能删除自己的帖子");
        store.posts().remove(post);
        return Api.ok();
    }

    /** Records a complaint about a post; the client shows errString in every case. */
    static JsonObject complain(Store store, String token, String id, int type) throws Api.ApiError {
        JsonObject user = store.user(token);
        int postId;
        try {
            postId = Integer.parseInt(id.trim());
        } catch (NumberFormatException e) {
            throw new Api.ApiError(1, "帖子不存在或已被删除");
        }
        post(store, postId);
        if (type < 1 || type > 5) throw new Api.ApiError(1, "请选择投诉原因");
        JsonObject complaint = new JsonObject();
        complaint.addProperty("userID", userId(user));
        complaint.addProperty("shuoshuoID", postId);
        complaint.addProperty("type", type);
        store.complaints().add(complaint);
        JsonObject answer = Api.ok();
        answer.addProperty("errString", "投诉成功，我们会尽快处理");
        return answer;
    }

    /** The posts (of one user when userID is not null), newest first. */
    static List<JsonObject> posts(Store store, String userID) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement e : store.posts()) {
            if (userID == null || userID.equals(Store.str(e.getAsJsonObject(), "userID"))) posts.add(e.getAsJsonObject());
        }
        posts.sort(Comparator.comparingInt((JsonObject p) -> p.get("shuoshuoID").getAsInt()).reversed());
        return posts;
    }

    /** Page (from 1) of the list, posts without their comments. */
    static JsonArray page(List<JsonObject> list, int page, int size) {
        JsonArray items = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(list.size(), page * size); i++) items.add(item(list.get(i)));
        return items;
    }

    static JsonObject item(JsonObject o) {
        JsonObject item = o.deepCopy();
        item.remove("comments");
        return item;
    }

    static JsonObject post(Store store, int id) throws Api.ApiError {
        for (JsonElement e : store.posts()) {
            if (e.getAsJsonObject().get("shuoshuoID").getAsInt() == id) return e.getAsJsonObject();
        }
        throw new Api.ApiError(1, "帖子不存在或已被删除");
    }

    static String userId(JsonObject user) {
        return Store.str(user.getAsJsonObject("profile"), "userID");
    }

    static String now() {
        return LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
    }

    private static JsonObject floor(JsonObject post, String floor) throws Api.ApiError {
        for (JsonElement e : Store.list(post, "comments")) {
            if (floor.equals(Store.str(e.getAsJsonObject(), "curFloor"))) return e.getAsJsonObject();
        }
        throw new Api.ApiError(1, "该评论不存在");
    }

    /** A BBSComment by the user on the post, quoting nick2 / des2. */
    private static JsonObject mention(JsonObject post, JsonObject user, String des, String nick2, String des2) {
        JsonObject profile = user.getAsJsonObject("profile");
        JsonObject c = new JsonObject();
        c.add("shuoshuoID", post.get("shuoshuoID"));
        c.addProperty("commentUserImg", Store.str(profile, "imgUrl"));
        c.addProperty("commentUserID", Store.str(profile, "userID"));
        c.addProperty("nick", Store.str(profile, "nickName"));
        c.addProperty("rank", Store.str(profile, "rank").isEmpty() ? "0" : Store.str(profile, "rank"));
        c.addProperty("time", now());
        c.addProperty("des", des);
        c.addProperty("type", "1");
        c.addProperty("nick2", nick2);
        c.addProperty("des2", des2);
        c.addProperty("isRedPacketMoney", "");
        c.addProperty("curFloor", "0");
        return c;
    }

    /** Puts the comment first in the @me list of the user with that id (not the author's own). */
    private static void notifyAt(Store store, String userID, JsonObject comment) {
        JsonObject user = store.findUserById(userID);
        if (user == null || userID.equals(Store.str(comment, "commentUserID"))) return;
        JsonArray atMe = Store.list(user, "atMe");
        JsonArray copy = new JsonArray();
        copy.add(comment.deepCopy());
        copy.addAll(atMe);
        user.add("atMe", copy);
    }

    /** "id|text$id|text" as BBSSpecialJumps {letter: text, type, jumpID: id}. */
    private static void addJumps(JsonArray jumps, String spec, String type) {
        for (String part : spec.split("\\$")) {
            int bar = part.indexOf('|');
            if (bar <= 0 || bar == part.length() - 1) continue;
            JsonObject jump = new JsonObject();
            jump.addProperty("letter", part.substring(bar + 1));
            jump.addProperty("type", type);
            jump.addProperty("jumpID", part.substring(0, bar));
            jumps.add(jump);
        }
    }

    /** The post's text as an HTML page; its @user and #match# spans call the HWAndroid bridge. */
    private static String html(JsonObject post) {
        String body = escape(Store.str(post, "letter"));
        for (JsonElement e : Store.list(post, "iBBSSpecialJump")) {
            JsonObject jump = e.getAsJsonObject();
            String call = Store.str(jump, "type").equals("1")
                    ? "HWAndroid.ypsj2hisbbs(JSON.stringify({userToken:'" + escape(Store.str(jump, "jumpID")) + "'}))"
                    : "HWAndroid.ypsj2matchdataV2(JSON.stringify({matchFlag:'" + escape(Store.str(jump, "jumpID")) + "'}))";
            String span = escape(Store.str(jump, "letter"));
            body = body.replace(span, "<a style=\"color:#5f7ea3\" onclick=\"" + call + "\">" + span + "</a>");
        }
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body><p>" + body + "</p></body></html>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }
}
