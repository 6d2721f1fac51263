// Stand-in for the app's backend: POST /jktyApi.jsp. The body is "json=" + the Gson JSON of the
// client's InvokeClass {proxy, methodName, argsclass, args}, raw UTF-8 (not form-encoded). A call
// is dispatched on "Proxy.method/argc" and answered with the JSON of the bean the client's
// interface method returns (keys = the bean's field names), always with errCode and errString.
package stubserver;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Api {

    /** One RPC method over the in-memory state; args as the client sent them. */
    public interface Method {
        JsonObject call(JsonArray args) throws ApiError;
    }

    /** Answered as {errCode: code, errString: message}. */
    public static class ApiError extends Exception {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Store store;
    private final Map<String, Method> methods = new HashMap<>();

    public Api(Store store) {
        this.store = store;
        Accounts.register(this, store);
        Forum.register(this, store);
        ForumUsers.register(this, store);
        News.register(this, store);
        Scores.register(this, store);
        Bets.register(this, store);
        Search.register(this, store);
        UserCentre.register(this, store);
    }

    /** key: "Proxy.method/argc", e.g. "MineManager.userLogin/2". */
    public void on(String key, Method method) {
        methods.put(key, method);
    }

    public String handle(String body) {
        JsonObject answer;
        try {
            String json = body.startsWith("json=") ? body.substring(5) : body;
            JsonObject call;
            try {
                call = JsonParser.parseString(json).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new ApiError(-1, "请求格式错误");
            }
            JsonArray args = call.has("args") && call.get("args").isJsonArray() ? call.getAsJsonArray("args") : new JsonArray();
            String key = Store.str(call, "proxy") + "." + Store.str(call, "methodName") + "/" + args.size();
            Method method = methods.get(key);
            if (method == null) throw new ApiError(-2, "不支持的接口：" + key);
            synchronized (store) {
                answer = method.call(args);
            }
            if (!answer.has("errCode")) answer.addProperty("errCode", 0);
            if (!answer.has("errString")) answer.addProperty("errString", "");
        } catch (ApiError e) {
            answer = new JsonObject();
            answer.addProperty("errCode", e.code);
            answer.addProperty("errString", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = new JsonObject();
            answer.addProperty("errCode", -3);
            answer.addProperty("errString", "服务器内部错误");
        }
        return answer.toString();
    }

    /** An answer with errCode 0 and errString "". */
    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("errCode", 0);
        o.addProperty("errString", "");
        return o;
    }

    /** Argument i as a string ("" for a missing or null argument). */
    public static String str(JsonArray args, int i) {
        JsonElement e = i < args.size() ? args.get(i) : null;
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Argument i as an int (the client sends boxed Integers). */
    public static int num(JsonArray args, int i) throws ApiError {
        try {
            return args.get(i).getAsInt();
        } catch (RuntimeException e) {
            throw new ApiError(-1, "请求参数错误");
        }
    }

    /** Argument i as an object (e.g. PublishNote). */
    public static JsonObject obj(JsonArray args, int i) throws ApiError {
        try {
            return args.get(i).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(-1, "请求参数错误");
        }
    }
}
