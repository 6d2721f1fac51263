// Stand-in for the app's backend: live-score lists (ScoreFootballFragment, FollowScoreActivity),
// following matches, the match detail (LiveScoreDetailActivity) and its events page (ScoreEventFragment).
// LiveScorePresenterImpl ignores errCode and reads scoreList.get(0) and value.size(), so the list
// answers always carry them: an unknown token is answered as logged out, flagged with BAD_TOKEN.
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class Scores {

    /** getLiveScoreV3 type: 4 = only the user's followed matches; the client's other type, 0, is all. */
    static final int TYPE_FOLLOWED = 4;

    private static final String[] WEEKDAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    public static void register(Api api, Store store) {
        // TList getFollowList(String userSig)
        api.on("JKTYBBSManager.getFollowList/1", args -> followList(store, Api.str(args, 0)));
        // JkLiveScorePageV2 getLiveScoreV3(String userSig, String date, int type)
        api.on("JKTYBBSManager.getLiveScoreV3/3", args -> liveScore(store, Api.str(args, 0), Api.str(args, 1), Api.num(args, 2)));
        // TResultSet storeLiveMatch(String userSig, String matchKey) / cancelStoreLiveMatch(...)
        api.on("JKTYBBSManager.storeLiveMatch/2", args -> follow(store, Api.str(args, 0), Api.str(args, 1), true));
        api.on("JKTYBBSManager.cancelStoreLiveMatch/2", args -> follow(store, Api.str(args, 0), Api.str(args, 1), false));
        // JkLiveScoreDetail getLiveScoreDetail(String userSig, String matchKey)
        api.on("JKTYBBSManager.getLiveScoreDetail/2", args -> detail(store, Api.str(args, 0), Api.str(args, 1)));
    }

    /** Adds the match to the user's followList, or removes it. */
    static JsonObject follow(Store store, String token, String matchKey, boolean follow) throws Api.ApiError {
        JsonArray followed = store.followList(store.user(token));
        match(store, "matchKey", matchKey);
        JsonPrimitive key = new JsonPrimitive(matchKey);
        if (follow && !followed.contains(key)) followed.add(key);
        if (!follow) followed.remove(key);
        return Api.ok();
    }

    /**
     * Answers the JkLiveScoreDetail of the match: header fields from the match, the stream fields
     * kept with it (steamState "00" = no stream), hasStored "1" when the user follows it. The
     * client only keeps appId (Integer.valueOf) for a chat SDK it doesn't wire up: "0", no chat app.
     */
    static JsonObject detail(Store store, String token, String matchKey) throws Api.ApiError {
        JsonObject user = store.optUser(token);
        JsonObject m = match(store, "matchKey", matchKey);
        JsonObject answer = Api.ok();
        answer.addProperty("matchKey", matchKey);
        answer.add("matchState", m.get("matchState"));
        answer.addProperty("gameName", Store.str(m, "gameName"));
        answer.addProperty("matchTime", Store.str(m, "matchDate") + " " + Store.str(m, "matchTime"));
        answer.addProperty("time", Store.str(m, "matchStateText"));
        answer.addProperty("host", Store.str(m, "hostName"));
        answer.addProperty("guest", Store.str(m, "guestName"));
        answer.addProperty("hostImg", Store.str(m, "hostImg"));
        answer.addProperty("guestImg", Store.str(m, "guestImg"));
        answer.addProperty("score", Store.str(m, "score"));
        answer.addProperty("steamState", m.has("steamState") ? Store.str(m, "steamState") : "00");
        answer.addProperty("animationStream", Store.str(m, "animationStream"));
        answer.addProperty("videoMode", m.has("videoMode") ? m.get("videoMode").getAsInt() : 0);
        answer.addProperty("hasStored", user != null && store.followList(user).contains(new JsonPrimitive(matchKey)) ? "1" : "0");
        answer.addProperty("appId", "0");
        return answer;
    }

    /**
     * GET /info/jczq/leisuEvent.jsp?mid=: errCode "10000", the match's events kept in the data and
     * statis, each "host:guest" (teamName, corners and cards from the match, the rest kept with it;
     * a figure either side lacks is left out).
     */
    static JsonObject events(Store store, String mid) {
        JsonObject answer = new JsonObject();
        JsonObject m;
        try {
            m = match(store, "mid", mid);
        } catch (Api.ApiError e) {
            answer.addProperty("errCode", "10001"); // any code but "10000": the fragment shows nothing
            answer.addProperty("errString", e.getMessage());
            return answer;
        }
        JsonObject statis = m.has("statis") ? m.getAsJsonObject("statis").deepCopy() : new JsonObject();
        String[][] pairs = {{"teamName", "hostName", "guestName"}, {"corner", "hostConer", "guestConer"},
                {"red", "hostCardR", "guestCardR"}, {"yellow", "hostCardY", "guestCardY"}};
        for (String[] p : pairs) {
            String h = Store.str(m, p[1]), g = Store.str(m, p[2]);
            if (!h.isEmpty() && !g.isEmpty()) statis.addProperty(p[0], h + ":" + g);
        }
        answer.addProperty("errCode", "10000");
        answer.add("statis", statis);
        answer.add("data", m.has("events") ? m.get("events") : new JsonArray());
        return answer;
    }

    private static JsonObject match(Store store, String key, String value) throws Api.ApiError {
        for (JsonElement e : store.matches()) {
            if (value.equals(Store.str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        throw new Api.ApiError(1, "比赛不存在");
    }

    /** Answers the TList: value = the matchKeys the user follows (empty when logged out). */
    static JsonObject followList(Store store, String token) {
        JsonObject answer = Api.ok();
        JsonObject user = user(store, token, answer);
        answer.add("value", user == null ? new JsonArray() : store.followList(user).deepCopy());
        return answer;
    }

    /**
     * Answers the JkLiveScorePageV2 with one JkLiveScoreList: the matches of the date ("" = every
     * date) by kick-off, only the followed ones for type 4, isFollow set for the user. The date
     * lists offer every match date; the game and handicap lists count the listed matches.
     */
    static JsonObject liveScore(Store store, String token, String date, int type) {
        JsonObject answer = Api.ok();
        JsonObject user = user(store, token, answer);
        JsonArray followed = user == null ? new JsonArray() : store.followList(user);
        List<JsonObject> listed = new ArrayList<>();
        Map<String, Integer> dateAll = new TreeMap<>(), dateJC = new TreeMap<>(), dateDC = new TreeMap<>(), dateZC = new TreeMap<>();
        for (JsonElement e : store.matches()) {
            JsonObject m = e.getAsJsonObject();
            String matchDate = Store.str(m, "matchDate");
            count(dateAll, matchDate);
            if (!Store.str(m, "jcLineId").isEmpty()) count(dateJC, matchDate);
            if (!Store.str(m, "dcLineId").isEmpty()) count(dateDC, matchDate);
            if (!Store.str(m, "zcLineId").isEmpty()) count(dateZC, matchDate);
            boolean isFollow = m.has("matchKey") && followed.contains(m.get("matchKey"));
            if ((!date.isEmpty() && !date.equals(matchDate)) || (type == TYPE_FOLLOWED && !isFollow)) continue;
            JsonObject copy = m.deepCopy();
            copy.addProperty("isFollow", isFollow);
            listed.add(copy);
        }
        listed.sort(Comparator.comparing((JsonObject m) -> Store.str(m, "matchDate")).thenComparing(m -> Store.str(m, "matchTime")));

        Map<String, Integer> games = new TreeMap<>(), handicapR = new TreeMap<>(), handicapD = new TreeMap<>(), handicapJ = new TreeMap<>();
        JsonArray dataList = new JsonArray();
        for (JsonObject m : listed) {
            count(games, Store.str(m, "gameName"));
            count(handicapR, Store.str(m, "handicapR"));
            count(handicapD, Store.str(m, "handicapD"));
            count(handicapJ, Store.str(m, "handicapJ"));
            dataList.add(m);
        }
        String first = listed.isEmpty() ? date : Store.str(listed.get(0), "matchDate");
        String last = listed.isEmpty() ? date : Store.str(listed.get(listed.size() - 1), "matchDate");
        JsonObject day = new JsonObject();
        day.addProperty("matchDate", first.equals(last) ? first : first + "至" + last);
        day.addProperty("text", type == TYPE_FOLLOWED ? "关注比赛" : "全部比赛");
        day.add("dataList", dataList);
        JsonArray scoreList = new JsonArray();
        scoreList.add(day);

        answer.add("dateAllList", dates(dateAll));
        answer.add("dateJCList", dates(dateJC));
        answer.add("dateDCList", dates(dateDC));
        answer.add("dateZCList", dates(dateZC));
        answer.add("scoreList", scoreList);
        answer.add("handicaprList", counts(handicapR));
        answer.add("handicapdList", counts(handicapD));
        answer.add("handicapjList", counts(handicapJ));
        answer.add("gameList", counts(games));
        return answer;
    }

    /** The user of the token, null when logged out; an unknown token also gives null and puts BAD_TOKEN into the answer. */
    private static JsonObject user(Store store, String token, JsonObject answer) {
        try {
            return store.optUser(token);
        } catch (Api.ApiError e) {
            answer.addProperty("errCode", e.code);
            answer.addProperty("errString", e.getMessage());
            return null;
        }
    }

    private static void count(Map<String, Integer> counts, String value) {
        if (!value.isEmpty()) counts.merge(value, 1, Integer::sum);
    }

    /** JkValueItems: key = the date (yyyy-MM-dd), value2 = its weekday. */
    private static JsonArray dates(Map<String, Integer> dates) {
        JsonArray items = new JsonArray();
        for (String d : dates.keySet()) items.add(item(d, WEEKDAYS[LocalDate.parse(d).getDayOfWeek().getValue() - 1]));
        return items;
    }

    /** JkValueItems: key = the value, value2 = how many matches have it. */
    private static JsonArray counts(Map<String, Integer> counts) {
        JsonArray items = new JsonArray();
        for (Map.Entry<String, Integer> c : counts.entrySet()) items.add(item(c.getKey(), String.valueOf(c.getValue())));
        return items;
    }

    private static JsonObject item(String key, String value2) {
        JsonObject item = new JsonObject();
        item.addProperty("key", key);
        item.addProperty("value2", value2);
        return item;
    }
}
