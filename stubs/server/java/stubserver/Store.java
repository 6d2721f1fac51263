// Stand-in for the app's backend: its in-memory state, first read from the data file
// (users, posts, news, matches, banners, version), plus the login sessions. The pictures that the
// data names are kept beside the data file under their paths (upload/head/10001.jpg, ...).
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Store {

    /** Answered to a token the server does not know; RequestListener then clears the session. */
    public static final int BAD_TOKEN = -9999;

    private final JsonObject data;
    private final Map<String, JsonObject> sessions = new HashMap<>();
    /** Uploaded images by their path, e.g. "/upload/head/10001_1.jpg". */
    private final Map<String, byte[]> images = new HashMap<>();
    /** The userID given last; 0 until the first account is made at run time. */
    private int lastUserId;
    /** The SMS verification code last sent to each phone. */
    private final Map<String, String> smsCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** The data file's folder. */
    private Path folder = Paths.get(".");

    public Store(JsonObject data) {
        this.data = data;
    }

    public static Store load(Path file) throws IOException {
        Store store = new Store(JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject());
        store.folder = file.toAbsolutePath().getParent();
        return store;
    }

    /** The file of a picture that the data names, e.g. "/upload/head/10001.jpg". */
    public Path picture(String path) {
        return folder.resolve(path.substring(1));
    }

    public JsonObject version() {
        return object("version");
    }

    public JsonArray users() {
        return array("users");
    }

    public JsonArray posts() {
        return array("posts");
    }

    public JsonArray news() {
        return array("news");
    }

    public JsonArray matches() {
        return array("matches");
    }

    /** The users' live bets (Bets), each with its userID. */
    public JsonArray liveBets() {
        return array("liveBets");
    }

    /** Odds kept per company and match (Odds), the league's other games and the matches' notes (Analysis). */
    public JsonArray odds() {
        return array("odds");
    }

    public JsonArray fixtures() {
        return array("fixtures");
    }

    public JsonArray intel() {
        return array("intel");
    }

    /** The forum feed's JkIndexBanner, null when the data file has none. */
    public JsonObject bannerTop() {
        return data.has("bannerTop") ? data.getAsJsonObject("bannerTop") : null;
    }

    /** The page BBSItemOfHim's kan-qiu stats link to ("与专家距离说明"). */
    public String distanceToExpertPage() {
        return str(data, "distanceToExpertDescriptionPageUrl");
    }

    public JsonArray topNewsAd() {
        return array("topNewsAd");
    }

    /** The matchKeys the user follows, kept on the user as followList. */
    public JsonArray followList(JsonObject user) {
        if (!user.has("followList")) user.add("followList", new JsonArray());
        return user.getAsJsonArray("followList");
    }

    /** Complaints about posts and reports of comments: {userID, shuoshuoID, type | curFloor + reason}. */
    public JsonArray complaints() {
        return array("complaints");
    }

    /** The member key of the object as an array, added empty when absent (e.g. a user's following). */
    public static JsonArray list(JsonObject o, String key) {
        if (!o.has(key)) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    /** The user whose profile has this userID, null when none. */
    public JsonObject findUserById(String userID) {
        for (JsonElement e : users()) {
            if (userID.equals(str(e.getAsJsonObject().getAsJsonObject("profile"), "userID"))) return e.getAsJsonObject();
        }
        return null;
    }

    public JsonObject findUser(String name) {
        for (JsonElement e : users()) {
            if (name.equals(str(e.getAsJsonObject(), "name"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** Opens a session for the user; answers {userToken, cookie}. */
    public JsonObject newSession(JsonObject user) {
        JsonObject s = new JsonObject();
        s.addProperty("userToken", randomHex());
        s.addProperty("cookie", randomHex());
        sessions.put(s.get("userToken").getAsString(), user);
        return s;
    }

    /** A userID above every one given so far, also those of deleted accounts. */
    public String newUserId() {
        for (JsonElement e : users()) {
            try {
                lastUserId = Math.max(lastUserId, Integer.parseInt(str(e.getAsJsonObject().getAsJsonObject("profile"), "userID")));
            } catch (NumberFormatException ignored) {
                // not a number: not counted
            }
        }
        return String.valueOf(++lastUserId);
    }

    /** Ends every session of the user (after the account is cancelled). */
    public void endSessions(JsonObject user) {
        sessions.values().removeIf(u -> u == user);
    }

    /** The user registered with this phone, or null. */
    public JsonObject findUserByPhone(String phone) {
        for (JsonElement e : users()) {
            if (phone.equals(str(e.getAsJsonObject(), "phone"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** Keeps an uploaded JPEG and answers its path; an avatar's full URL on the host also becomes the user's imgUrl. */
    public String saveImage(JsonObject user, boolean avatar, byte[] jpeg, String host) {
        JsonObject profile = user.getAsJsonObject("profile");
        String path = (avatar ? "/upload/head/" : "/upload/bbs/") + str(profile, "userID") + "_" + (images.size() + 1) + ".jpg";
        images.put(path, jpeg);
        if (avatar) profile.addProperty("imgUrl", host + path);
        return path;
    }

    /** An uploaded image, or null. */
    public synchronized byte[] image(String path) {
        return images.get(path);
    }

    /** "Sends" a new 6-digit code: no SMS can go out here, so it is kept and printed to the log. */
    public void sendSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[stub sms] " + phone + " 验证码 " + code);
    }

    /** The code last sent to the phone (what the user would read in the SMS), or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Uses up the phone's code if it matches; false for a wrong or missing code. */
    public boolean takeSmsCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) return false;
        smsCodes.remove(phone);
        return true;
    }

    /** The logged-in user of a token; an empty or unknown token fails with BAD_TOKEN. */
    public JsonObject user(String token) throws Api.ApiError {
        JsonObject user = token == null ? null : sessions.get(token);
        if (user == null) throw new Api.ApiError(BAD_TOKEN, "登录已失效，请重新登录");
        return user;
    }

    /** For methods the client also calls logged out: "" gives null, an unknown token fails with BAD_TOKEN. */
    public JsonObject optUser(String token) throws Api.ApiError {
        return token == null || token.isEmpty() ? null : user(token);
    }

    private JsonObject object(String key) {
        if (!data.has(key)) data.add(key, new JsonObject());
        return data.getAsJsonObject(key);
    }

    private JsonArray array(String key) {
        if (!data.has(key)) data.add(key, new JsonArray());
        return data.getAsJsonArray(key);
    }

    private String randomHex() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** A member as a string, "" when absent or null. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
