// Stand-in for the app's backend: live-score lists (ScoreFootballFragment, FollowScoreActivity).
// LiveScorePresenterImpl ignores errCode and reads scoreList.get(0) and value.size(), so these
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

public class Scores {

    /** getLiveScoreV3 type: 4 = only the user's followed matches; the client's other type, 0, is all. */
    static final int TYPE_FOLLOWED = 4;

    private static final String[] WEEKDAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    public static void register(Api api, Store store) {
        // TList getFollowList(String userSig)
        api.on("JKTYBBSManager.getFollowList/1", args -> followList(store, Api.str(args, 0)));
        // JkLiveScorePageV2 getLiveScoreV3(String userSig, String date, int type)
        api.on("JKTYBBSManager.getLiveScoreV3/3", args -> liveScore(store, Api.str(args, 0), Api.str(args, 1), Api.num(args, 2)));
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
