// Stand-in for the app's backend: account methods (login). The app sends passwords as the
// lower-case hex MD5 of the UTF-8 text; the data file keeps them plain and the server digests them.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.google.gson.JsonObject;

public class Accounts {

    public static void register(Api api, Store store) {
        // HWUser userLogin(String name, String encPassword)
        Api.Method login = args -> login(store, Api.str(args, 0), Api.str(args, 1));
        api.on("MineManager.userLogin/2", login);
        api.on("JKTYBBSManager.userLogin/2", login);
    }

    /** Answers the HWUser: the user's profile plus a fresh userToken and cookie. */
    static JsonObject login(Store store, String name, String encPassword) throws Api.ApiError {
        JsonObject user = store.findUser(name);
        if (user == null || !digest(Store.str(user, "password")).equals(encPassword)) {
            throw new Api.ApiError(1, "用户名或密码错误");
        }
        JsonObject answer = Api.ok();
        JsonObject profile = user.getAsJsonObject("profile");
        if (profile != null) {
            for (String key : profile.keySet()) answer.add(key, profile.get(key));
        }
        JsonObject session = store.newSession(user);
        for (String key : session.keySet()) answer.add(key, session.get(key));
        return answer;
    }

    /** Lower-case hex MD5 of the UTF-8 bytes, as the app digests a password before sending it. */
    static String digest(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
