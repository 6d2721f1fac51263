// Stand-in for the app's backend: the old user centre (mine.*): identity verification
// (UserCenterCardIdActivity), the self-introduction (UserCenterJianJieActivity) and my followed
// matches (MyAttentionMatchActivity). A user keeps the identity on file as
// identity {realname, idcode, mobile} and the introduction as introduce; the followed matches are
// the user's followList, the one the score tab's stars change (Scores).
package stubserver;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class UserCentre {

    /** getMyAttentionMatch page size; the client takes a shorter page as the last. */
    static final int MATCH_PAGE_SIZE = 20;
    /** The longest introduction UserCenterJianJieActivity lets through. */
    static final int INTRODUCE_MAX = 30;

    public static void register(Api api, Store store) {
        // HWUserIdentity getIdentityDetail(String userSig): "" for what is not on file
        api.on("MineManager.getIdentityDetail/1", args -> {
            JsonObject identity = identity(store.user(Api.str(args, 0)));
            JsonObject answer = Api.ok();
            for (String key : new String[] {"realname", "idcode", "mobile"}) answer.addProperty(key, Store.str(identity, key));
            return answer;
        });
        // TResultSet getIdentityCode(String userSig, String mobile)
        api.on("MineManager.getIdentityCode/2", args -> {
            store.user(Api.str(args, 0));
            String mobile = Api.str(args, 1);
            if (!mobile.matches("((\\+86-)|(86-))?1\\d{10}")) throw new Api.ApiError(1, "请输入一个有效的手机号码");
            store.sendSmsCode(mobile);
            return Api.ok();
        });
        // TResultSet changeIdentity(String userSig, String realname, String mobile, String idcode, String yzm)
        api.on("MineManager.changeIdentity/5", args -> changeIdentity(store, Api.str(args, 0), Api.str(args, 1),
                Api.str(args, 2), Api.str(args, 3), Api.str(args, 4)));
        // TResultSet getIntroduce(String userSig): the introduction in errString
        api.on("MineManager.getIntroduce/1", args -> {
            JsonObject answer = Api.ok();
            answer.addProperty("errString", Store.str(store.user(Api.str(args, 0)), "introduce"));
            return answer;
        });
        // TResultSet introduce(String userSig, String introduce)
        api.on("MineManager.introduce/2", args -> {
            JsonObject user = store.user(Api.str(args, 0));
            String text = Api.str(args, 1).trim();
            if (text.isEmpty()) throw new Api.ApiError(1, "请输入简介内容");
            if (text.length() > INTRODUCE_MAX) throw new Api.ApiError(1, "简介不能超过" + INTRODUCE_MAX + "个字");
            user.addProperty("introduce", text);
            return Api.ok();
        });
        // TList<MyAttentionMatch> getMyAttentionMatch(String userSig, int page), page from 1
        api.on("PersonalCenterManager.getMyAttentionMatch/2", args -> myMatches(store, Api.str(args, 0), Api.num(args, 1)));
    }

    /**
     * Keeps the identity and marks the user verified; answers errString "1", the hasIdentity the
     * client then sets on its user. A phone not yet on file must come with the code last sent to it.
     */
    static JsonObject changeIdentity(Store store, String token, String realname, String mobile, String idcode, String code) throws Api.ApiError {
        JsonObject user = store.user(token);
        JsonObject identity = identity(user);
        if (realname.trim().isEmpty()) throw new Api.ApiError(1, "真实姓名不能为空");
        if (idcode.trim().isEmpty()) throw new Api.ApiError(1, "身份证号不能为空");
        if (mobile.trim().isEmpty()) throw new Api.ApiError(1, "手机号不能为空");
        if (!mobile.equals(Store.str(identity, "mobile")) && !store.takeSmsCode(mobile, code)) {
            throw new Api.ApiError(1, "验证码错误");
        }
        identity.addProperty("realname", realname.trim());
        identity.addProperty("idcode", idcode.trim());
        identity.addProperty("mobile", mobile);
        user.add("identity", identity);
        user.getAsJsonObject("profile").addProperty("hasIdentity", "1");
        JsonObject answer = Api.ok();
        answer.addProperty("errString", "1");
        return answer;
    }

    /** The identity on file (a copy), empty when none. */
    private static JsonObject identity(JsonObject user) {
        return user.has("identity") ? user.getAsJsonObject("identity").deepCopy() : new JsonObject();
    }

    /** Answers the TList: one page of the user's followed matches, in the order followed. */
    static JsonObject myMatches(Store store, String token, int page) throws Api.ApiError {
        List<JsonObject> followed = new ArrayList<>();
        for (JsonElement key : store.followList(store.user(token))) {
            for (JsonElement m : store.matches()) {
                if (key.getAsString().equals(Store.str(m.getAsJsonObject(), "matchKey"))) followed.add(m.getAsJsonObject());
            }
        }
        JsonArray value = new JsonArray();
        for (int i = Math.max(0, (page - 1) * MATCH_PAGE_SIZE); i < Math.min(followed.size(), page * MATCH_PAGE_SIZE); i++) {
            value.add(attentionMatch(followed.get(i)));
        }
        JsonObject answer = Api.ok();
        answer.add("value", value);
        return answer;
    }

    /**
     * A MyAttentionMatch of the match. state as MyAttentionMatchAdapter reads it: "1" = over (the
     * score shows), "2" = in play ("比赛中"), "0" = not started ("VS"); the match's matchState is
     * 0 not started, 1 in play, 2 over.
     */
    private static JsonObject attentionMatch(JsonObject m) {
        int matchState = m.has("matchState") ? m.get("matchState").getAsInt() : 0;
        JsonObject item = new JsonObject();
        item.addProperty("league", Store.str(m, "gameName"));
        item.addProperty("matchNum", Store.str(m, "jcLineId").isEmpty() ? Store.str(m, "lineid") : Store.str(m, "jcLineId"));
        item.addProperty("time", Store.str(m, "matchDate") + " " + Store.str(m, "matchTime"));
        item.addProperty("state", matchState == 2 ? "1" : matchState == 1 ? "2" : "0");
        item.addProperty("score", Store.str(m, "score"));
        item.addProperty("imgUrlHost", Store.str(m, "hostImg"));
        item.addProperty("imgUrlGuest", Store.str(m, "guestImg"));
        item.addProperty("matchHost", Store.str(m, "hostName"));
        item.addProperty("matchGuest", Store.str(m, "guestName"));
        return item;
    }
}
