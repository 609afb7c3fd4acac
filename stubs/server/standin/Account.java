/*
 * Stand-in for the account (sign-in) service (base_url_vegaid / base_url_zenid): accounts, tokens,
 * one-time codes and profile fields, kept in memory. Reads the app's encrypted "data" fields.
 */
package standin;

import static standin.Portal.str;
import static standin.StandInServer.fail;
import static standin.StandInServer.newOtp;
import static standin.StandInServer.now;
import static standin.StandInServer.ok;
import static standin.StandInServer.otpMatches;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.*;

final class Account {
    private static final String[] PROFILE_TEXT = {"nickname", "access_token", "refresh_token", "fullname", "email", "mobile",
            "avatar", "identity_card", "identity_card_date", "identity_card_loc", "bird_day", "address", "linkaccount"};
    private static final String[] PROFILE_NUM = {"sex", "verifymobilestatus", "verifyemailstatus", "totalpay", "totalcoin",
            "isverify", "originalId"};
    private static final String BAD_OTP = "Mã xác thực không đúng";

    private static final Map<String, JsonObject> ACCOUNTS = new LinkedHashMap<>();
    private static final Map<String, String> ACCESS = new HashMap<>(), REFRESH = new HashMap<>(), RESETS = new HashMap<>();
    private static final Map<String, byte[]> AVATARS = new HashMap<>();
    private static final Set<String> EXPIRED = new HashSet<>();
    private static int seq;

    private Account() {
    }

    static void reset() {
        ACCOUNTS.clear();
        ACCESS.clear();
        REFRESH.clear();
        RESETS.clear();
        AVATARS.clear();
        EXPIRED.clear();
        seq = 100000;
        for (JsonElement e : StandInServer.array("accounts")) {
            JsonObject a = create(str(e, "name"), StandInServer.md5(str(e, "password")));
            a.addProperty("email", str(e, "email"));
            a.addProperty("mobile", str(e, "mobile"));
        }
    }

    /** Ends every session: expired ones (-103) can still be refreshed, revoked ones (-102) cannot. */
    static void endSessions(boolean revoke) {
        if (!revoke) EXPIRED.addAll(ACCESS.keySet());
        else REFRESH.clear();
        ACCESS.clear();
    }

    /** The account an access token belongs to, or null. */
    static JsonObject byToken(String token) {
        String id = token == null ? null : ACCESS.get(token);
        return id == null ? null : ACCOUNTS.get(id);
    }

    static Object handle(StandInServer.Req r, String host) {
        String p = r.path;
        List<String> f = r.fields();
        if (p.startsWith("avatar/")) {
            byte[] img = AVATARS.get(p.substring(7));
            return img == null ? null : new StandInServer.Raw("image/png", img);
        }
        JsonObject acc;
        switch (p) {
            case "authorize/salt":
                return ok("OK", new JsonPrimitive(StandInServer.newToken("s")));
            case "authorize/login":
                acc = find("name", r.field(0));
                if (acc == null || !str(acc, "_pw").equals(r.field(1))) return fail(-1, "Tên đăng nhập hoặc mật khẩu không đúng");
                return login(acc, "Đăng nhập thành công");
            case "quicklogin":
                acc = find("_device", r.field(0));
                return acc == null ? fail(-1, "Thiết bị chưa có tài khoản chơi nhanh") : login(acc, "Đăng nhập thành công");
            case "quickregister":
                acc = find("_device", r.field(0));
                if (acc == null) {
                    acc = create("", StandInServer.md5(StandInServer.newToken("")));
                    acc.addProperty("name", "player" + str(acc, "accountid") + "_device"); // the app knows device accounts by "_device"
                    acc.addProperty("_device", r.field(0));
                }
                JsonObject reply = login(acc, "Đăng ký thành công");
                reply.getAsJsonObject("data").addProperty("password_md5", str(acc, "_pw"));
                return reply;
            case "register":
                String name = r.field(0).trim();
                if (name.isEmpty() || r.field(1).isEmpty()) return fail(-1, "Tên đăng nhập và mật khẩu không được để trống");
                if (find("name", name) != null) return fail(-1, "Tên đăng nhập đã tồn tại");
                acc = create(name, r.field(1));
                String contact = r.field(2).trim();
                if (!contact.isEmpty() && !"0".equals(contact)) acc.addProperty(contact.contains("@") ? "email" : "mobile", contact);
                return login(acc, "Đăng ký thành công");
            case "otpregister":
                if (find("name", r.field(0)) != null) return fail(-1, "Số điện thoại đã được đăng ký");
                newOtp(r.field(0));
                return ok("Mã xác thực đã được gửi tới " + r.field(0), null);
            case "verifyotpregister":
                if (!otpMatches(r.field(0), r.field(1))) return fail(-1, BAD_OTP);
                acc = find("name", r.field(0));
                if (acc == null) {
                    acc = create(r.field(0), "");
                    acc.addProperty("mobile", r.field(0));
                    acc.addProperty("verifymobilestatus", 1);
                }
                return login(acc, "Đăng ký thành công");
            case "authorize/sendotp":
                newOtp(r.field(0));
                return ok("Mã xác thực đã được gửi tới " + r.field(0), null);
            case "forgotpwd":
                acc = find("name", r.field(0));
                if (acc == null) return fail(-1, "Tài khoản không tồn tại");
                String to = !str(acc, "email").isEmpty() ? str(acc, "email") : !str(acc, "mobile").isEmpty() ? str(acc, "mobile") : str(acc, "name");
                RESETS.put(to, str(acc, "accountid"));
                newOtp(to);
                return ok("Mã xác thực đã được gửi tới " + to, new JsonPrimitive(to));
            case "pwd_reset":
                String target = RESETS.get(r.field(2));
                if (target == null || !otpMatches(r.field(2), r.field(1))) return fail(-1, BAD_OTP);
                ACCOUNTS.get(target).addProperty("_pw", r.field(0));
                RESETS.remove(r.field(2));
                return ok("Đặt lại mật khẩu thành công", null);
            case "getconfig":
                return ok("", StandInServer.seed.getAsJsonObject("config").get(r.has("key") ? r.get("key") : "hotline"));
            case "getconfig/getservicewithout":
                return ok("", StandInServer.array("services"));
            case "authorizeOpenid":
                String type = r.get("login_type"), socialId = StandInServer.md5(type + "|" + r.field(0)).substring(0, 12);
                if (r.field(0).isEmpty()) return fail(-1, "Không đăng nhập được bằng mạng xã hội");
                acc = null;
                for (JsonObject a : ACCOUNTS.values()) if (social(a, socialId) != null) acc = a;
                if (acc == null) {
                    acc = create(("4".equals(type) ? "fb_" : "gg_") + socialId.substring(0, 8), "");
                    link(acc, socialId, type);
                }
                return login(acc, "Đăng nhập thành công");
            case "authorize/refreshtoken":
                String id = REFRESH.get(r.get("refresh_token"));
                return id == null ? fail(-102, "Phiên đăng nhập không hợp lệ") : login(ACCOUNTS.get(id), "OK");
            default:
        }
        acc = byToken(r.get("access_token"));
        if (acc == null && EXPIRED.contains(r.get("access_token"))) return fail(-103, "Phiên đăng nhập đã hết hạn");
        if (acc == null) return fail(-102, "Access token không hợp lệ");
        switch (p) {
            case "getprofile":
                return ok("OK", profile(acc));
            case "logout":
                ACCESS.remove(r.get("access_token"));
                return ok("Đăng xuất thành công", null);
            case "changepwd":
                if (!str(acc, "_pw").equals(r.field(0))) return fail(-53, "Mật khẩu cũ không đúng");
                acc.addProperty("_pw", r.field(1));
                return changed(acc, "Đổi mật khẩu thành công");
            case "changeuserinfo":
                acc.addProperty("fullname", r.field(0));
                acc.addProperty("bird_day", r.field(1));
                acc.addProperty("sex", "1".equals(r.field(2)) ? 1 : "2".equals(r.field(2)) ? 2 : 0);
                acc.addProperty("address", r.field(3));
                return changed(acc, "Cập nhật thông tin thành công");
            case "changenickname":
                String nick = r.field(0).trim();
                if (nick.isEmpty()) return fail(-1, "Biệt danh không được để trống");
                JsonObject owner = find("nickname", nick);
                if (owner != null && owner != acc) return fail(-1, "Biệt danh đã được sử dụng");
                acc.addProperty("nickname", nick);
                return changed(acc, "Cập nhật biệt danh thành công");
            case "changeavatar":
                String key = str(acc, "accountid") + "-" + (++seq) + ".png";
                try {
                    AVATARS.put(key, Base64.getMimeDecoder().decode(StandInServer.urlDecodeFully(r.get("data")).replace(' ', '+')));
                } catch (IllegalArgumentException e) {
                    return fail(-1, "Ảnh không hợp lệ");
                }
                acc.addProperty("avatar", StandInServer.HOST + host + "/avatar/" + key);
                return ok("Cập nhật ảnh đại diện thành công", acc.get("avatar"));
            case "changeemail":
            case "changemobile":
                boolean email = p.equals("changeemail");
                String next = r.field(0).trim();
                if (next.isEmpty()) return fail(-1, "Thông tin không được để trống");
                JsonObject user = find(email ? "email" : "mobile", next);
                if (user != null && user != acc) return fail(-1, "Thông tin này đã được tài khoản khác sử dụng");
                String old = str(acc, email ? "email" : "mobile");
                if (!old.isEmpty()) newOtp(old);
                newOtp(next);
                acc.addProperty("_next", next);
                String sent = "Mã xác thực đã được gửi tới " + next;
                return ok(sent, new JsonPrimitive(sent));
            case "verifyemail":
            case "verifymobile":
                boolean mail = p.equals("verifyemail");
                String field = mail ? "email" : "mobile", was = str(acc, field), wanted = str(acc, "_next");
                List<String> codes = f.subList(Math.min(1, f.size()), f.size());
                if (wanted.isEmpty() || !codes.contains(StandInServer.otpFor(wanted))
                        || (!was.isEmpty() && !codes.contains(StandInServer.otpFor(was)))) {
                    return fail(-1, BAD_OTP);
                }
                acc.addProperty(field, wanted);
                acc.addProperty(mail ? "verifyemailstatus" : "verifymobilestatus", 1);
                acc.remove("_next");
                return changed(acc, "Xác thực thành công");
            case "authorize/verifyotp":
                if (!otpMatches(r.field(0), r.field(1))) return fail(-1, BAD_OTP);
                boolean isMail = r.field(0).contains("@");
                acc.addProperty(isMail ? "email" : "mobile", r.field(0));
                acc.addProperty(isMail ? "verifyemailstatus" : "verifymobilestatus", 1);
                return changed(acc, "Xác thực thành công");
            case "addcard":
                if (r.field(0).trim().isEmpty()) return fail(-1, "Số CMND không được để trống");
                acc.addProperty("identity_card", r.field(0).trim());
                acc.addProperty("identity_card_date", r.field(1));
                acc.addProperty("identity_card_loc", r.field(2));
                return changed(acc, "Cập nhật CMND thành công");
            case "changeaccount":
                JsonObject taken = find("name", r.field(0));
                if (r.field(0).trim().isEmpty() || r.field(1).isEmpty()) return fail(-1, "Tên đăng nhập và mật khẩu không được để trống");
                if (taken != null && taken != acc) return fail(-1, "Tên đăng nhập đã tồn tại");
                acc.addProperty("name", r.field(0).trim());
                acc.addProperty("_pw", r.field(1));
                acc.remove("_device");
                return changed(acc, "Chuyển đổi tài khoản thành công");
            case "getinfoconnectsocial":
                return ok("", acc.getAsJsonArray("_social").deepCopy());
            case "checkconnectsocial":
                return ok("OK", null);
            case "VerifyConnectSocial":
                // fields: social type, social token; the id is derived as authorizeOpenid does
                String sid = StandInServer.md5(r.field(0) + "|" + r.field(1)).substring(0, 12);
                for (JsonObject a : ACCOUNTS.values()) {
                    if (a != acc && social(a, sid) != null) return fail(-1, "Tài khoản mạng xã hội đã liên kết với tài khoản khác");
                }
                if (social(acc, sid) == null) link(acc, sid, r.field(0));
                return ok("Liên kết thành công", null);
            case "cancelconnectsocial":
                JsonArray kept = new JsonArray();
                for (JsonElement s : acc.getAsJsonArray("_social")) {
                    if (!str(s, "social_id").equals(r.field(1)) && !str(s, "connect_type").equals(r.field(0))) kept.add(s);
                }
                acc.add("_social", kept);
                return ok("Hủy liên kết thành công", null);
            default:
                return null;
        }
    }

    private static JsonObject create(String name, String passwordHash) {
        JsonObject a = new JsonObject();
        a.addProperty("accountid", String.valueOf(++seq));
        a.addProperty("name", name);
        for (String k : PROFILE_TEXT) a.addProperty(k, "");
        for (String k : PROFILE_NUM) a.addProperty(k, 0);
        a.addProperty("bird_day", "01/01/1990"); // the app always reads a dd/MM/yyyy birthday
        a.addProperty("createdate", now());
        a.addProperty("lastchange", now());
        a.addProperty("_pw", passwordHash);
        a.add("_social", new JsonArray());
        ACCOUNTS.put(str(a, "accountid"), a);
        return a;
    }

    private static void link(JsonObject acc, String socialId, String type) {
        acc.getAsJsonArray("_social").add(StandInServer.obj("social_id", socialId, "social_email", "",
                "social_name", str(acc, "name"), "connect_type", type));
    }

    private static JsonElement social(JsonObject acc, String socialId) {
        for (JsonElement s : acc.getAsJsonArray("_social")) if (str(s, "social_id").equals(socialId)) return s;
        return null;
    }

    private static JsonObject find(String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonObject a : ACCOUNTS.values()) if (value.equals(str(a, key))) return a;
        return null;
    }

    private static JsonObject login(JsonObject acc, String message) {
        String access = StandInServer.newToken("a"), refresh = StandInServer.newToken("r");
        acc.addProperty("access_token", access);
        acc.addProperty("refresh_token", refresh);
        ACCESS.put(access, str(acc, "accountid"));
        REFRESH.put(refresh, str(acc, "accountid"));
        return ok(message, profile(acc));
    }

    private static JsonObject changed(JsonObject acc, String message) {
        acc.addProperty("lastchange", now());
        return ok(message, profile(acc));
    }

    /** The account as the app reads it (UserProfile), without the stand-in's own keys. */
    private static JsonObject profile(JsonObject acc) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : acc.entrySet()) if (!e.getKey().startsWith("_")) out.add(e.getKey(), e.getValue().deepCopy());
        return out;
    }
}
