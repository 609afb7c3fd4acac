/*
 * Stand-in for billing (base_url_billing / base_url_billing_zenid). It answers unpaid: the catalogue
 * comes from seed.json, the balance is 0, every payment and top-up is refused and every payment page
 * ends in a failure status. Only a test's StandInServer.setBillingPaid(true) makes payments go through.
 */
package standin;

import static standin.Portal.str;
import static standin.StandInServer.fail;
import static standin.StandInServer.now;
import static standin.StandInServer.obj;
import static standin.StandInServer.ok;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

final class Billing {
    private static final Set<String> PAYMENTS = Set.of("card_addpackage", "card_addcoin", "card_addvxu", "card_addgameoffline",
            "atm_addpackage", "atm_addcoin", "atm_addvxu", "atm_addgameoffline", "visa_addpackage", "visa_addcoin", "visa_addvxu",
            "wallet_addpackage", "wallet_addcoin", "vxu_addpackage", "vxu_addcoin", "MomoPurchaseInit", "MomoPurchasePackageInit",
            "MomoPurchaseVxuInit", "RechargeMomoConfirm", "RechargeMomoVxuConfirm", "rechargemobileinit",
            "rechargepackagemobileinit", "rechargegoogleplayconfirm", "billing/deduct");
    private static final String REFUSED = "Giao dịch không thành công: cổng thanh toán chưa sẵn sàng";
    /** The amount that makes one Vxu, as the app's rate_recharge and VxuPackagePurchase count it. */
    private static final int PER_VXU = 1000;

    private static final Map<String, Integer> BALANCE = new HashMap<>();
    private static final Map<String, List<JsonObject>> HISTORY = new HashMap<>();
    private static final Map<String, JsonObject> ORDERS = new HashMap<>();

    private Billing() {
    }

    static void reset() {
        BALANCE.clear();
        HISTORY.clear();
        ORDERS.clear();
    }

    static Object handle(StandInServer.Req r, String host) {
        String p = r.path;
        if (p.startsWith("pay/")) return page(ORDERS.get(p.substring(4)));
        JsonObject acc = null;
        if (r.has("access_token")) {
            acc = Account.byToken(r.get("access_token"));
            if (acc == null) return fail(-102, "Access token không hợp lệ");
        }
        String who = acc == null ? "" : str(acc, "accountid");
        JsonObject catalogue = StandInServer.seed.getAsJsonObject("billing");
        switch (p) {
            case "listrechargetype":
            case "listrechargetypepackage":
            case "listrechargetypevxu":
            case "listrechargetypegameoffline":
                return ok("", catalogue.get(p.substring(4)).deepCopy());
            case "ListInAppProducts":
                return ok("", catalogue.get("products").deepCopy());
            case "billing/getbalance":
                int balance = BALANCE.getOrDefault(who, 0);
                return ok("", obj("total", balance, "vxu", balance));
            case "getHistory":
                return ok("", StandInServer.page(HISTORY.getOrDefault(who, List.of()), r));
            default:
                if (!PAYMENTS.contains(p)) return null;
        }
        int amount = amount(r);
        String order = StandInServer.newToken("o");
        if (p.startsWith("atm_") || p.startsWith("visa_") || p.startsWith("wallet_")) {
            ORDERS.put(order, obj("order", order, "who", who, "amount", amount, "path", p));
            String url = StandInServer.HOST + host + "/pay/" + order;
            JsonObject reply = ok("OK", new JsonPrimitive(url));
            reply.addProperty("url", url);
            return reply;
        }
        if (!StandInServer.billingPaid) return fail(-2, REFUSED);
        if (p.toLowerCase().endsWith("init")) return ok("OK", new JsonPrimitive(order));
        if (p.startsWith("vxu_") || p.equals("billing/deduct")) {
            if (BALANCE.getOrDefault(who, 0) * PER_VXU < amount) return fail(-2, "Số dư không đủ");
            credit(who, -amount, p);
            return ok("Thanh toán thành công", new JsonPrimitive(String.valueOf(amount)));
        }
        credit(who, amount, p);
        JsonObject reply = ok("Nạp tiền thành công", p.equals("card_addgameoffline")
                ? obj("amountCard", String.valueOf(amount)) : new JsonPrimitive(String.valueOf(amount)));
        reply.addProperty("amount", String.valueOf(amount));
        return reply;
    }

    /** The web payment page: it ends by sending the app to inapp:///?action=result_addpackage&... */
    private static Object page(JsonObject order) {
        if (order == null) return null;
        boolean paid = StandInServer.billingPaid && ORDERS.remove(str(order, "order")) != null;
        String message = paid ? "Thanh toán thành công" : REFUSED;
        if (paid) credit(str(order, "who"), Portal.num(order, "amount"), str(order, "path"));
        String target = "inapp:///?action=result_addpackage&order=" + str(order, "order") + "&message="
                + URLEncoder.encode(message, StandardCharsets.UTF_8)
                + (paid ? "&data={\"amountPackage\":" + str(order, "amount") + "}&status=0" : "&status=-1");
        String html = "<html><body><p>" + message + "</p><a id='result' href='" + target + "'>OK</a>"
                + "<script>window.location.href='" + target + "';</script></body></html>";
        return new StandInServer.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void credit(String who, int amount, String path) {
        BALANCE.merge(who, amount / PER_VXU, Integer::sum);
        HISTORY.computeIfAbsent(who, k -> new ArrayList<>()).add(0, obj("CreatedTime", now(),
                "Description", (amount >= 0 ? "Nạp " : "Thanh toán ") + Math.abs(amount) + " (" + path + ")"));
    }

    /** The amount: the "amount" parameter, else the first round sum among the decrypted data fields. */
    private static int amount(StandInServer.Req r) {
        if (r.integer("amount", 0) > 0) return r.integer("amount", 0);
        for (String f : r.fields()) {
            if (f.matches("[0-9]{4,9}") && Integer.parseInt(f) % 1000 == 0) return Integer.parseInt(f);
        }
        return 10000;
    }
}
