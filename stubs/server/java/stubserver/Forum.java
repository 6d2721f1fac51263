// Stand-in for the app's backend: the forum feed (ChatFootballFragment). The client shows no page
// size and never stops asking for more, so pages hold 10 posts and a page past the end is empty.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Forum {

    static final int PAGE_SIZE = 10;

    public static void register(Api api, Store store) {
        // BBSListItemList getBBSIndexPageListV3(String userSig, int page)
        api.on("JKTYBBSManager.getBBSIndexPageListV3/2", args -> indexPage(store, Api.str(args, 0), Api.num(args, 1)));
    }

    /**
     * Answers the BBSListItemList: page (from 1) of the posts, newest (highest shuoshuoID) first,
     * plus the data file's bannerTop on every page (the client hides the banner when it is absent).
     */
    static JsonObject indexPage(Store store, String token, int page) throws Api.ApiError {
        store.optUser(token);
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement e : store.posts()) posts.add(e.getAsJsonObject());
        posts.sort(Comparator.comparingInt((JsonObject p) -> p.get("shuoshuoID").getAsInt()).reversed());
        JsonArray items = new JsonArray();
        for (int i = Math.max(0, (page - 1) * PAGE_SIZE); i < Math.min(posts.size(), page * PAGE_SIZE); i++) {
            JsonObject item = posts.get(i).deepCopy();
            item.remove("comments");
            items.add(item);
        }
        JsonObject answer = Api.ok();
        answer.add("BBSListItemList", items);
        JsonObject banner = store.bannerTop();
        if (banner != null) answer.add("bannerTop", banner.deepCopy());
        return answer;
    }
}
