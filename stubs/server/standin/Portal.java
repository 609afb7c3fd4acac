/*
 * Stand-in for the game portal (base_url): games, comments, votes, gift codes, GP, lucky wheel,
 * histories and daily bonus, kept in memory per user and seeded from seed.json.
 */
package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.now;
import static standin.StandInServer.obj;
import static standin.StandInServer.ok;
import static standin.StandInServer.page;
import static standin.StandInServer.seed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.*;

final class Portal {
    private static final String NO_GP = "Bạn không đủ GP";
    /** Every image of the portal (thumbs, banners, the wheel): a small plain PNG. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mOw6T2BFTEMLQkACRFkQbult9QAAAAASUVORK5CYII=";

    /** One portal user (a signed-in account or a guest), with everything that happened to it. */
    static final class User {
        final String id;
        final boolean guest;
        String name = "", avatar = "", bonusDay = "";
        int gp, boughtTurns, cards;
        long lastFreeSpin;
        boolean doubleNext;
        final List<JsonObject> earned = new ArrayList<>(), spent = new ArrayList<>();
        final List<JsonObject> giftHistory = new ArrayList<>(), wheelHistory = new ArrayList<>();
        final Map<String, String> giftCodes = new HashMap<>();
        final Set<String> claims = new HashSet<>();

        User(String id, boolean guest) {
            this.id = id;
            this.guest = guest;
        }
    }

    private static final Map<String, User> TOKENS = new HashMap<>(), USERS = new HashMap<>();
    private static final Map<String, JsonObject> GAMES = new LinkedHashMap<>(), GIFTS = new LinkedHashMap<>();
    private static final Map<String, List<JsonObject>> COMMENTS = new HashMap<>();
    private static final Map<String, Map<String, Double>> VOTES = new HashMap<>();
    private static final Map<String, Integer> DOWNLOADS = new HashMap<>();
    private static final List<JsonObject> RECENT = new ArrayList<>(), WINNERS = new ArrayList<>();
    private static final Set<String> USED_CODES = new HashSet<>(), PUSH_IDS = new HashSet<>();
    private static JsonArray prizes;
    private static int seq;

    private Portal() {
    }

    static void reset() {
        for (Map<?, ?> m : List.of(TOKENS, USERS, GAMES, GIFTS, COMMENTS, VOTES, DOWNLOADS)) m.clear();
        RECENT.clear();
        WINNERS.clear();
        USED_CODES.clear();
        PUSH_IDS.clear();
        for (JsonElement g : StandInServer.array("games")) GAMES.put(str(g, "id"), g.getAsJsonObject());
        for (JsonElement g : StandInServer.array("gifts")) GIFTS.put(str(g, "id"), g.getAsJsonObject());
        for (JsonElement c : StandInServer.array("comments")) COMMENTS.computeIfAbsent(str(c, "appID"), k -> new ArrayList<>()).add(c.getAsJsonObject());
        prizes = wheel().getAsJsonArray("prizes").deepCopy();
        for (JsonElement w : wheel().getAsJsonArray("winners")) WINNERS.add(w.getAsJsonObject().deepCopy());
        seq = 0;
    }

    static Object handle(StandInServer.Req r) {
        String p = r.path;
        if (p.startsWith("img/")) return new StandInServer.Raw("image/png", Base64.getDecoder().decode(PNG));
        if (p.startsWith("page/")) return new StandInServer.Raw("text/html; charset=utf-8",
                ("<html><body><h1>" + p.substring(5) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
        if (p.startsWith("file/")) return new StandInServer.Raw("application/octet-stream", new byte[64]);
        if (StandInServer.maintenanceSeconds > 0) {
            JsonObject closed = fail(2, "Hệ thống đang bảo trì");
            closed.add("data", obj("type", "maintenance", "countdown", String.valueOf(StandInServer.maintenanceSeconds)));
            return closed;
        }
        switch (p) {
            case "account/getToken":
                if (r.integer("version", 0) >= StandInServer.minVersion) return token(r);
                JsonObject update = fail(100, "Đã có phiên bản mới, vui lòng cập nhật");
                update.add("data", obj("type", "update", "update_url", "market://details?id=gaba.game.mimenix.com.vn.gaba"));
                return update;
            case "notify/register":
                PUSH_IDS.add(r.get("push_id"));
                return ok("OK", null);
            case "notify/info":
                JsonArray info = new JsonArray();
                info.add(obj("status", PUSH_IDS.contains(r.get("push_id")) ? 1 : 0));
                return ok("", info);
            default:
        }
        User u = TOKENS.get(r.get("access_token"));
        if (u == null) return fail(12, "Phiên truy cập không hợp lệ");
        String id = r.get("id");
        switch (p) {
            case "schedule/popup":
                JsonArray popups = StandInServer.array("popups");
                return popups.size() == 0 ? fail(1, "Không có thông báo") : ok("", popups.get(0));
            case "schedule/notify":
                JsonArray newGames = new JsonArray(), newGifts = new JsonArray();
                for (JsonObject g : GAMES.values()) if (num(g, "game_new") == 2) newGames.add(str(g, "id"));
                for (JsonObject g : GIFTS.values()) if (num(g, "new") == 1 && !u.giftCodes.containsKey(str(g, "id"))) newGifts.add(str(g, "id"));
                return ok("", obj("new_game", newGames, "new_gift", newGifts));
            case "slide/list":
                JsonArray slides = new JsonArray();
                for (JsonElement s : StandInServer.array("slides")) slides.add(slide(u, s.getAsJsonObject()));
                return ok("", obj("slides", slides, "message", StandInServer.array("slide_messages")));
            case "game/list":
            case "game/others":
                return ok("", page(games(u, null), r));
            case "game/offline":
                return ok("", page(games(u, "1".equals(r.get("type"))
                        ? Comparator.comparing((JsonObject g) -> str(g, "time_upload")).reversed()
                        : Comparator.comparing((JsonObject g) -> -num(g, "download"))), r));
            case "game/detail":
                return GAMES.containsKey(id) ? ok("", game(u, GAMES.get(id))) : fail(1, "Không tìm thấy game");
            case "game/listComment":
                return ok("", page(COMMENTS.getOrDefault(id, List.of()), r));
            case "game/download":
                if (!GAMES.containsKey(id)) return fail(1, "Không tìm thấy game");
                DOWNLOADS.merge(id, 1, Integer::sum);
                return ok("OK", null);
            case "gift/list":
                List<JsonObject> gifts = new ArrayList<>();
                for (JsonObject g : GIFTS.values()) gifts.add(gift(u, g));
                return ok("", page(gifts, r));
            case "gift/history":
                return ok("", page(u.giftHistory, r));
            case "gp/list":
                List<JsonObject> tasks = new ArrayList<>();
                for (JsonElement t : StandInServer.array("gp_tasks")) {
                    t.getAsJsonObject().addProperty("status", u.claims.contains("task:" + str(t, "id")) ? 1 : 0);
                    tasks.add(t.getAsJsonObject());
                }
                return ok("", page(tasks, r));
            case "gp/history":
                return ok("", page(u.earned, r));
            case "gp/deductHistory":
                return ok("", page(u.spent, r));
            case "wheel/status":
                return ok("", obj("count", u.cards, "gp", u.gp, "remaining_count", turns(u), "image", str(wheel(), "image"),
                        "turn_price", num(wheel(), "turn_price"), "time", wait(u), "description", wheelNews()));
            case "wheel/recent":
                return ok("", page(RECENT, r));
            case "wheel/history":
                return ok("", page(u.wheelHistory, r));
            case "wheel/winners":
                return ok("", page(WINNERS, r));
            default:
        }
        if (u.guest) return fail(1, "Bạn cần đăng nhập để dùng chức năng này");
        switch (p) {
            case "account/loginbonus":
                String today = now().substring(0, 10);
                if (today.equals(u.bonusDay)) return fail(1, "Hôm nay bạn đã nhận thưởng đăng nhập");
                u.bonusDay = today;
                int bonus = num(seed, "login_bonus");
                earn(u, bonus, "Thưởng đăng nhập", "Thưởng đăng nhập ngày " + today);
                return ok("OK", obj("bonus", bonus, "gp", u.gp));
            case "game/package":
                JsonArray packages = new JsonArray();
                for (JsonObject g : GAMES.values()) {
                    if (num(g, "install_gp") > 0 && !u.claims.contains("install:" + str(g, "game_id"))) packages.add(str(g, "game_id"));
                }
                return ok("", packages);
            case "game/install":
                return install(u, r.get("app_install"));
            case "game/addComment":
                String text = r.get("comment").trim();
                if (!GAMES.containsKey(id)) return fail(1, "Không tìm thấy game");
                if (text.isEmpty()) return fail(1, "Nội dung bình luận trống");
                COMMENTS.computeIfAbsent(id, k -> new ArrayList<>()).add(0, obj("id", ++seq, "user_id", u.id, "appID", id,
                        "name", u.name, "thumb", u.avatar, "date", now(), "content", text));
                return ok("Gửi bình luận thành công", null);
            case "game/vote":
                double rate;
                try {
                    rate = Double.parseDouble(r.get("rate"));
                } catch (NumberFormatException e) {
                    rate = 0;
                }
                if (!GAMES.containsKey(id)) return fail(1, "Không tìm thấy game");
                if (rate < 1 || rate > 10) return fail(1, "Điểm bình chọn không hợp lệ");
                VOTES.computeIfAbsent(id, k -> new HashMap<>()).put(u.id, rate);
                JsonObject voted = game(u, GAMES.get(id));
                return ok("Bình chọn thành công", obj("rate", voted.get("rate"), "rate_count", voted.get("rate_count")));
            case "game/social":
                String type = r.get("type");
                if (!GAMES.containsKey(id) || !seed.getAsJsonObject("social_bonus").has(type)) return fail(1, "Yêu cầu không hợp lệ");
                if (!u.claims.add("social:" + id + ":" + type)) return fail(1, "Bạn đã nhận thưởng cho hoạt động này");
                int social = num(seed.getAsJsonObject("social_bonus"), type);
                earn(u, social, ("0".equals(type) ? "Thích trang " : "Chia sẻ ") + str(GAMES.get(id), "name"), "Thưởng mạng xã hội");
                return ok("OK", obj("bonus", social, "gp", u.gp));
            case "gift/receive":
                return receiveGift(u, GIFTS.get(id));
            case "gp/receive":
                for (JsonElement t : StandInServer.array("gp_tasks")) {
                    if (!id.equals(str(t, "id"))) continue;
                    if (!u.claims.add("task:" + id)) return fail(1, "Bạn đã nhận thưởng cho nhiệm vụ này");
                    earn(u, num(t, "gp"), str(t, "name"), str(t, "description"));
                    return ok("OK", obj("gp", u.gp));
                }
                return fail(1, "Không tìm thấy nhiệm vụ");
            case "gp/charge":
                String code = r.get("code").trim();
                JsonObject codes = seed.getAsJsonObject("gp_codes");
                if (!codes.has(code) || !USED_CODES.add(code)) return fail(1, "Mã không hợp lệ hoặc đã được sử dụng");
                earn(u, num(codes, code), "Nạp mã " + code, "Nạp GP bằng mã");
                return ok("OK", obj("gp", u.gp));
            case "wheel/buy":
                int n = r.integer("value", 0), cost = n * num(wheel(), "turn_price");
                if (n < 1) return fail(1, "Số lượt không hợp lệ");
                if (u.gp < cost) return fail(1, NO_GP);
                spend(u, cost, "Mua " + n + " lượt quay", "Vòng quay may mắn");
                u.boughtTurns += n;
                return ok("Mua lượt thành công", obj("gp", u.gp));
            case "wheel/lucky":
                return spin(u);
            default:
                return null;
        }
    }

    private static JsonObject token(StandInServer.Req r) {
        String sdkToken = r.get("token");
        JsonObject account = Account.byToken(sdkToken);
        String accountId = account != null ? str(account, "accountid") : r.get("account_id");
        User u;
        if (sdkToken.isEmpty() && accountId.isEmpty()) {
            u = new User("guest-" + (++seq), true);
        } else if (accountId.isEmpty()) {
            return fail(1, "Tài khoản không hợp lệ");
        } else {
            u = USERS.get(accountId);
            if (u == null) {
                USERS.put(accountId, u = new User(accountId, false));
                earn(u, num(seed, "new_user_gp"), "Quà thành viên mới", "Chào mừng bạn đến với cổng game");
            }
            String full = account != null ? str(account, "fullname") : r.get("fullname");
            String user = account != null ? str(account, "name") : r.get("username");
            u.name = full.isEmpty() ? user : full;
            u.avatar = account != null ? str(account, "avatar") : r.get("avatar");
        }
        String token = StandInServer.newToken("g");
        TOKENS.put(token, u);
        return ok("OK", obj("gaba_access_token", token, "gp", u.guest ? null : String.valueOf(u.gp)));
    }

    private static JsonObject receiveGift(User u, JsonObject g) {
        if (g == null) return fail(1, "Không tìm thấy quà");
        String id = str(g, "id");
        JsonArray pool = g.getAsJsonArray("codes");
        if (u.giftCodes.containsKey(id)) return fail(1, "Bạn đã nhận quà này");
        if (pool.size() == 0) return fail(1, "Quà đã hết");
        if (u.gp < num(g, "gp")) return fail(21, NO_GP + " để đổi quà này");
        String code = pool.remove(0).getAsString();
        u.giftCodes.put(id, code);
        spend(u, num(g, "gp"), "Đổi quà " + str(g, "name"), "Giftcode " + code);
        u.giftHistory.add(0, obj("id", id, "thumb", str(g, "thumb"), "name", str(g, "name"), "description", str(g, "description"),
                "date", now(), "code", code, "gp", num(g, "gp")));
        return ok("Đổi quà thành công", obj("gp", u.gp, "giftcode", code));
    }

    private static JsonObject install(User u, String installed) {
        JsonArray list = new JsonArray();
        for (String pkg : installed.replace("[", "").replace("]", "").split(",")) {
            for (JsonObject g : GAMES.values()) {
                int amount = num(g, "install_gp");
                if (amount > 0 && pkg.trim().equals(str(g, "game_id")) && u.claims.add("install:" + pkg.trim())) {
                    earn(u, amount, "Cài đặt " + str(g, "name"), "Thưởng cài đặt game");
                    list.add(obj("name", str(g, "name"), "amount", String.valueOf(amount)));
                }
            }
        }
        return ok("OK", list);
    }

    private static JsonObject spin(User u) {
        if (turns(u) == 0) return fail(1, "Bạn đã hết lượt quay");
        if (freeReady(u)) u.lastFreeSpin = System.currentTimeMillis();
        else u.boughtTurns--;
        List<JsonObject> open = new ArrayList<>();
        int weights = 0;
        for (JsonElement e : prizes) {
            JsonObject pz = e.getAsJsonObject();
            if (num(pz, "weight") > 0 && (!pz.has("codes") || pz.getAsJsonArray("codes").size() > 0)) {
                open.add(pz);
                weights += num(pz, "weight");
            }
        }
        int pick = StandInServer.RANDOM.nextInt(weights);
        JsonObject prize = open.get(open.size() - 1);
        for (JsonObject pz : open) {
            if ((pick -= num(pz, "weight")) < 0) {
                prize = pz;
                break;
            }
        }
        String kind = str(prize, "kind"), name = str(prize, "name"), description;
        int gained = 0;
        if ("gp".equals(kind)) {
            gained = num(prize, "gp") * (u.doubleNext ? 2 : 1);
            u.doubleNext = false;
            name = gained + "GP";
            description = "Chúc mừng bạn nhận được <b>" + gained + " GP</b>";
            earn(u, gained, "Vòng quay may mắn", "Trúng " + gained + " GP");
        } else if ("x2".equals(kind)) {
            u.doubleNext = true;
            description = "Lượt trúng GP tiếp theo của bạn được <b>nhân đôi</b>";
        } else {
            String code = prize.getAsJsonArray("codes").remove(0).getAsString();
            if ("card".equals(kind)) u.cards++;
            description = "Chúc mừng bạn nhận được <b>" + name + "</b>: " + code;
            WINNERS.add(0, obj("id", ++seq, "date", now(), "name", u.name, "description", name + ": " + code));
        }
        u.wheelHistory.add(0, obj("id", ++seq, "date", now(), "name", name, "description", description.replaceAll("<[^>]*>", "")));
        RECENT.add(0, obj("username", u.name, "time", now(), "status", str(prize, "status"), "gp", String.valueOf(gained),
                "description", "<b>" + u.name + "</b> nhận được " + name));
        return ok("OK", obj("gp", String.valueOf(u.gp), "description", description, "status", str(prize, "status"),
                "time", String.valueOf(wait(u)), "card", String.valueOf(u.cards), "remaining_count", String.valueOf(turns(u))));
    }

    private static boolean freeReady(User u) {
        return System.currentTimeMillis() - u.lastFreeSpin >= num(wheel(), "free_turn_seconds") * 1000L;
    }

    private static int turns(User u) {
        return u.boughtTurns + (freeReady(u) ? 1 : 0);
    }

    /** Seconds until the next free turn, 0 while a turn can be spun. */
    private static int wait(User u) {
        if (turns(u) > 0) return 0;
        return (int) ((num(wheel(), "free_turn_seconds") * 1000L - (System.currentTimeMillis() - u.lastFreeSpin)) / 1000);
    }

    private static String wheelNews() {
        StringJoiner s = new StringJoiner(" - ");
        for (JsonObject e : RECENT.subList(0, Math.min(5, RECENT.size()))) s.add(str(e, "description").replaceAll("<[^>]*>", ""));
        return RECENT.isEmpty() ? str(wheel(), "description") : s.toString();
    }

    private static void earn(User u, int amount, String name, String description) {
        u.gp += amount;
        u.earned.add(0, obj("id", ++seq, "date", now(), "name", name, "gp", String.valueOf(amount), "description", description));
    }

    private static void spend(User u, int amount, String name, String description) {
        u.gp -= amount;
        u.spent.add(0, obj("id", ++seq, "date", now(), "name", name, "gp", String.valueOf(amount), "description", description));
    }

    private static List<JsonObject> games(User u, Comparator<JsonObject> order) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : GAMES.values()) out.add(game(u, g));
        if (order != null) out.sort(order);
        return out;
    }

    /** A game as the user sees it now: vote average, downloads and whether the user liked it. */
    private static JsonObject game(User u, JsonObject g) {
        JsonObject out = g.deepCopy();
        String id = str(g, "id");
        Map<String, Double> votes = VOTES.getOrDefault(id, Map.of());
        double sum = g.get("rate").getAsDouble() * num(g, "rate_count");
        for (double v : votes.values()) sum += v;
        int count = num(g, "rate_count") + votes.size();
        out.addProperty("rate", count == 0 ? 0 : Math.round(sum / count * 10) / 10.0);
        out.addProperty("rate_count", String.valueOf(count));
        out.addProperty("download", String.valueOf(num(g, "download") + DOWNLOADS.getOrDefault(id, 0)));
        out.addProperty("like_facebook", u.claims.contains("social:" + id + ":0") ? 1 : 0);
        return out;
    }

    private static JsonObject gift(User u, JsonObject g) {
        JsonObject out = g.deepCopy();
        out.remove("codes");
        String code = u.giftCodes.get(str(g, "id"));
        out.addProperty("available", String.valueOf(g.getAsJsonArray("codes").size()));
        out.addProperty("type", code == null ? 0 : 1);
        out.addProperty("code", code == null ? "" : code);
        JsonObject game = GAMES.get(str(g, "game"));
        out.add("game", game == null ? new JsonObject() : game(u, game));
        return out;
    }

    private static JsonObject slide(User u, JsonObject s) {
        JsonObject game = GAMES.get(str(s, "game"));
        JsonObject out = game == null ? new JsonObject() : game(u, game);
        for (Map.Entry<String, JsonElement> e : s.entrySet()) {
            // a slide about a game is that game to the app: it keeps the game's id
            if (game == null || !e.getKey().equals("id")) out.add(e.getKey(), e.getValue());
        }
        if (game != null) out.add("game", game(u, game));
        else out.remove("game");
        return out;
    }

    private static JsonObject wheel() {
        return seed.getAsJsonObject("wheel");
    }

    static String str(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    static int num(JsonElement o, String key) {
        try {
            return (int) Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
