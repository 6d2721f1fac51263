// Stand-in for the app's backend: match search (SearchPresenterImpl). Keyword suggestions are the
// team and league names of the matches that contain the typed text; a search answers the matches
// whose teams or league contain the keyword, one JkMatchVersus per host/guest pair.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Search {

    public static void register(Api api, Store store) {
        // TList<String> getKeywordList(String token, String keyword)
        api.on("JkLiveScoreManager.getKeywordList/2", args -> keywords(store, Api.str(args, 0), Api.str(args, 1)));
        // TList<JkMatchVersus> getSearchResult(String token, String keyword)
        api.on("JkLiveScoreManager.getSearchResult/2", args -> result(store, Api.str(args, 0), Api.str(args, 1)));
    }

    /** Answers the TList of names (teams and leagues, in name order) that contain the keyword. */
    static JsonObject keywords(Store store, String token, String keyword) throws Api.ApiError {
        store.optUser(token);
        TreeSet<String> names = new TreeSet<>();
        for (JsonElement e : store.matches()) {
            for (String key : new String[]{"hostName", "guestName", "gameName"}) {
                String name = Store.str(e.getAsJsonObject(), key);
                if (!name.isEmpty() && name.contains(keyword)) names.add(name);
            }
        }
        JsonArray value = new JsonArray();
        for (String name : names) value.add(name);
        JsonObject answer = Api.ok();
        answer.add("value", value);
        return answer;
    }

    /**
     * Answers the TList of JkMatchVersus for the matches whose host, guest or league contains the
     * keyword: the pairs in the order of their first kick-off, each with its matches (JkMatchSearch:
     * mid, kick-off, score, state, state text) by kick-off. Nothing found: an empty list and the
     * errString the client shows for it.
     */
    static JsonObject result(Store store, String token, String keyword) throws Api.ApiError {
        store.optUser(token);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : store.matches()) {
            JsonObject m = e.getAsJsonObject();
            if (!keyword.isEmpty() && (Store.str(m, "hostName").contains(keyword) || Store.str(m, "guestName").contains(keyword)
                    || Store.str(m, "gameName").contains(keyword))) found.add(m);
        }
        found.sort(Comparator.comparing(Search::kickOff));
        Map<String, JsonObject> pairs = new LinkedHashMap<>();
        for (JsonObject m : found) {
            JsonObject pair = pairs.get(Store.str(m, "hostName") + "\n" + Store.str(m, "guestName"));
            if (pair == null) {
                pair = new JsonObject();
                pair.addProperty("no", String.valueOf(pairs.size() + 1));
                for (String[] k : new String[][]{{"host", "hostName"}, {"hostImg", "hostImg"}, {"guest", "guestName"}, {"guestImg", "guestImg"}}) {
                    pair.addProperty(k[0], Store.str(m, k[1]));
                }
                pair.add("list", new JsonArray());
                pairs.put(Store.str(m, "hostName") + "\n" + Store.str(m, "guestName"), pair);
            }
            JsonObject match = new JsonObject();
            match.addProperty("mid", Integer.parseInt(Store.str(m, "mid")));
            match.addProperty("matchTime", kickOff(m));
            match.addProperty("score", Store.str(m, "score"));
            match.add("state", m.get("matchState"));
            match.addProperty("time", Store.str(m, "matchStateText"));
            pair.getAsJsonArray("list").add(match);
        }
        JsonArray value = new JsonArray();
        for (JsonObject pair : pairs.values()) value.add(pair);
        JsonObject answer = Api.ok();
        answer.add("value", value);
        if (value.size() == 0) answer.addProperty("errString", "暂无相关比赛");
        return answer;
    }

    private static String kickOff(JsonObject m) {
        return Store.str(m, "matchDate") + " " + Store.str(m, "matchTime");
    }
}
