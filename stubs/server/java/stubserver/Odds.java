// Stand-in for the app's odds host: the pages of a match's odds (EuropeanOddsFragment, AsianPlateFragment)
// and in-play odds (RollingBallFragment), GET /info/jczq/{euro,asia,ball}.jsp?mid= and
// /info/jczq/{euro,asia,ball}_odd.jsp?mid=. They are computed from the odds kept per company in the data
// (odds[]: mid, company, and per kind euro/asia/ball the timeline of {time, odds "a|b|c", minute once in play})
// and from the match's goal events.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Odds {

    /** Whether the page is one of the odds pages ("euro.jsp" ... "ball_odd.jsp"). */
    static boolean serves(String page) {
        return page.matches("(euro|asia|ball)(_odd)?\\.jsp");
    }

    static JsonObject page(Store store, String page, String mid) {
        String kind = page.substring(0, 4);
        JsonObject match = null;
        for (JsonElement e : store.matches()) {
            if (mid.equals(Store.str(e.getAsJsonObject(), "mid"))) match = e.getAsJsonObject();
        }
        if (match == null) return error("比赛不存在");
        return page.contains("_odd") ? inPlay(store, match, kind) : companies(store, mid, kind);
    }

    /**
     * One row per company that keeps odds of the kind: name, original (the first odds), now (the
     * last, each figure marked ^r when above the original, ^g below, ^i for a changed handicap) and
     * history (every change, latest first). "暂无内容" when no company has any.
     */
    static JsonObject companies(Store store, String mid, String kind) {
        JsonArray data = new JsonArray();
        for (JsonElement e : store.odds()) {
            JsonObject company = e.getAsJsonObject();
            if (!mid.equals(Store.str(company, "mid")) || !company.has(kind)) continue;
            JsonArray line = company.getAsJsonArray(kind);
            if (line.size() == 0) continue;
            String original = Store.str(line.get(0).getAsJsonObject(), "odds");
            String[] first = original.split("\\|"), last = Store.str(line.get(line.size() - 1).getAsJsonObject(), "odds").split("\\|");
            StringBuilder now = new StringBuilder();
            for (int i = 0; i < last.length; i++) {
                int change = compare(i < first.length ? first[i] : "", last[i]);
                now.append(i > 0 ? "|" : "").append(last[i]).append(change == 2 ? "^i" : change > 0 ? "^r" : change < 0 ? "^g" : "");
            }
            JsonArray history = new JsonArray();
            for (int i = line.size() - 1; i >= 0; i--) {
                JsonObject h = new JsonObject();
                h.addProperty("time", Store.str(line.get(i).getAsJsonObject(), "time"));
                h.addProperty("handicap", Store.str(line.get(i).getAsJsonObject(), "odds"));
                history.add(h);
            }
            JsonObject row = new JsonObject();
            row.addProperty("name", Store.str(company, "company"));
            row.addProperty("original", original);
            row.addProperty("now", now.toString());
            row.add("history", history);
            data.add(row);
        }
        if (data.size() == 0) return error("暂无内容");
        JsonObject answer = new JsonObject();
        answer.addProperty("errCode", "10000");
        answer.addProperty("errString", "");
        answer.add("data", data);
        return answer;
    }

    /**
     * The in-play changes (entries with a minute) of the first company that has them, latest
     * first: minute, the score then (from the goal events up to that minute, ^#O when it changed,
     * else ^#B), the odds (each ^#R up, ^#F down, ^#B same against the change before) and time.
     */
    static JsonObject inPlay(Store store, JsonObject match, String kind) {
        JsonArray history = new JsonArray();
        for (JsonElement e : store.odds()) {
            JsonObject company = e.getAsJsonObject();
            if (!Store.str(match, "mid").equals(Store.str(company, "mid")) || !company.has(kind)) continue;
            JsonArray line = company.getAsJsonArray(kind);
            String before = null, scoreBefore = "0-0";
            for (JsonElement p : line) {
                JsonObject point = p.getAsJsonObject();
                String odds = Store.str(point, "odds");
                if (point.has("minute")) {
                    int minute = Integer.parseInt(Store.str(point, "minute"));
                    String score = score(match, minute);
                    String[] now = odds.split("\\|"), last = (before == null ? odds : before).split("\\|");
                    StringBuilder cells = new StringBuilder();
                    for (int i = 0; i < now.length; i++) {
                        int change = compare(i < last.length ? last[i] : "", now[i]);
                        cells.append(i > 0 ? "|" : "").append(now[i]).append(change == 1 ? "^#R" : change == -1 ? "^#F" : "^#B");
                    }
                    JsonObject h = new JsonObject();
                    h.addProperty("minute", minute + "'");
                    h.addProperty("score", score + (score.equals(scoreBefore) ? "^#B" : "^#O"));
                    h.addProperty("handicap", cells.toString());
                    h.addProperty("time", Store.str(point, "time"));
                    history.add(h);
                    scoreBefore = score;
                }
                before = odds;
            }
            if (history.size() > 0) break;
        }
        JsonArray latestFirst = new JsonArray();
        for (int i = history.size() - 1; i >= 0; i--) latestFirst.add(history.get(i));
        JsonObject data = new JsonObject();
        data.add("history", latestFirst);
        JsonObject answer = new JsonObject();
        answer.addProperty("errCode", "10000");
        answer.addProperty("success", "true");
        answer.add("data", data);
        return answer;
    }

    /** "host-guest" goals (events with a ball icon, img 1-3) up to the minute. */
    static String score(JsonObject match, int minute) {
        int host = 0, guest = 0;
        if (match.has("events")) {
            for (JsonElement e : match.getAsJsonArray("events")) {
                JsonObject event = e.getAsJsonObject();
                String img = Store.str(event, "img");
                if (!(img.equals("1") || img.equals("2") || img.equals("3"))) continue;
                if (Integer.parseInt(Store.str(event, "time").replaceAll("\\D", "")) > minute) continue;
                if ("h".equals(Store.str(event, "team"))) host++; else guest++;
            }
        }
        return host + "-" + guest;
    }

    /** 1 when b is the higher figure, -1 the lower, 0 the same, 2 when a non-figure changed. */
    static int compare(String a, String b) {
        try {
            return Integer.signum(Double.compare(Double.parseDouble(b), Double.parseDouble(a)));
        } catch (NumberFormatException e) {
            return a.equals(b) ? 0 : 2;
        }
    }

    private static JsonObject error(String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errCode", "10001");
        answer.addProperty("errString", text);
        return answer;
    }
}
