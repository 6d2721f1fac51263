// Stand-in for the app's backend: the users' live bets (竞猜记录), for MineGunQiuActivity's list and
// JingCaiJiLuDialog's record of one match. The bets are kept in the data file's liveBets[]:
// {userID, matchKey, betType (0 全场赛果, 1 让球, 2 大小球), betTime, betScore (the score when the bet
// was made), betOption, betSp (the odds), betBean (the stake), betResult (赛果结算码: 0 not settled,
// 1 未中, 2 输半, 3 全输, 5 走水, 9 赢半, 10 全赢)}. What a bet got back is worked out from its stake,
// odds and result; the match's names, time, state and score are read from matches[].
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Bets {

    /** The client takes a page of fewer than 20 matches for the last one. */
    static final int PAGE_SIZE = 20;
    /** getUserLiveBetList's beanOrMatch, the client's tab: 0 all, 1 waiting for a result, 2 settled. */
    static final int TAB_WAITING = 1, TAB_SETTLED = 2;

    public static void register(Api api, Store store) {
        // TList<JkLiveBetDisplay> getUserLiveBetList(String token, int beanOrMatch, int queryPage)
        api.on("JkLiveScoreManager.getUserLiveBetList/3", args -> betList(store, Api.str(args, 0), Api.num(args, 1), Api.num(args, 2)));
        // JkLiveBetRecord getLiveBetRecord(String token, String isMatchEnd, int queryPage): the client
        // sends the matchKey and the bet type (its tab) in the last two
        api.on("JkLiveScoreManager.getLiveBetRecord/3", args -> record(store, Api.str(args, 0), Api.str(args, 1), Api.num(args, 2)));
    }

    /**
     * Answers the TList of JkLiveBetDisplay: one row per match the user bet on, latest kick-off
     * first, 20 a page (from 1), the row numbers (no) running on across pages. A match waits while
     * any of its bets is unsettled; totalWinBean adds up what the settled bets got back, betResult
     * is 1 once all are settled.
     */
    static JsonObject betList(Store store, String token, int tab, int page) throws Api.ApiError {
        Map<String, List<JsonObject>> byMatch = new LinkedHashMap<>();
        for (JsonObject bet : bets(store, store.user(token))) {
            byMatch.computeIfAbsent(Store.str(bet, "matchKey"), k -> new ArrayList<>()).add(bet);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> e : byMatch.entrySet()) {
            JsonObject m = match(store, e.getKey());
            long stake = 0, got = 0;
            boolean settled = true;
            for (JsonObject bet : e.getValue()) {
                stake += stake(bet);
                got += got(bet);
                settled &= result(bet) != 0;
            }
            if ((tab == TAB_WAITING && settled) || (tab == TAB_SETTLED && !settled)) continue;
            JsonObject row = new JsonObject();
            row.addProperty("matchKey", e.getKey());
            row.addProperty("gameName", Store.str(m, "gameName"));
            row.addProperty("totalBetBean", String.valueOf(stake));
            row.addProperty("totalWinBean", String.valueOf(got));
            row.addProperty("matchTime", Store.str(m, "matchDate") + " " + Store.str(m, "matchTime"));
            row.addProperty("hostImg", Store.str(m, "hostImg"));
            row.addProperty("guestImg", Store.str(m, "guestImg"));
            row.addProperty("hostName", Store.str(m, "hostName"));
            row.addProperty("guestName", Store.str(m, "guestName"));
            row.addProperty("matchStateText", Store.str(m, "matchStateText"));
            row.addProperty("score", Store.str(m, "score"));
            row.add("matchState", m.get("matchState"));
            row.addProperty("betResult", settled ? 1 : 0);
            rows.add(row);
        }
        rows.sort(Comparator.comparing((JsonObject r) -> Store.str(r, "matchTime")).reversed());
        JsonArray value = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < rows.size() && value.size() < PAGE_SIZE; i++) {
            rows.get(i).addProperty("no", i + 1);
            value.add(rows.get(i));
        }
        JsonObject answer = Api.ok();
        answer.add("value", value);
        return answer;
    }

    /**
     * Answers the JkLiveBetRecord of the user's bets of one type on the match, in the order made:
     * betBean the stakes, winBean the profit of the settled ones (what they got back less their
     * stakes), waiting how many are not settled yet.
     */
    static JsonObject record(Store store, String token, String matchKey, int betType) throws Api.ApiError {
        JsonObject user = store.user(token);
        JsonObject m = match(store, matchKey);
        long stake = 0, profit = 0, waiting = 0;
        JsonArray recordList = new JsonArray();
        for (JsonObject bet : bets(store, user)) {
            if (!matchKey.equals(Store.str(bet, "matchKey")) || bet.get("betType").getAsInt() != betType) continue;
            stake += stake(bet);
            if (result(bet) == 0) waiting++;
            else profit += got(bet) - stake(bet);
            JsonObject item = new JsonObject();
            for (String key : new String[]{"betTime", "betScore", "betOption", "betSp"}) item.addProperty(key, Store.str(bet, key));
            item.addProperty("score", Store.str(m, "score"));
            item.addProperty("betBean", String.valueOf(stake(bet)));
            item.addProperty("winBean", String.valueOf(got(bet)));
            item.addProperty("betResult", result(bet));
            recordList.add(item);
        }
        JsonObject answer = Api.ok();
        answer.addProperty("betBean", String.valueOf(stake));
        answer.addProperty("winBean", String.valueOf(profit));
        answer.addProperty("waiting", String.valueOf(waiting));
        answer.add("recordList", recordList);
        return answer;
    }

    /** The user's bets, in the order made. */
    private static List<JsonObject> bets(Store store, JsonObject user) {
        String userID = Store.str(user.getAsJsonObject("profile"), "userID");
        List<JsonObject> bets = new ArrayList<>();
        for (JsonElement e : store.liveBets()) {
            if (userID.equals(Store.str(e.getAsJsonObject(), "userID"))) bets.add(e.getAsJsonObject());
        }
        return bets;
    }

    private static long stake(JsonObject bet) {
        return Long.parseLong(Store.str(bet, "betBean"));
    }

    private static int result(JsonObject bet) {
        return bet.get("betResult").getAsInt();
    }

    /** What the bet got back, in whole beans: nothing until settled or when lost, half the stake for 输半, the stake for 走水, half the win for 赢半. */
    static long got(JsonObject bet) {
        double stake = stake(bet), sp = Double.parseDouble(Store.str(bet, "betSp"));
        switch (result(bet)) {
            case 2:
                return Math.round(stake / 2);
            case 5:
                return Math.round(stake);
            case 9:
                return Math.round(stake + stake * (sp - 1) / 2);
            case 10:
                return Math.round(stake * sp);
            default:
                return 0;
        }
    }

    private static JsonObject match(Store store, String matchKey) throws Api.ApiError {
        for (JsonElement e : store.matches()) {
            if (matchKey.equals(Store.str(e.getAsJsonObject(), "matchKey"))) return e.getAsJsonObject();
        }
        throw new Api.ApiError(1, "比赛不存在");
    }
}
