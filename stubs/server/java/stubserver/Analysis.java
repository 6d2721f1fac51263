// Stand-in for the app's data host: the match analysis page (AnalysisFragment), GET /info/jczq/analysis.jsp?mid=,
// and the 八方情报 page it shows, GET /info/jczq/intel.jsp?mid=. Computed from the matches and the league's other
// games kept in the data (fixtures[]: gameName, round, matchDate, matchTime, hostName, guestName, matchState
// 2 = played with hostScoreFull/guestScoreFull, handicapR = the host's handicap) and the match's notes (intel[]:
// mid, time, items[]).
package stubserver;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Analysis {

    /** Games of a team shown in its records, trend and form. */
    static final int RECENT = 6;

    static JsonObject page(Store store, String mid) {
        JsonObject match = find(store, mid);
        JsonObject answer = new JsonObject();
        if (match == null) {
            answer.addProperty("errCode", "10001");
            answer.addProperty("errString", "比赛不存在");
            return answer;
        }
        String host = Store.str(match, "hostName"), guest = Store.str(match, "guestName"), when = when(match);
        List<JsonObject> past = new ArrayList<>(), future = new ArrayList<>();
        for (JsonObject g : games(store)) {
            if (played(g) && when(g).compareTo(when) < 0) past.add(g);
            if (!played(g) && when(g).compareTo(when) > 0) future.add(g);
        }
        past.sort(Comparator.comparing(Analysis::when).reversed());
        future.sort(Comparator.comparing(Analysis::when));

        List<JsonObject> both = new ArrayList<>();
        for (JsonObject g : past) if (plays(g, host) && plays(g, guest)) both.add(g);
        List<JsonObject> hostGames = recent(past, host), guestGames = recent(past, guest);

        JsonObject data = new JsonObject();
        data.addProperty("host", host);
        data.addProperty("guest", guest);
        data.addProperty("hostUrl", Store.str(match, "hostImg"));
        data.addProperty("guestUrl", Store.str(match, "guestImg"));
        data.add("bothArr", rows(both, host));
        data.addProperty("bothClash", clash(both, host));
        data.add("hostArr", rows(hostGames, host));
        data.addProperty("hostClash", clash(hostGames, host));
        data.addProperty("hostGoal", goals(hostGames, host));
        data.add("guestArr", rows(guestGames, guest));
        data.addProperty("guestClash", clash(guestGames, guest));
        data.addProperty("guestGoal", goals(guestGames, guest));
        data.add("hostTrend", trend(hostGames, host));
        data.add("guestTrend", trend(guestGames, guest));
        String league = Store.str(match, "gameName");
        data.add("hostIntegral", integral(past, league, host));
        data.add("guestIntegral", integral(past, league, guest));
        data.add("hostFuture", future(future, host, host, guest, Store.str(match, "matchDate")));
        data.add("guestFuture", future(future, guest, host, guest, Store.str(match, "matchDate")));
        data.add("like", like(host, guest, hostGames, guestGames, both));
        JsonObject intel = intel(store, mid);
        JsonObject bureau = new JsonObject();
        bureau.addProperty("url", "http://data.example/info/jczq/intel.jsp?mid=" + mid);
        bureau.addProperty("time", Store.str(intel, "time"));
        data.add("bureau", bureau);

        answer.addProperty("errCode", "10000");
        answer.addProperty("errString", "");
        answer.add("data", data);
        return answer;
    }

    /** The 八方情报 page: the notes kept for the match, one paragraph each. */
    static String intelPage(Store store, String mid) {
        JsonObject match = find(store, mid);
        JsonObject intel = intel(store, mid);
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        if (match != null) html.append("<h3>").append(Store.str(match, "hostName")).append(" VS ").append(Store.str(match, "guestName")).append("</h3>");
        if (intel != null && intel.has("items")) {
            for (JsonElement item : intel.getAsJsonArray("items")) html.append("<p>").append(item.getAsString()).append("</p>");
        }
        return html.append("</body></html>").toString();
    }

    private static JsonObject find(Store store, String mid) {
        for (JsonElement e : store.matches()) {
            if (mid.equals(Store.str(e.getAsJsonObject(), "mid"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject intel(Store store, String mid) {
        for (JsonElement e : store.intel()) {
            if (mid.equals(Store.str(e.getAsJsonObject(), "mid"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static List<JsonObject> games(Store store) {
        List<JsonObject> games = new ArrayList<>();
        for (JsonElement e : store.matches()) games.add(e.getAsJsonObject());
        for (JsonElement e : store.fixtures()) games.add(e.getAsJsonObject());
        return games;
    }

    private static String when(JsonObject g) {
        return Store.str(g, "matchDate") + " " + Store.str(g, "matchTime");
    }

    private static boolean played(JsonObject g) {
        return g.has("matchState") && g.get("matchState").getAsInt() == 2;
    }

    private static boolean plays(JsonObject g, String team) {
        return team.equals(Store.str(g, "hostName")) || team.equals(Store.str(g, "guestName"));
    }

    private static List<JsonObject> recent(List<JsonObject> past, String team) {
        List<JsonObject> games = new ArrayList<>();
        for (JsonObject g : past) if (plays(g, team) && games.size() < RECENT) games.add(g);
        return games;
    }

    /** {goals for, goals against} of the team. */
    private static int[] score(JsonObject g, String team) {
        int h = Integer.parseInt(Store.str(g, "hostScoreFull")), a = Integer.parseInt(Store.str(g, "guestScoreFull"));
        return team.equals(Store.str(g, "hostName")) ? new int[]{h, a} : new int[]{a, h};
    }

    /** 3 win, 1 draw, 0 loss for the team. */
    private static int result(JsonObject g, String team) {
        int[] s = score(g, team);
        return s[0] > s[1] ? 3 : s[0] == s[1] ? 1 : 0;
    }

    /** Rows "yy-MM-dd|league|host|h-g|guest|result for the team". */
    private static JsonArray rows(List<JsonObject> games, String team) {
        JsonArray rows = new JsonArray();
        for (JsonObject g : games) {
            rows.add(value(Store.str(g, "matchDate").substring(2) + "|" + Store.str(g, "gameName") + "|" + Store.str(g, "hostName") + "|"
                    + Store.str(g, "hostScoreFull") + "-" + Store.str(g, "guestScoreFull") + "|" + Store.str(g, "guestName") + "|" + result(g, team)));
        }
        return rows;
    }

    /** "wins|draws|losses" of the team. */
    private static String clash(List<JsonObject> games, String team) {
        int[] n = new int[4];
        for (JsonObject g : games) n[result(g, team)]++;
        return n[3] + "|" + n[1] + "|" + n[0];
    }

    private static String goals(List<JsonObject> games, String team) {
        int scored = 0, conceded = 0;
        for (JsonObject g : games) {
            scored += score(g, team)[0];
            conceded += score(g, team)[1];
        }
        return scored + "|" + conceded;
    }

    /** Oldest first: "round|result|1 at home, else 0". */
    private static JsonArray trend(List<JsonObject> games, String team) {
        JsonArray trend = new JsonArray();
        for (int i = games.size() - 1; i >= 0; i--) {
            JsonObject g = games.get(i);
            String round = Store.str(g, "round").isEmpty() ? Store.str(g, "matchDate").substring(5) : Store.str(g, "round");
            trend.add(value(round + "|" + result(g, team) + "|" + (team.equals(Store.str(g, "hostName")) ? "1" : "0")));
        }
        return trend;
    }

    /** The league table (all games, home games, away games): "总|rank|points|played|w|d|l|for|against|difference". */
    private static JsonArray integral(List<JsonObject> past, String league, String team) {
        JsonArray rows = new JsonArray();
        String[] types = {"总", "主", "客"};
        for (int type = 0; type < 3; type++) {
            Map<String, int[]> table = new LinkedHashMap<>(); // played, w, d, l, for, against
            for (JsonObject g : past) {
                if (!league.equals(Store.str(g, "gameName"))) continue;
                for (String side : new String[]{"hostName", "guestName"}) {
                    if ((type == 1 && side.equals("guestName")) || (type == 2 && side.equals("hostName"))) continue;
                    String t = Store.str(g, side);
                    int[] row = table.computeIfAbsent(t, k -> new int[6]);
                    int[] s = score(g, t);
                    row[0]++;
                    row[result(g, t) == 3 ? 1 : result(g, t) == 1 ? 2 : 3]++;
                    row[4] += s[0];
                    row[5] += s[1];
                }
            }
            table.putIfAbsent(team, new int[6]);
            List<String> order = new ArrayList<>(table.keySet());
            order.sort(Comparator.comparingInt((String t) -> -points(table.get(t)))
                    .thenComparingInt(t -> -(table.get(t)[4] - table.get(t)[5])).thenComparingInt(t -> -table.get(t)[4]));
            int[] r = table.get(team);
            rows.add(value(types[type] + "|" + (order.indexOf(team) + 1) + "|" + points(r) + "|" + r[0] + "|" + r[1] + "|" + r[2] + "|" + r[3]
                    + "|" + r[4] + "|" + r[5] + "|" + (r[4] - r[5])));
        }
        return rows;
    }

    private static int points(int[] row) {
        return 3 * row[1] + row[2];
    }

    /** The team's next games: "MM-dd|league|host^c|guest^c|N天", c = o for this match's host, b its guest, bk another team. */
    private static JsonArray future(List<JsonObject> future, String team, String host, String guest, String date) {
        JsonArray rows = new JsonArray();
        for (JsonObject g : future) {
            if (!plays(g, team) || rows.size() >= 3) continue;
            long days = ChronoUnit.DAYS.between(LocalDate.parse(date), LocalDate.parse(Store.str(g, "matchDate")));
            rows.add(value(Store.str(g, "matchDate").substring(5) + "|" + Store.str(g, "gameName") + "|" + mark(Store.str(g, "hostName"), host, guest)
                    + "|" + mark(Store.str(g, "guestName"), host, guest) + "|" + days + "天"));
        }
        return rows;
    }

    private static String mark(String team, String host, String guest) {
        return team + (team.equals(host) ? "^o" : team.equals(guest) ? "^b" : "^bk");
    }

    /**
     * The recommendation: form (points of the recent games) of both sides; the side ahead by more
     * than 2 points is recommended ("h"/"g"), else the draw ("p"). index 1-5 grows with the lead;
     * "-" when neither side has played.
     */
    private static JsonObject like(String host, String guest, List<JsonObject> hostGames, List<JsonObject> guestGames, List<JsonObject> both) {
        int hostPoints = 0, guestPoints = 0;
        for (JsonObject g : hostGames) hostPoints += result(g, host);
        for (JsonObject g : guestGames) guestPoints += result(g, guest);
        int lead = hostPoints - guestPoints;
        String recommend = lead > 2 ? "h" : lead < -2 ? "g" : "p";
        JsonObject like = new JsonObject();
        like.addProperty("hostBattle", form(hostGames, host));
        like.addProperty("hostTrendline", trendline(hostGames, host));
        like.addProperty("guestBattle", form(guestGames, guest));
        like.addProperty("guestTrendline", trendline(guestGames, guest));
        like.addProperty("recommend", recommend);
        like.addProperty("index", hostGames.isEmpty() && guestGames.isEmpty() ? "-" : String.valueOf(Math.min(5, 1 + Math.abs(lead) / 3)));
        like.addProperty("bothClash", clash(both, host));
        like.addProperty("des", host + "近" + hostGames.size() + "场得" + hostPoints + "分，" + guest + "近" + guestGames.size() + "场得" + guestPoints
                + "分，推荐" + (recommend.equals("h") ? host + "胜" : recommend.equals("g") ? guest + "胜" : "和局"));
        return like;
    }

    private static String form(List<JsonObject> games, String team) {
        String[] n = clash(games, team).split("\\|");
        return "近" + games.size() + "场" + n[0] + "胜" + n[1] + "平" + n[2] + "负";
    }

    /** Handicap results of the games that keep the host's handicap: host goals + handicap against guest goals. */
    private static String trendline(List<JsonObject> games, String team) {
        int win = 0, push = 0, lose = 0;
        for (JsonObject g : games) {
            if (Store.str(g, "handicapR").isEmpty()) continue;
            double margin = Integer.parseInt(Store.str(g, "hostScoreFull")) + Double.parseDouble(Store.str(g, "handicapR"))
                    - Integer.parseInt(Store.str(g, "guestScoreFull"));
            if (!team.equals(Store.str(g, "hostName"))) margin = -margin;
            if (margin > 0) win++; else if (margin < 0) lose++; else push++;
        }
        return "赢" + win + "走" + push + "输" + lose;
    }

    private static JsonObject value(String value) {
        JsonObject o = new JsonObject();
        o.addProperty("value", value);
        return o;
    }
}
