// Stand-in for the app's backend: the headlines (FootballEventFragment, HeadlineNewsActivity).
// Cursor paging: "0" asks for the first page, then the client sends back the lastUpdateTag of the
// previous answer, which is the newsID of the last item it got. A news item opens as the post with
// its newsID; a user follows posts (FootballBBSXqActivity) in "followPosts", latest last, and
// FollowedBallEventActivity pages them (from 1) as news, newest follow first.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class News {

    static final int PAGE_SIZE = 10;

    public static void register(Api api, Store store) {
        // TopNewsListPage getTopNewsListPage(String userSig, String lastUpdateTag)
        Api.Method page = args -> page(store, Api.str(args, 0), Api.str(args, 1));
        api.on("JKTYBBSManager.getTopNewsListPage/2", page);
        api.on("TopNewsManager.getTopNewsListPage/2", page);
        // TResultSet addAttention(String userSig, int targetId) / cancelAttention: follow a post
        api.on("JKTYBBSManager.addAttention/2", args -> follow(store, Api.str(args, 0), Api.num(args, 1), true));
        api.on("JKTYBBSManager.cancelAttention/2", args -> follow(store, Api.str(args, 0), Api.num(args, 1), false));
        // TopNewsListPage getUserFollowTopNewsListPage(String userSig, int page)
        api.on("JKTYBBSManager.getUserFollowTopNewsListPage/2", args -> followedPage(store, Api.str(args, 0), Api.num(args, 1)));
    }

    static JsonObject follow(Store store, String token, int id, boolean on) throws Api.ApiError {
        JsonObject user = store.user(token);
        Forum.post(store, id);
        JsonArray posts = Store.list(user, "followPosts");
        posts.remove(new JsonPrimitive(id));
        if (on) posts.add(id);
        return Api.ok();
    }

    /**
     * Answers the TopNewsListPage of the followed posts: the news item of each one, or for a post
     * that is no news item, one made from it (mode "3", text only).
     */
    static JsonObject followedPage(Store store, String token, int page) throws Api.ApiError {
        JsonArray followed = Store.list(store.user(token), "followPosts");
        JsonArray items = new JsonArray();
        for (int i = followed.size() - 1 - (page - 1) * PAGE_SIZE; i >= 0 && items.size() < PAGE_SIZE; i--) {
            int id = followed.get(i).getAsInt();
            JsonObject item = null;
            for (JsonElement e : store.news()) {
                if (id(e.getAsJsonObject()) == id) item = e.getAsJsonObject().deepCopy();
            }
            if (item == null) {
                JsonObject post;
                try {
                    post = Forum.post(store, id);
                } catch (Api.ApiError deleted) {
                    continue;
                }
                item = new JsonObject();
                item.addProperty("newsID", String.valueOf(id));
                item.addProperty("mode", "3");
                item.addProperty("title", Store.str(post, "letter"));
                item.addProperty("time", Store.str(post, "time"));
                item.addProperty("read", Store.str(post, "readPeople"));
                for (String key : new String[]{"content", "imgUrl1", "imgUrl2", "imgUrl3", "flagStr", "flagFrame", "flagColor"}) item.addProperty(key, "");
            }
            items.add(item);
        }
        JsonObject answer = Api.ok();
        answer.add("topNewsListItem", items);
        answer.add("topNewsAd", new JsonArray());
        answer.addProperty("lastUpdateTag", String.valueOf(page));
        return answer;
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
