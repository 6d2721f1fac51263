// Stand-in for the app's backend: account methods (login, SMS codes, register, recovery, password
// change, cancellation). The app sends passwords as the lower-case hex MD5 of the UTF-8 text; the
// data file keeps them plain and the server digests them; accounts made at run time keep the digest.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class Accounts {

    public static void register(Api api, Store store) {
        // HWUser userLogin(String name, String encPassword)
        Api.Method login = args -> login(store, Api.str(args, 0), Api.str(args, 1));
        api.on("MineManager.userLogin/2", login);
        api.on("JKTYBBSManager.userLogin/2", login);

        // TResultSet getUserRegYzm(String phone): a code for registering a new phone
        api.on("JKTYBBSManager.getUserRegYzm/1", args -> {
            String phone = phone(args);
            if (store.findUserByPhone(phone) != null) throw new Api.ApiError(1, "该手机号已注册");
            store.sendSmsCode(phone);
            return Api.ok();
        });
        // HWUser userReg(String name, String encPassword, String phone, String code)
        api.on("JKTYBBSManager.userReg/4", args -> {
            String phone = phone(Api.str(args, 2));
            if (store.findUserByPhone(phone) != null) throw new Api.ApiError(1, "该手机号已注册");
            if (!store.takeSmsCode(phone, Api.str(args, 3))) throw new Api.ApiError(1, "验证码错误");
            return register(store, Api.str(args, 0), Api.str(args, 1), phone);
        });
        // HWUser userReg(String name, String encPassword)
        api.on("JKTYBBSManager.userReg/2", args -> register(store, Api.str(args, 0), Api.str(args, 1), ""));

        // TResultSet getRetrieveUserYzm(String phone): a code for recovering the account of a phone
        api.on("JKTYBBSManager.getRetrieveUserYzm/1", args -> {
            String phone = phone(args);
            if (store.findUserByPhone(phone) == null) throw new Api.ApiError(1, "该手机号未注册");
            store.sendSmsCode(phone);
            return Api.ok();
        });
        // TResultSet retrieveUser(String phone, String code)
        api.on("JKTYBBSManager.retrieveUser/2", args -> {
            String phone = Api.str(args, 0);
            JsonObject user = store.findUserByPhone(phone);
            if (user == null) throw new Api.ApiError(1, "该手机号未注册");
            if (!store.takeSmsCode(phone, Api.str(args, 1))) throw new Api.ApiError(1, "验证码错误");
            return Api.ok();
        });

        // TResultSet changePass(String token, String encOld, String encNew)
        api.on("JKTYBBSManager.changePass/3", args -> {
            JsonObject user = store.user(Api.str(args, 0));
            if (!passwordDigest(user).equals(Api.str(args, 1))) throw new Api.ApiError(1, "旧密码错误");
            if (Api.str(args, 2).isEmpty()) throw new Api.ApiError(1, "请输入新密码");
            user.addProperty("passwordDigest", Api.str(args, 2));
            return Api.ok();
        });
        // TResultSet userCancel(String token): deletes the account and ends its sessions
        api.on("JKTYBBSManager.userCancel/1", args -> {
            JsonObject user = store.user(Api.str(args, 0));
            store.users().remove(user);
            store.endSessions(user);
            return Api.ok();
        });
    }

    private static String phone(JsonArray args) throws Api.ApiError {
        return phone(Api.str(args, 0));
    }

    /** An 11-digit phone number, else an error. */
    private static String phone(String phone) throws Api.ApiError {
        if (!phone.matches("\\d{11}")) throw new Api.ApiError(1, "请输入正确的手机号码");
        return phone;
    }

    /** A new account with a name not taken yet and the password's digest; a new userID. */
    static JsonObject register(Store store, String name, String encPassword, String phone) throws Api.ApiError {
        if (name.isEmpty() || encPassword.isEmpty()) throw new Api.ApiError(1, "用户名和密码不能为空");
        if (store.findUser(name) != null) throw new Api.ApiError(1, "用户名已存在");
        JsonObject profile = new JsonObject();
        profile.addProperty("userID", store.newUserId());
        profile.addProperty("nickName", name);
        profile.addProperty("imgUrl", "");
        for (String key : new String[] {"regBean", "bean", "cash", "identityState", "hasIdentity"}) {
            profile.addProperty(key, "0");
        }
        JsonObject user = new JsonObject();
        user.addProperty("name", name);
        user.addProperty("passwordDigest", encPassword);
        user.addProperty("phone", phone);
        user.add("profile", profile);
        store.users().add(user);
        System.out.println("[stub] registered " + name + " (" + profile.get("userID").getAsString() + ")");
        return Api.ok();
    }

    /** Answers the HWUser: the user's profile plus a fresh userToken and cookie. */
    static JsonObject login(Store store, String name, String encPassword) throws Api.ApiError {
        JsonObject user = store.findUser(name);
        if (user == null || !passwordDigest(user).equals(encPassword)) {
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

    /** The digest the app sends for the user's password. */
    static String passwordDigest(JsonObject user) {
        return user.has("passwordDigest") ? Store.str(user, "passwordDigest") : digest(Store.str(user, "password"));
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
