// Stand-in for the app's backend: forum users (BBSTaDeActivity2, UserCenterMyBBSActivity, FollowerAdapter).
// The client calls another user's id its "userToken". A user keeps the ids they follow in "following"
// and the comments addressed to them (replies, @ in posts) newest first in "atMe". A kan-qiu post
// is one that names a match (a #match# jump); BBSItemOfHim's rates keep the bean's "-" defaults,
// as there is no record of results here.
package stubserver;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class ForumUsers {

    /** getBBSItemOfHimV3 modes: 1 = posts without a match, 2 = questions, 3 = all posts with the kan-qiu count. */
    static final int MODE_POSTS = 1, MODE_ASKS = 2;
    /** getBBSFuns types. */
    static final int TYPE_FOLLOWING = 1, TYPE_FANS = 2;

    public static void register(Api api, Store store) {
        // BBSItemOfHim getBBSItemOfHimV3(String userSig, String userId, int page, int mode)
        api.on("BBSManagerV2.getBBSItemOfHimV3/4", args -> home(store, store.optUser(Api.str(args, 0)),
                store.findUserById(Api.str(args, 1)), Api.num(args, 2), Api.num(args, 3)));
        // BBSItemOfHim getMyKanQiuList(String userSig, int page)
        api.on("BBSManagerV2.getMyKanQiuList/2", args -> {
            JsonObject me = store.user(Api.str(args, 0));
            return home(store, me, me, Api.num(args, 1), 3);
        });
        // TResultSet attentionUser(String userSig, String targetUserId) / cancelAttentionUser
        api.on("BBSManager.attentionUser/2", args -> follow(store, Api.str(args, 0), Api.str(args, 1), true));
        api.on("BBSManager.cancelAttentionUser/2", args -> follow(store, Api.str(args, 0), Api.str(args, 1), false));
        // TList<BBSComment> getAtMeList(String userSig, int page)
        api.on("PersonalCenterManager.getAtMeList/2", args -> atMe(store, Api.str(args, 0), Api.num(args, 1)));
        // TList<BBSFuns> getBBSFuns(String userSig, int type, int page)
        api.on("PersonalCenterManager.getBBSFuns/3", args -> funs(store, Api.str(args, 0), Api.num(args, 1), Api.num(args, 2)));
    }

    /** Answers the BBSItemOfHim: the user's profile, whether I follow them, and a page of their list. */
    static JsonObject home(Store store, JsonObject me, JsonObject him, int page, int mode) throws Api.ApiError {
        if (him == null) throw new Api.ApiError(1, "用户不存在");
        JsonObject profile = him.getAsJsonObject("profile");
        String id = Store.str(profile, "userID");
        JsonObject answer = Api.ok();
        answer.addProperty("rank", Store.str(profile, "rank").isEmpty() ? "0" : Store.str(profile, "rank"));
        answer.addProperty("imgUrl", Store.str(profile, "imgUrl"));
        answer.addProperty("name", Store.str(profile, "nickName"));
        answer.addProperty("userID", id);
        answer.addProperty("hasAttention", me != null && following(me).contains(new JsonPrimitive(id)) ? "1" : "0");
        List<JsonObject> posts = new ArrayList<>();
        int kanQiu = 0;
        for (JsonObject post : Forum.posts(store, id)) {
            boolean match = false;
            for (JsonElement e : Store.list(post, "iBBSSpecialJump")) match |= Store.str(e.getAsJsonObject(), "type").equals("2");
            if (match) kanQiu++;
            if (mode != MODE_POSTS || !match) posts.add(post);
        }
        answer.addProperty("kanQiuShu", kanQiu + "场");
        answer.addProperty("distanceToExpertDescriptionPageUrl", store.distanceToExpertPage());
        if (mode == MODE_ASKS) {
            answer.add("askList", new JsonArray());
        } else {
            answer.add("bbsList", Forum.page(posts, page, Forum.LIST_PAGE_SIZE));
        }
        return answer;
    }

    static JsonObject follow(Store store, String token, String targetId, boolean on) throws Api.ApiError {
        JsonObject me = store.user(token);
        if (store.findUserById(targetId) == null) throw new Api.ApiError(1, "用户不存在");
        if (targetId.equals(Forum.userId(me))) throw new Api.ApiError(1, "不能关注自己");
        JsonPrimitive id = new JsonPrimitive(targetId);
        following(me).remove(id);
        if (on) following(me).add(id);
        return Api.ok();
    }

    /** Answers the TList of the comments addressed to me, newest first. */
    static JsonObject atMe(Store store, String token, int page) throws Api.ApiError {
        JsonObject me = store.user(token);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : Store.list(me, "atMe")) list.add(e.getAsJsonObject());
        JsonObject answer = Api.ok();
        answer.add("value", Forum.page(list, page, Forum.LIST_PAGE_SIZE));
        return answer;
    }

    /** Answers the TList of BBSFuns: the users I follow (type 1) or who follow me (type 2). */
    static JsonObject funs(Store store, String token, int type, int page) throws Api.ApiError {
        JsonObject me = store.user(token);
        if (type != TYPE_FOLLOWING && type != TYPE_FANS) throw new Api.ApiError(-1, "请求参数错误");
        JsonPrimitive myId = new JsonPrimitive(Forum.userId(me));
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.users()) {
            JsonObject user = e.getAsJsonObject();
            JsonObject profile = user.getAsJsonObject("profile");
            JsonPrimitive id = new JsonPrimitive(Store.str(profile, "userID"));
            if (type == TYPE_FOLLOWING ? !following(me).contains(id) : !following(user).contains(myId)) continue;
            int fans = 0;
            for (JsonElement u : store.users()) if (following(u.getAsJsonObject()).contains(id)) fans++;
            JsonObject entry = new JsonObject();
            entry.add("userToken", id);
            entry.addProperty("name", Store.str(profile, "nickName"));
            entry.addProperty("imgUrl", Store.str(profile, "imgUrl"));
            entry.addProperty("funsNum", String.valueOf(fans));
            entry.addProperty("hasAttention", following(me).contains(id) ? "1" : "0");
            entry.addProperty("needDisplayNewFlag", "0");
            list.add(entry);
        }
        JsonObject answer = Api.ok();
        answer.add("value", Forum.page(list, page, Forum.LIST_PAGE_SIZE));
        return answer;
    }

    private static JsonArray following(JsonObject user) {
        return Store.list(user, "following");
    }
}
