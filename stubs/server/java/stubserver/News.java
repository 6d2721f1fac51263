// Stand-in for the app's backend: the headlines (FootballEventFragment, HeadlineNewsActivity).
// Cursor paging: "0" asks for the first page, then the client sends back the lastUpdateTag of the
// previous answer, which is the newsID of the last item it got.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class News {

    static final int PAGE_SIZE = 10;

    public static void register(Api api, Store store) {
        // TopNewsListPage getTopNewsListPage(String userSig, String lastUpdateTag)
        Api.Method page = args -> page(store, Api.str(args, 0), Api.str(args, 1));
        api.on("JKTYBBSManager.getTopNewsListPage/2", page);
        api.on("TopNewsManager.getTopNewsListPage/2", page);
    }

    /**
     * Answers the TopNewsListPage: up to PAGE_SIZE items older (lower newsID) than the tag, newest
     * first, the ads, and the new tag. Past the end the list is empty and the tag is sent back
     * unchanged (the client sends it again and must never get null).
     */
    static JsonObject page(Store store, String token, String lastTag) throws Api.ApiError {
        store.optUser(token);
        int before;
        try {
            before = Integer.parseInt(lastTag.trim());
        } catch (NumberFormatException e) {
            throw new Api.ApiError(-1, "请求参数错误");
        }
        List<JsonObject> news = new ArrayList<>();
        for (JsonElement e : store.news()) news.add(e.getAsJsonObject());
        news.sort(Comparator.comparingInt(News::id).reversed());
        JsonArray items = new JsonArray();
        String tag = lastTag;
        for (JsonObject n : news) {
            if (items.size() == PAGE_SIZE) break;
            if (before == 0 || id(n) < before) {
                items.add(n.deepCopy());
                tag = String.valueOf(id(n));
            }
        }
        JsonObject answer = Api.ok();
        answer.add("topNewsListItem", items);
        answer.add("topNewsAd", store.topNewsAd().deepCopy());
        answer.addProperty("lastUpdateTag", tag);
        return answer;
    }

    private static int id(JsonObject news) {
        return Integer.parseInt(Store.str(news, "newsID"));
    }
}
