/*
 * Stand-in replacement, for this project (stubs/), of the app's two backend servers: its own PHP
 * backend (string api_url = http://localhost:18080/app/, paths such as user/profile.php) and the
 * rewards and news API (string valtetro_api = http://localhost:18080/valtetro/, api/... paths).
 * One com.sun.net.httpserver.HttpServer serves both prefixes (and a tiny PNG for any /img/... URL).
 * It keeps its own state, loaded at start from a JSON data file, and computes every answer from
 * that state and the request: registrations, wallet payments, purchases, redemptions, drop-offs,
 * appointments and check-ins change the state and show in later answers.
 *
 * Run (from the project's root, classes compiled with the app or alone against the android-all jar):
 *   java -cp <classes>:<android-all jar> backend.BackendServer
 * or in-process with BackendServer.start() (tests, start command). Properties: backend.port
 * (default 18080) and backend.data (default stubs/backend/data.json, relative to the working
 * directory); the data file is read afresh whenever a server is started.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BackendServer {

    /** System property under which the running HttpServer is kept, shared by every class loader. */
    private static final String KEY = "backend.BackendServer.http";
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR4nGOYd/LFfwAHpwNPEezYJwAAAABJRU5ErkJggg==");
    private static final String[] USER_KEYS = {"id", "name", "email", "phone", "birth_date", "wallet_amount",
            "point", "is_investor", "referral_id", "avatar_url", "code", "account_status", "status_message"};
    private static BackendServer running;

    private interface Handler {
        JSONObject handle(JSONObject q) throws Exception;
    }

    /** A request the server turns down: answered as result:false with this message. */
    private static class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message);
        }
    }

    private final Map<String, Handler> routes = new HashMap<>();
    private final JSONObject data;
    private final HttpServer http;
    /** The path of the request being handled, which titles the wallet movements it makes. */
    private String route = "";

    public static void main(String[] args) throws InterruptedException {
        System.out.println("Backend server listening on port " + start().http.getAddress().getPort());
        Thread.currentThread().join();
    }

    /** Starts the server once per JVM; a server left by another class loader's copy is replaced. */
    public static synchronized BackendServer start() {
        Object other = System.getProperties().get(KEY);
        if (running != null && other == running.http) return running;
        if (other instanceof HttpServer) ((HttpServer) other).stop(0);
        try {
            running = new BackendServer();
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Backend server cannot start: " + e, e);
        }
        System.getProperties().put(KEY, running.http);
        return running;
    }

    /** The live state (the data file's content as changed by the requests so far). */
    public JSONObject data() {
        return data;
    }

    private BackendServer() throws IOException, JSONException {
        String file = System.getProperty("backend.data", "stubs/backend/data.json");
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        for (JSONObject p : objects(list("invited_packages"))) {
            p.put("expires_at", System.currentTimeMillis() + p.optLong("expired_in") * 1000L);
        }

        app("user/profile.php", this::profile);
        app("user/register.php", this::register);
        app("user/update_profile.php", this::updateProfile);
        app("banner/app_banner.php", this::banners);
        app("general/general_settings.php", this::generalSettings);
        app("lucky_draw/time_based_game.php", this::luckyGame);
        app("lucky_draw/time_based_prize.php", this::luckyPrize);
        app("hardware/machine.php", this::machine);
        app("hardware/payment.php", this::machinePayment);
        app("hardware/start.php", this::machineStart);
        app("package/package_list.php", this::packageList);
        app("package/buy_package.php", this::buyPackage);
        app("package/commence_package.php", this::commencePackage);
        app("marketing/qr_scan.php", this::promoScan);
        app("marketing/qr_confirmation.php", this::promoConfirm);
        app("crew/locker.php", this::openLocker);
        app("dng/dng_packages.php", this::dngPackages);
        app("dng/confirm_drop_off.php", this::dropOff);
        app("user/dng_transaction.php", this::dngHistory);
        app("user/transaction.php", this::transactions);
        app("counter/drop_go.php", this::counterService);
        app("counter/drop_go_pay.php", this::counterPay);
        app("partners/venology/venology_payment.php", this::vendingCartPay);
        app("partners/vending_machine/vending_payment.php", this::partnerPay);
        app("crew/merchant_product.php", this::merchantProducts);
        app("partners/venology/venology_items.php", this::vendingItems);
        app("crew/merchant_order.php", this::merchantOrder);
        app("partners/partner_qr/partner_info.php", this::qrPartnerInfo);
        app("partners/partner_qr/partner_payment.php", this::qrPartnerPay);
        app("shop/product_detail.php", this::shopProduct);
        app("shop/buy_product.php", this::buyShopProduct);
        app("appointment/appt_overview.php", this::apptOverview);
        app("appointment/make_appt.php", this::makeAppt);
        app("checkin/user_checkin.php", this::checkIn);
        app("crew/training_video.php", this::trainingVideo);
        app("investor/pocket_biz.php", this::pocketBiz);
        valtetro("api/notification/user_notification_token.php", this::notificationToken);
        valtetro("api/notification/retrieve_news.php", this::news);
        valtetro("api/rewards/list_rewards.php", this::rewards);
        valtetro("api/rewards/list_user_voucher.php", this::userVouchers);
        valtetro("api/rewards/user_redemption.php", this::redeem);
        valtetro("api/rewards/use_reward.php", this::useReward);
        valtetro("api/rewards/list_applicable_reward.php", this::applicableRewards);

        http = HttpServer.create(new InetSocketAddress(Integer.getInteger("backend.port", 18080)), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    private void app(String path, Handler handler) {
        routes.put("/app/" + path, handler);
    }

    /** valtetro_api paths first check the merchant credentials the app sends in every body. */
    private void valtetro(String path, Handler handler) {
        routes.put("/valtetro/" + path, q -> {
            JSONObject merchant = data.getJSONObject("merchant");
            check(merchant.optString("merchant_id").equals(q.optString("merchant_id"))
                    && merchant.optString("secret_key").equals(q.optString("secret_key")), "Invalid merchant credentials.");
            return handler.handle(q);
        });
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] out;
        int status = HttpURLConnection.HTTP_OK;
        if (path.startsWith("/img/")) {
            out = PNG;
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            Handler handler = routes.get(path);
            JSONObject answer;
            try {
                if (handler == null) {
                    status = HttpURLConnection.HTTP_NOT_FOUND;
                    answer = fail("Unknown path " + path);
                } else {
                    JSONObject q = request(exchange);
                    synchronized (data) {
                        route = path;
                        int before = list("wallet_transactions").length();
                        answer = handler.handle(q);
                        JSONArray made = list("wallet_transactions");
                        for (int i = before; i < made.length(); i++) {
                            made.getJSONObject(i).put("details", answer.optString("message")).put("qr_code", answer.optString("qr"));
                        }
                    }
                }
            } catch (Refusal e) {
                answer = fail(e.getMessage());
            } catch (Exception e) {
                answer = fail("Bad request: " + e);
            }
            out = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    /**
     * The JSON body and the query parameters in one object. The app does not URL-encode its query
     * strings, so a "+" is kept as it is; its HTTP client may still turn it into a space.
     */
    private static JSONObject request(HttpExchange exchange) throws IOException, JSONException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        JSONObject q = body.length == 0 ? new JSONObject()
                : new JSONObject(text(body, exchange.getRequestHeaders().getFirst("Content-Type")));
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0].replace("+", "%2B"), "UTF-8"),
                    kv.length < 2 ? "" : URLDecoder.decode(kv[1].replace("+", "%2B"), "UTF-8"));
        }
        return q;
    }

    /** Bodies come as ISO-8859-1 (most calls) or UTF-8 (retrieve_news), mostly without a charset. */
    private static String text(byte[] body, String contentType) {
        if (contentType != null && contentType.toLowerCase(Locale.ROOT).contains("charset=")) {
            return new String(body, Charset.forName(contentType.replaceAll("(?i).*charset=\"?([^;\"\\s]+).*", "$1")));
        }
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(body)).toString();
        } catch (CharacterCodingException e) {
            return new String(body, StandardCharsets.ISO_8859_1);
        }
    }

    // ---- shared helpers -------------------------------------------------------------------------

    private static JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("result", true).put("message", message);
    }

    private static JSONObject fail(String message) {
        try {
            return new JSONObject().put("result", false).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void check(boolean condition, String message) {
        if (!condition) throw new Refusal(message);
    }

    private JSONArray list(String key) throws JSONException {
        if (data.optJSONArray(key) == null) data.put(key, new JSONArray());
        return data.getJSONArray(key);
    }

    private static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optJSONObject(i) != null) out.add(array.optJSONObject(i));
        }
        return out;
    }

    private static JSONObject find(JSONArray array, String field, String value) {
        for (JSONObject o : objects(array)) {
            if (value != null && !value.isEmpty() && value.equals(o.optString(field))) return o;
        }
        return null;
    }

    /** The row of the list whose field has the value, or a refusal with the message. */
    private JSONObject required(String key, String field, String value, String message) throws JSONException {
        JSONObject o = find(list(key), field, value);
        check(o != null, message);
        return o;
    }

    private static boolean contains(JSONArray array, String value) {
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optString(i).equals(value)) return true;
        }
        return false;
    }

    private static JSONObject copy(JSONObject o, String... drop) throws JSONException {
        JSONObject out = new JSONObject(o.toString());
        for (String key : drop) out.remove(key);
        return out;
    }

    private static String nextId(JSONArray array, String field, String prefix) {
        int n = array.length() + 1;
        while (find(array, field, prefix + n) != null) n++;
        return prefix + n;
    }

    private static String digits(String s) {
        return s.replaceAll("\\D", "");
    }

    private static BigDecimal money(Object value) {
        return new BigDecimal(String.valueOf(value).trim()).setScale(2, RoundingMode.HALF_UP);
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static String today(long plusDays) {
        return LocalDate.now().plusDays(plusDays).toString();
    }

    /** The user with this uid, or with it among the other sign-in uids bound to the account ("uids"). */
    private JSONObject user(String uid) throws JSONException {
        for (JSONObject u : objects(list("users"))) {
            if (!uid.isEmpty() && (uid.equals(u.optString("uid")) || contains(u.optJSONArray("uids"), uid))) return u;
        }
        return null;
    }

    /** The user with this uid, refused when unknown or disabled. */
    private JSONObject userOf(String uid) throws JSONException {
        JSONObject u = user(uid);
        check(u != null, "User not found. Please register first.");
        check(u.optBoolean("account_status", true), u.optString("status_message", "Your account is disabled."));
        return u;
    }

    /** The account's own uid (the key of its records) for a uid the app sends. */
    private String uidOf(String uid) throws JSONException {
        return userOf(uid).getString("uid");
    }

    private JSONObject userJson(JSONObject u) throws JSONException {
        JSONObject out = new JSONObject();
        for (String key : USER_KEYS) out.putOpt(key, u.opt(key));
        return out;
    }

    /** Deducts the amount from the wallet, or refuses when the wallet is short. */
    private void charge(JSONObject u, BigDecimal amount) throws JSONException {
        BigDecimal wallet = money(u.optString("wallet_amount", "0"));
        check(wallet.compareTo(amount) >= 0, "Insufficient wallet balance: RM" + amount + " needed, RM" + wallet
                + " available. Please top up your wallet.");
        credit(u, amount.negate());
    }

    /** Adds the amount (negative for a payment) to the wallet and records the movement. */
    private void credit(JSONObject u, BigDecimal amount) throws JSONException {
        u.put("wallet_amount", money(u.optString("wallet_amount", "0")).add(amount).toPlainString());
        record(u, amount);
    }

    /**
     * Records a wallet movement of the user, titled after the request's path ("buy_package.php" is
     * "Buy package"); serve() adds the request's answer message as its details and answer qr as its QR.
     */
    private void record(JSONObject u, BigDecimal amount) throws JSONException {
        if (amount.signum() == 0) return;
        JSONArray all = list("wallet_transactions");
        String name = route.substring(route.lastIndexOf('/') + 1).replace(".php", "").replace('_', ' ');
        all.put(new JSONObject().put("id", nextId(all, "id", "TRX")).put("uid", u.getString("uid"))
                .put("title", Character.toUpperCase(name.charAt(0)) + name.substring(1)).put("dt", now())
                .put("amount", (amount.signum() > 0 ? "+" : "") + amount.toPlainString())
                .put("status", amount.signum() > 0 ? "credit" : "debit"));
    }

    /** Charges the amount less an optional user voucher's value and marks the voucher used; returns the charge. */
    private BigDecimal pay(JSONObject u, BigDecimal amount, String voucherId, String productId) throws JSONException {
        JSONObject voucher = null;
        if (!voucherId.isEmpty() && !voucherId.equals("null")) {
            voucher = find(list("user_vouchers"), "user_reward_id", voucherId);
            JSONObject reward = voucher == null ? null : rewardOf(voucher);
            check(reward != null && usable(voucher, u.optString("uid"))
                    && applicable(reward, productId == null ? null : new JSONArray().put(productId), null),
                    "This voucher cannot be used here.");
            amount = amount.subtract(money(reward.optString("item_value", "0"))).max(BigDecimal.ZERO.setScale(2));
        }
        charge(u, amount);
        if (voucher != null) voucher.put("used", true).put("used_at", now());
        return amount;
    }

    // ---- users, home, lucky draw ------------------------------------------------------------------

    /** Finds the user by uid, else by email or phone (binding the uid to that user). */
    private JSONObject profile(JSONObject q) throws JSONException {
        String uid = q.optString("uid");
        String email = q.optString("email").trim().replace(' ', '+');
        String tel = digits(q.optString("tel"));
        JSONObject u = user(uid);
        for (JSONObject o : objects(list("users"))) {
            if (u == null && (!email.isEmpty() && email.equalsIgnoreCase(o.optString("email"))
                    || !tel.isEmpty() && tel.equals(digits(o.optString("phone"))))) {
                u = o;
                if (!uid.isEmpty()) {
                    if (u.optJSONArray("uids") == null) u.put("uids", new JSONArray());
                    u.getJSONArray("uids").put(uid);
                }
            }
        }
        check(u != null, "No account yet. Please register.");
        JSONObject out = userJson(u).put("result", true).put("message", "");
        JSONObject bought = activePurchase(u.optString("uid"), null);
        out.put("has_package", bought != null);
        if (bought != null) {
            out.put("my_package", pass(pkg(bought.getString("package_id")), u.optString("uid")));
        } else {
            out.put("no_package_msg", data.getJSONObject("general_settings").optString("no_package_msg"));
        }
        return out;
    }

    private JSONObject register(JSONObject q) throws JSONException {
        String uid = q.optString("uid");
        String name = q.optString("name").trim();
        String email = q.optString("email").trim();
        String phone = q.optString("phone").trim();
        String referrer = q.optString("referrer_code").trim();
        check(!uid.isEmpty() && !name.isEmpty(), "Please fill in your name.");
        check(user(uid) == null, "This account is already registered.");
        JSONArray users = list("users");
        for (JSONObject o : objects(users)) {
            check(email.isEmpty() || !email.equalsIgnoreCase(o.optString("email")), "This email is already registered.");
            check(digits(phone).isEmpty() || !digits(phone).equals(digits(o.optString("phone"))),
                    "This phone number is already registered.");
        }
        check(referrer.isEmpty() || find(users, "code", referrer) != null, "Invalid referral code.");
        String base = (name.toUpperCase(Locale.ROOT).replaceAll("[^A-Z]", "") + "VAL").substring(0, 3);
        int n = 1000 + users.length();
        while (find(users, "code", base + n) != null) n++;
        JSONObject u = new JSONObject().put("id", nextId(users, "id", "")).put("uid", uid).put("name", name)
                .put("email", email).put("phone", phone).put("birth_date", "").put("wallet_amount", "0.00")
                .put("point", 0).put("is_investor", false).put("referral_id", referrer).put("avatar_url", "")
                .put("code", base + n).put("account_status", true);
        users.put(u);
        return ok("Welcome, " + name + "!").put("user", userJson(u));
    }

    private JSONObject updateProfile(JSONObject q) throws JSONException {
        JSONObject u = userOf(q.optString("uid"));
        String name = q.optString("name").trim();
        String email = q.optString("email").trim();
        check(!name.isEmpty(), "Please fill in your name.");
        JSONObject owner = null;
        for (JSONObject o : objects(list("users"))) {
            if (!email.isEmpty() && email.equalsIgnoreCase(o.optString("email"))) owner = o;
        }
        check(owner == null || owner == u, "This email is already used by another account.");
        u.put("name", name).put("email", email).put("birth_date", q.optString("birth_date").trim());
        return ok("Your profile has been updated.");
    }

    private JSONObject banners(JSONObject q) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject b : objects(list("banners"))) out.put(new JSONObject().put("banner_src", b.getString("banner_src")));
        return ok("").put("banner", out);
    }

    private JSONObject game() throws JSONException {
        JSONObject game = data.optJSONObject("lucky_draw");
        check(game != null, "There is no lucky draw now.");
        return game;
    }

    private int chances(JSONObject u) throws JSONException {
        return u.optInt("lucky_chance", game().optInt("chance"));
    }

    private JSONObject generalSettings(JSONObject q) throws JSONException {
        JSONObject settings = data.getJSONObject("general_settings");
        JSONObject u = user(q.optString("user_id"));
        boolean game = data.optJSONObject("lucky_draw") != null;
        return ok("").put("display", settings.optBoolean("display", true) && game)
                .put("chance", game && u != null ? chances(u) : 0).putOpt("modal", settings.optJSONObject("modal"));
    }

    private JSONObject luckyGame(JSONObject q) throws JSONException {
        JSONObject u = userOf(q.optString("user_id"));
        int chance = chances(u);
        JSONObject out = chance > 0 ? ok(game().optString("message"))
                : fail("You have used all your chances. Share with friends to earn more.");
        return out.put("chance", chance).put("game_id", game().optString("game_id"));
    }

    /** Opens one ang pao: prizes are given in the game's order, each one credited to the user. */
    private JSONObject luckyPrize(JSONObject q) throws JSONException {
        JSONObject u = userOf(q.optString("user_id"));
        int chance = chances(u);
        if (chance <= 0) return fail("You have no chance left.").put("chance", 0);
        JSONArray wins = list("lucky_draw_wins");
        int won = 0;
        for (JSONObject w : objects(wins)) if (w.optString("user_id").equals(u.optString("uid"))) won++;
        JSONArray prizes = game().getJSONArray("prizes");
        JSONObject prize = prizes.getJSONObject(won % prizes.length());
        u.put("point", u.optInt("point") + prize.optInt("point"));
        if (prize.has("wallet")) {
            credit(u, money(prize.get("wallet")));
        }
        u.put("lucky_chance", chance - 1);
        wins.put(new JSONObject().put("user_id", u.optString("uid")).put("game_id", game().optString("game_id"))
                .put("prize", prize.getString("name")).put("date", now()));
        return ok("Congratulations! You won:").put("prize_list", new JSONArray().put(prize.getString("name")))
                .put("chance", chance - 1);
    }

    /** A connected machine: refused while busy; startable at once when this user has paid for it. */
    private JSONObject machine(JSONObject q) throws JSONException {
        JSONObject m = required("machines", "machine_id", q.optString("id"), "Machine not found.");
        if (uidOf(q.optString("uid")).equals(m.optString("paid_by"))) {
            return fail("This machine is paid and ready to start.").put("is_startable", true);
        }
        if (!m.optString("status", "idle").equals("idle")) {
            return fail("This machine is in use. Please try another one.").put("is_startable", false);
        }
        return copy(m, "status", "paid_by").put("result", true).put("message", "").put("is_startable", false);
    }

    /** Pays an idle machine's option from the wallet: a washer at its price, a dryer per whole interval block. */
    private JSONObject machinePayment(JSONObject q) throws JSONException {
        JSONObject u = userOf(q.optString("uid"));
        JSONObject m = required("machines", "machine_id", q.optString("id"), "Machine not found.");
        check(m.optString("status", "idle").equals("idle") && !m.has("paid_by"), "This machine is in use. Please try another one.");
        JSONObject option = find(m.getJSONArray("options"), "id", q.optString("option_id"));
        check(option != null, "Please choose one of this machine's options.");
        BigDecimal price = money(q.optString("price")), unit = money(option.optString("price", "0"));
        BigDecimal[] blocks = unit.signum() == 0 ? null : price.divideAndRemainder(unit);
        check(m.optString("type").equals("washer") ? price.compareTo(unit) == 0 : blocks != null
                && blocks[1].signum() == 0 && blocks[0].intValue() >= m.optInt("min_block", 1), "Wrong price for this option.");
        charge(u, price);
        m.put("paid_by", u.getString("uid")).put("paid_amount", price.toPlainString());
        return ok("Paid RM" + price + ".");
    }

    /** Starts the machine its payer paid for; it is then in use, and the start is kept as a laundry record. */
    private JSONObject machineStart(JSONObject q) throws JSONException {
        JSONObject m = required("machines", "machine_id", q.optString("id"), "Machine not found.");
        check(uidOf(q.optString("uid")).equals(m.optString("paid_by")), "Please pay for this machine first.");
        JSONArray laundries = list("laundries");
        JSONObject laundry = new JSONObject().put("id", nextId(laundries, "id", "L")).put("uid", m.remove("paid_by"))
                .put("machine_id", m.getString("machine_id")).put("dt", now()).put("status", "running")
                .put("amount", m.remove("paid_amount"));
        laundries.put(laundry);
        m.put("status", "running");
        return ok("Machine is starting.").put("laundry", laundry);
    }

    // ---- packages and promotions -----------------------------------------------------------------

    private JSONObject pkg(String id) throws JSONException {
        JSONObject p = find(list("packages"), "id", id);
        return p != null ? p : find(list("invited_packages"), "id", id);
    }

    /** The user's latest unexpired purchase (of this package, or of any when packageId is null). */
    private JSONObject activePurchase(String uid, String packageId) throws JSONException {
        List<JSONObject> purchases = objects(list("purchases"));
        for (int i = purchases.size() - 1; i >= 0; i--) {
            JSONObject p = purchases.get(i);
            if (p.optString("uid").equals(uid) && (packageId == null || packageId.equals(p.optString("package_id")))
                    && p.optString("expired_dt").compareTo(today(0)) >= 0) return p;
        }
        return null;
    }

    private static long expiresIn(JSONObject p) {
        return Math.max(0, (p.optLong("expires_at") - System.currentTimeMillis()) / 1000);
    }

    private JSONObject pass(JSONObject p, String uid) throws JSONException {
        JSONObject out = copy(p, "invited_uids", "expires_at");
        JSONObject bought = activePurchase(uid, p.optString("id"));
        out.put("purchase", bought != null).putOpt("expired_dt", bought == null ? null : bought.getString("expired_dt"));
        return p.has("expires_at") ? out.put("expired_in", expiresIn(p)) : out;
    }

    private JSONObject addPurchase(String uid, JSONObject p, BigDecimal price, String staffId, String branchId)
            throws JSONException {
        JSONArray purchases = list("purchases");
        JSONObject bought = new JSONObject().put("purchase_id", nextId(purchases, "purchase_id", "PU")).put("uid", uid)
                .put("package_id", p.getString("id")).put("price", price.toPlainString()).putOpt("staff_id", staffId)
                .putOpt("branch_id", branchId).put("date", now()).put("expired_dt", today(p.optLong("duration", 30)));
        purchases.put(bought);
        return bought;
    }

    /** Whether the invited package is open to the user: invited (or open to all) and not expired. */
    private boolean offered(JSONObject p, String uid) {
        JSONArray to = p.optJSONArray("invited_uids");
        return (to == null || contains(to, uid)) && expiresIn(p) > 0;
    }

    /** A user with no invitation open gets no invited_package array. */
    private JSONObject packageList(JSONObject q) throws JSONException {
        String uid = uidOf(q.optString("uid"));
        JSONArray invited = new JSONArray();
        for (JSONObject p : objects(list("invited_packages"))) {
            if (offered(p, uid)) invited.put(pass(p, uid));
        }
        JSONArray packages = new JSONArray();
        for (JSONObject p : objects(list("packages"))) packages.put(pass(p, uid));
        JSONObject info = data.getJSONObject("package_info");
        return ok("").put("title", info.optString("title")).put("detail", info.optString("detail"))
                .put("invited_package", invited.length() > 0 ? invited : null).put("packages", packages);
    }

    private JSONObject buyPackage(JSONObject q) throws JSONException {
        JSONObject u = userOf(q.optString("uid"));
        String uid = u.getString("uid");
        JSONObject p = pkg(q.optString("package_id"));
        check(p != null, "Package not found.");
        if (p.has("expires_at")) {
            check(offered(p, uid), "This offer has expired.");
        }
        check(activePurchase(uid, p.getString("id")) == null, "You have already purchased this package.");
        String staffId = q.optString("staff_id", null);
        check(staffId == null || find(list("staff"), "id", staffId) != null, "Unknown staff.");
        BigDecimal price = money(p.getString("price"));
        charge(u, price);
        JSONObject bought = addPurchase(uid, p, price, staffId, q.optString("branch_id", null));
        return ok("Successfully purchased " + p.optString("name") + ", valid until " + bought.getString("expired_dt") + ".");
    }

    /** A staff member's QR activates a package for the customer (paid at the counter). */
    private JSONObject commencePackage(JSONObject q) throws JSONException {
        JSONObject staff = required("staff", "id", q.optString("staff_id"), "Invalid staff QR code.");
        String uid = uidOf(q.optString("customer_id"));
        JSONObject p = pkg(q.optString("package_id"));
        check(p != null, "Package not found.");
        check(activePurchase(uid, p.getString("id")) == null, "This package is already active on your account.");
        JSONObject bought = addPurchase(uid, p, BigDecimal.ZERO.setScale(2), staff.getString("id"), staff.optString("branch_id"));
        return ok(p.optString("name") + " is now active until " + bought.getString("expired_dt") + ".");
    }

    private JSONObject promo(String code) throws JSONException {
        return required("promos", "qr_code", code, "Invalid promotion QR code.");
    }

    private JSONObject promoScan(JSONObject q) throws JSONException {
        return ok("").put("parameter", copy(promo(q.optString("qr_code")), "qr_code"));
    }

    /** Claims a promotion once per customer: paid ones are charged, a package one grants the package. */
    private JSONObject promoConfirm(JSONObject q) throws JSONException {
        JSONObject promo = promo(q.optString("qr_code"));
        JSONObject u = userOf(q.optString("customer_id"));
        String uid = u.getString("uid");
        String staffId = q.optString("staff_uid", null);
        JSONObject staff = find(list("staff"), "id", staffId);
        check(staffId == null || staff != null, "Unknown staff.");
        JSONArray claims = list("promo_claims");
        for (JSONObject c : objects(claims)) {
            check(!(c.optString("qr_code").equals(promo.getString("qr_code")) && c.optString("customer_id").equals(uid)),
                    "You have already claimed this promotion.");
        }
        JSONObject p = pkg(String.valueOf(promo.optInt("package_id")));
        check(p == null || activePurchase(uid, p.getString("id")) == null, "You already have " + promo.optString("product_title") + ".");
        BigDecimal amount = promo.optString("type").equals("direct") ? BigDecimal.ZERO.setScale(2)
                : money(promo.optDouble("product_amount", 0));
        charge(u, amount);
        if (p != null) {
            addPurchase(uid, p, amount, staffId, staff == null ? null : staff.optString("branch_id"));
        }
        claims.put(new JSONObject().put("qr_code", promo.getString("qr_code")).put("customer_id", uid)
                .putOpt("staff_id", staffId).put("amount", amount.toPlainString()).put("date", now()));
        return ok("You have claimed " + promo.optString("product_title")
                + (amount.signum() > 0 ? " for RM" + amount : "") + ".");
    }

    // ---- lockers, drop & go, counter --------------------------------------------------------------

    private JSONObject station(String id) throws JSONException {
        return required("stations", "station_id", id, "Locker station not found.");
    }

    /** Opens the customer's locker (given by locker id, or by its station's id) and frees it. */
    private JSONObject openLocker(JSONObject q) throws JSONException {
        String uid = uidOf(q.optString("customer_id"));
        String id = q.optString("locker_id");
        JSONObject locker = null;
        for (JSONObject s : objects(list("stations"))) {
            for (JSONObject l : objects(s.optJSONArray("lockers"))) {
                if ((id.equals(l.optString("locker_id")) || id.equals(s.optString("station_id")))
                        && uid.equals(l.optString("user_id"))) locker = l;
            }
        }
        check(locker != null, "You have nothing in a locker here.");
        locker.put("vacant", true).remove("user_id");
        for (JSONObject t : objects(list("dng_tasks"))) {
            if (t.optString("user_id").equals(uid) && t.optString("locker_id").equals(locker.optString("locker_id"))) {
                t.put("status", "Retrieved");
            }
        }
        return ok("Locker " + locker.optString("locker_name") + " is open. Please take your items and close the door.");
    }

    private JSONObject dngPackages(JSONObject q) throws JSONException {
        userOf(q.optString("user_id"));
        JSONObject s = station(q.optString("station_id"));
        JSONArray lockers = new JSONArray();
        boolean vacant = false;
        for (JSONObject l : objects(s.optJSONArray("lockers"))) {
            vacant |= l.optBoolean("vacant");
            lockers.put(copy(l, "user_id"));
        }
        check(vacant, "All lockers at " + s.optString("name") + " are occupied. Please try again later.");
        return ok("").put("locker_list", lockers).put("packages", s.optJSONArray("packages"));
    }

    /** Prices the chosen menu items from the station's own menu, charges the wallet, takes the locker. */
    private JSONObject dropOff(JSONObject q) throws JSONException {
        JSONObject u = userOf(q.optString("user_id"));
        String uid = u.getString("uid");
        JSONObject s = station(q.optString("station_id"));
        JSONObject locker = find(s.optJSONArray("lockers"), "locker_id", q.optString("locker_id"));
        check(locker != null && locker.optBoolean("vacant"), "This locker is no longer available. Please choose another.");
        JSONObject p = find(s.getJSONArray("packages"), "ref_code", q.optString("ref_code"));
        check(p != null, "Package not found.");
        BigDecimal total = BigDecimal.ZERO.setScale(2);
        for (JSONObject item : objects(q.optJSONArray("items"))) {
            JSONObject menu = find(p.optJSONArray("menu"), "pkg_id", item.optString("pkg_id"));
            check(menu != null, "Unknown item " + item.optString("menu") + ".");
            total = total.add(money(menu.getString("price")).multiply(BigDecimal.valueOf(Math.max(0, item.optInt("quantity")))));
        }
        check(total.signum() > 0, "Please choose at least one item.");
        charge(u, total);
        locker.put("vacant", false).put("user_id", uid);
        JSONArray tasks = list("dng_tasks");
        tasks.put(new JSONObject().put("task_id", nextId(tasks, "task_id", "T")).put("user_id", uid)
                .put("station_id", s.getString("station_id")).put("locker_id", locker.getString("locker_id"))
                .put("package", p.optString("category_name")).put("items", q.optJSONArray("items"))
                .put("status", "Dropped off").put("price", total.toPlainString()).put("date", now())
                .put("location", s.optString("name")));
        return ok("Paid RM" + total + ". Please put your laundry in locker " + locker.optString("locker_name")
                + " and close the door.");
    }

    /** A member with no drop-offs gets no dng_list. */
    private JSONObject dngHistory(JSONObject q) throws JSONException {
        JSONArray rows = newestFirst("dng_tasks", "user_id", uidOf(q.optString("user_id")), "items");
        return ok("").put("dng_list", rows.length() == 0 ? null : rows);
    }

    /** The user's wallet movements, newest first. */
    private JSONObject transactions(JSONObject q) throws JSONException {
        return ok("").put("transactions", newestFirst("wallet_transactions", "uid", uidOf(q.optString("user_id"))));
    }

    /** The user's rows of the list, newest first, without the user field and the dropped keys. */
    private JSONArray newestFirst(String key, String uidField, String uid, String... drop) throws JSONException {
        JSONArray out = new JSONArray();
        List<JSONObject> rows = objects(list(key));
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (!rows.get(i).optString(uidField).equals(uid)) continue;
            JSONObject row = copy(rows.get(i), drop);
            row.remove(uidField);
            out.put(row);
        }
        return out;
    }

    private JSONObject counterService(JSONObject q) throws JSONException {
        JSONObject service = required("counter_services", "code", q.optString("code"), "Service not found.");
        userOf(q.optString("uid"));
        check(find(list("branches"), "id", q.optString("branch_id")) != null, "Unknown branch.");
        return ok("").put("id", service.getString("id")).put("name", service.optString("name"))
                .put("detail", service.optString("detail")).put("price", service.getString("price"));
    }

    private JSONObject counterPay(JSONObject q) throws JSONException {
        JSONObject service = required("counter_services", "id", q.optString("service_id"), "Service not found.");
        JSONObject u = userOf(q.optString("customer_id"));
        String uid = u.getString("uid");
        BigDecimal paid = pay(u, money(service.getString("price")), q.optString("voucher_id"), service.getString("id"));
        JSONArray payments = list("counter_payments");
        payments.put(new JSONObject().put("payment_id", nextId(payments, "payment_id", "CP")).put("service_id", service.getString("id"))
                .put("customer_id", uid).putOpt("staff_id", q.opt("staff_id")).putOpt("branch_id", q.opt("branch_id"))
                .put("amount", paid.toPlainString()).putOpt("voucher_id", q.opt("voucher_id")).put("date", now()));
        return ok("Paid RM" + paid + " for " + service.optString("name") + ". Please hand your laundry to our staff.");
    }

    // ---- vending, partners, merchants -------------------------------------------------------------

    /** The price of one cart item from the seller's own item: its price and its chosen add-ons. */
    private static BigDecimal unitPrice(JSONObject item, JSONObject own) throws JSONException {
        BigDecimal each = money(own.getString("item_price"));
        for (JSONObject addOn : objects(item.optJSONArray("addon"))) {
            JSONObject ownAddOn = find(own.optJSONArray("addon"), "addon_id", addOn.optString("addon_id"));
            check(ownAddOn != null, "Unknown add-on " + addOn.optString("addon_name") + ".");
            if (addOn.optBoolean("is_checked", true)) each = each.add(money(ownAddOn.getString("addon_price")));
        }
        return each;
    }

    /** A vending cart (VendingsOrder JSON): priced from the machine's own items, paid, answered with a pickup QR. */
    private JSONObject vendingCartPay(JSONObject q) throws JSONException {
        JSONObject u = userOf(q.optString("customer_id"));
        String uid = u.getString("uid");
        JSONObject machine = required("vending_machines", "qr", q.optString("uuid"), "Vending machine not found.");
        JSONArray items = q.has("items") ? q.optJSONArray("items") : q.optJSONArray("vendings");
        BigDecimal total = BigDecimal.ZERO.setScale(2);
        for (JSONObject item : objects(items)) {
            JSONObject own = find(machine.optJSONArray("items"), "item_id", item.optString("item_id"));
            check(own != null && own.optString("status").equals("available"), item.optString("item_name") + " is not available.");
            total = total.add(unitPrice(item, own).multiply(BigDecimal.valueOf(Math.max(0, item.optInt("quantity", 1)))));
        }
        check(total.signum() > 0, "Your cart is empty.");
        BigDecimal paid = pay(u, total, q.optString("voucher_id"), null);
        JSONArray orders = list("vending_orders");
        String id = nextId(orders, "order_id", "VO");
        String pickup = machine.getString("qr") + "-" + id;
        orders.put(new JSONObject().put("order_id", id).put("customer_id", uid).put("machine", machine.getString("qr"))
                .put("items", items).put("amount", paid.toPlainString()).put("qr", pickup).put("date", now()));
        return ok("Paid RM" + paid + ". Scan this QR code at the machine to collect your items.").put("qr", pickup);
    }

    private JSONObject partnerPay(JSONObject q) throws JSONException {
        JSONObject u = userOf(q.optString("uid"));
        String uid = u.getString("uid");
        JSONObject partner = required("partners", "mid", q.optString("mid"), "Unknown vending machine.");
        JSONObject product = find(partner.optJSONArray("products"), "pid", q.optString("pid"));
        check(product != null, "Product not found.");
        BigDecimal price = money(product.getString("price"));
        check(q.optString("price").isEmpty() || money(q.getString("price")).compareTo(price) == 0,
                "The price has changed. Please scan the QR code again.");
        charge(u, price);
        JSONArray payments = list("partner_payments");
        payments.put(new JSONObject().put("payment_id", nextId(payments, "payment_id", "PP")).put("uid", uid)
                .put("mid", partner.getString("mid")).put("sid", q.optString("sid")).put("pid", product.getString("pid"))
                .put("amount", price.toPlainString()).put("date", now()));
        return ok("Paid RM" + price + " to " + partner.optString("name") + " for " + product.optString("name")
                + ". Please collect your item.");
    }

    private JSONObject merchantProducts(JSONObject q) throws JSONException {
        JSONObject merchant = required("merchants", "id", q.optString("crew_id"), "Merchant not found.");
        String code = q.optString("code");
        String outlet = q.optString("outlet_id");
        check(code.isEmpty() || code.equals(merchant.optString("code")), "Invalid merchant code.");
        check(outlet.isEmpty() || contains(merchant.optJSONArray("outlets"), outlet), "Outlet not found.");
        return ok("").put("items", merchant.getJSONArray("items"));
    }

    /** The items of the vending machine whose QR (a "VEN…" text) was scanned. */
    private JSONObject vendingItems(JSONObject q) throws JSONException {
        userOf(q.optString("customer_id"));
        JSONObject machine = required("vending_machines", "qr", q.optString("qr_code"), "Vending machine not found.");
        return ok("").put("location", machine.optString("location")).put("single_txn", machine.optBoolean("single_txn"))
                .put("items", machine.getJSONArray("items"));
    }

    /** An F&B order (FnBsOrder JSON): priced from the merchant's own items, less its voucher, paid. */
    private JSONObject merchantOrder(JSONObject q) throws JSONException {
        JSONObject u = userOf(q.optString("customer_id"));
        JSONObject merchant = required("merchants", "id", q.optString("merchant_id"), "Merchant not found.");
        String outlet = q.optString("outlet_id");
        check(outlet.isEmpty() || contains(merchant.optJSONArray("outlets"), outlet), "Outlet not found.");
        JSONArray items = q.optJSONArray("items");
        BigDecimal total = BigDecimal.ZERO.setScale(2);
        for (JSONObject item : objects(items)) {
            JSONObject own = find(merchant.optJSONArray("items"), "item_id", item.optString("item_id"));
            check(own != null, item.optString("item_name") + " is not available.");
            total = total.add(unitPrice(item, own).multiply(BigDecimal.valueOf(Math.max(0, item.optDouble("quantity", 1)))));
        }
        check(total.signum() > 0, "Your cart is empty.");
        BigDecimal paid = pay(u, total.setScale(2, RoundingMode.HALF_UP), q.optString("voucher_id"), null);
        JSONArray orders = list("fnb_orders");
        String id = nextId(orders, "order_id", "FO");
        orders.put(new JSONObject().put("order_id", id).put("customer_id", u.getString("uid"))
                .put("merchant_id", merchant.getString("id")).put("outlet_id", outlet).put("items", items)
                .put("remark", q.optString("remark")).put("amount", paid.toPlainString()).put("date", now()));
        return ok("Paid RM" + paid + ". Order " + id + " has been sent to " + merchant.optString("name") + ".");
    }

    /** The partner named by a plain QR text (e.g. a massage chair) and its price. */
    private JSONObject qrPartnerInfo(JSONObject q) throws JSONException {
        userOf(q.optString("uid"));
        JSONObject partner = required("qr_partners", "qr", q.optString("qr_code"), "This QR code is not recognised.");
        return ok("").put("name", partner.optString("name")).put("detail", partner.optString("detail"))
                .put("price", partner.getString("price"));
    }

    private JSONObject qrPartnerPay(JSONObject q) throws JSONException {
        JSONObject u = userOf(q.optString("uid"));
        JSONObject partner = required("qr_partners", "qr", q.optString("qr_code"), "This QR code is not recognised.");
        BigDecimal price = money(partner.getString("price"));
        check(money(q.optString("price", "0")).compareTo(price) == 0, "The price has changed. Please scan the QR code again.");
        charge(u, price);
        JSONArray payments = list("partner_payments");
        payments.put(new JSONObject().put("payment_id", nextId(payments, "payment_id", "PP")).put("uid", u.getString("uid"))
                .put("qr", partner.getString("qr")).put("amount", price.toPlainString()).put("date", now()));
        JSONObject paid = ok("Paid RM" + price + " to " + partner.optString("name") + ". " + partner.optString("start_message"));
        // A partner with an award gives it with each payment: its text, and a card's share title, description and image.
        for (String key : new String[] {"award", "share_title", "share_description", "share_image"}) paid.putOpt(key, partner.opt(key));
        return paid;
    }

    private JSONObject shopProduct(JSONObject q) throws JSONException {
        userOf(q.optString("uid"));
        JSONObject product = required("products", "id", q.optString("product_id"), "Product not found.");
        return ok("").put("product", product);
    }

    private JSONObject buyShopProduct(JSONObject q) throws JSONException {
        JSONObject u = userOf(q.optString("uid"));
        JSONObject product = required("products", "id", q.optString("product_id"), "Product not found.");
        BigDecimal price = money(product.getString("price"));
        check(money(q.optString("price", "0")).compareTo(price) == 0, "The price has changed. Please scan the QR code again.");
        charge(u, price);
        JSONArray orders = list("shop_orders");
        orders.put(new JSONObject().put("order_id", nextId(orders, "order_id", "SO")).put("uid", u.getString("uid"))
                .put("product_id", product.getString("id")).put("amount", price.toPlainString()).put("date", now()));
        return ok("Paid RM" + price + " for " + product.optString("name") + ". Please collect it at the counter.");
    }

    // ---- appointments, check-in, training, investors ----------------------------------------------

    private JSONObject apptSetting(String type) throws JSONException {
        JSONObject setting = data.getJSONObject("appointment_settings").optJSONObject(type);
        check(setting != null, "Appointments are not available for this service.");
        return setting;
    }

    /** "hh:mm:ssa" (e.g. 09:00:00am) as a time of day; null when there is no bound ("0" or unreadable). */
    private static LocalTime clock(String value) {
        try {
            return LocalTime.parse(value.toUpperCase(Locale.ROOT), DateTimeFormatter.ofPattern("hh:mm:ssa", Locale.ENGLISH));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private JSONObject apptOverview(JSONObject q) throws JSONException {
        String uid = uidOf(q.optString("user_id"));
        String type = q.optString("appt_type");
        JSONObject setting = apptSetting(type);
        StringBuilder html = new StringBuilder(setting.optString("message"));
        for (JSONObject a : objects(list("appointments"))) {
            if (a.optString("user_id").equals(uid) && a.optString("appt_type").equals(type)) {
                html.append("<p>Your appointment: ").append(a.optString("appt_date")).append(' ').append(a.optString("appt_time"))
                        .append(" at ").append(a.optString("location")).append(" (").append(a.optString("status")).append(")</p>");
            }
        }
        return ok(html.toString()).put("start_day", setting.optInt("start_day")).put("end_month", setting.optInt("end_month"))
                .put("time_from", setting.optString("time_from")).put("time_to", setting.optString("time_to"));
    }

    private JSONObject makeAppt(JSONObject q) throws JSONException {
        String uid = uidOf(q.optString("user_id"));
        for (String key : new String[]{"cust_name", "cust_tel", "location", "appt_date", "appt_time"}) {
            check(!q.optString(key).trim().isEmpty(), "Please fill in all information.");
        }
        JSONObject setting = apptSetting("curtain_wash");
        LocalDate date;
        LocalTime time;
        try {
            date = LocalDate.parse(q.getString("appt_date").trim(), DateTimeFormatter.ofPattern("y-M-d"));
            time = LocalTime.parse(q.getString("appt_time").trim());
        } catch (DateTimeParseException e) {
            throw new Refusal("Please choose a valid date and time.");
        }
        LocalDate first = LocalDate.now().plusDays(setting.optInt("start_day"));
        LocalDate last = LocalDate.now().plusMonths(setting.optInt("end_month"));
        check(!date.isBefore(first) && !date.isAfter(last), "Please choose a date from " + first + " to " + last + ".");
        LocalTime from = clock(setting.optString("time_from"));
        LocalTime to = clock(setting.optString("time_to"));
        check((from == null || !time.isBefore(from)) && (to == null || !time.isAfter(to)),
                "Please choose a time from " + setting.optString("time_from") + " to " + setting.optString("time_to") + ".");
        JSONArray appts = list("appointments");
        for (JSONObject a : objects(appts)) {
            check(!(a.optString("appt_date").equals(date.toString()) && LocalTime.parse(a.optString("appt_time")).equals(time)),
                    "This time slot is already booked. Please choose another time.");
        }
        appts.put(new JSONObject().put("appt_id", nextId(appts, "appt_id", "AP")).put("user_id", uid)
                .put("appt_type", "curtain_wash").put("cust_name", q.getString("cust_name").trim())
                .put("cust_tel", q.getString("cust_tel").trim()).put("location", q.getString("location").trim())
                .put("appt_date", date.toString()).put("appt_time", q.getString("appt_time").trim())
                .put("status", "Pending").put("date", now()));
        return ok("Your curtain wash appointment on " + date + " at " + q.getString("appt_time").trim()
                + " is booked. We will contact you to confirm.");
    }

    private JSONObject checkIn(JSONObject q) throws JSONException {
        String uid = uidOf(q.optString("user_id"));
        JSONObject outlet = required("branches", "id", q.optString("location"), "Unknown outlet. Please scan the outlet's QR code again.");
        check(!q.optString("name").trim().isEmpty() && !q.optString("phone").trim().isEmpty(), "Please fill in all information.");
        double temperature = q.optDouble("temperature", 0);
        JSONArray checkIns = list("checkins");
        checkIns.put(new JSONObject().put("checkin_id", nextId(checkIns, "checkin_id", "CI")).put("user_id", uid)
                .put("name", q.getString("name").trim()).put("phone", q.getString("phone").trim())
                .put("temperature", temperature).put("location", outlet.getString("id"))
                .put("coordinate", q.optString("coordinate")).put("date", now()));
        int visits = 0;
        for (JSONObject c : objects(checkIns)) {
            if (c.optString("user_id").equals(uid) && c.optString("location").equals(outlet.getString("id"))) visits++;
        }
        return ok(temperature > 37.5
                ? "Check-in recorded. Your temperature of " + temperature + "°C is high: please do not enter and seek medical advice."
                : "Checked in at " + outlet.optString("name") + " (visit " + visits + "). Stay safe!");
    }

    private JSONObject trainingVideo(JSONObject q) throws JSONException {
        userOf(q.optString("user_id"));
        JSONObject video = required("training_videos", "code", q.optString("vid_code"), "Video not found.");
        return ok(video.optString("title")).put("url", video.getString("url"));
    }

    private JSONObject pocketBiz(JSONObject q) throws JSONException {
        JSONObject u = userOf(q.optString("uid"));
        check(u.optBoolean("is_investor"), "PocketBiz is for investors only.");
        JSONArray invests = new JSONArray();
        BigDecimal earned = BigDecimal.ZERO.setScale(2);
        for (JSONObject i : objects(list("investments"))) {
            if (!i.optString("uid").equals(u.getString("uid"))) continue;
            invests.put(new JSONObject().put("washer", i.getJSONObject("washer")).put("dryer", i.getJSONObject("dryer")));
            earned = earned.add(money(i.optString("earn", "0")));
        }
        return ok("").put("invests", invests).put("total_earn", earned.doubleValue());
    }

    // ---- valtetro_api: notifications, news, rewards -----------------------------------------------

    private JSONObject notificationToken(JSONObject q) throws JSONException {
        String uid = uidOf(q.optString("user_id"));
        JSONObject token = null;
        for (JSONObject t : objects(list("notification_tokens"))) {
            if (t.optString("user_id").equals(uid) && t.optString("device_uid").equals(q.optString("device_uid"))) token = t;
        }
        if (token == null) list("notification_tokens").put(token = new JSONObject());
        token.put("user_id", uid).put("user_role", q.optString("user_role")).put("device_type", q.optString("device_type"))
                .put("device_uid", q.optString("device_uid")).put("token_id", q.optString("token_id")).put("date", now());
        return ok("Notification token saved.");
    }

    private JSONObject news(JSONObject q) throws JSONException {
        String uid = uidOf(q.optString("user_id"));
        JSONArray out = new JSONArray();
        for (JSONObject n : objects(list("news"))) {
            if (!n.has("user_id") || n.optString("user_id").equals(uid)) out.put(copy(n, "user_id"));
        }
        return ok("").put("data", out);
    }

    private JSONObject rewards(JSONObject q) throws JSONException {
        return ok("").put("reward_list", list("rewards"));
    }

    private static boolean usable(JSONObject voucher, String uid) {
        return voucher.optString("user_id").equals(uid) && !voucher.optBoolean("used")
                && voucher.optString("voucher_expiry").compareTo(today(0)) >= 0;
    }

    /** A reward limited to products (product_ids / product_types) applies only to those. */
    private static boolean applicable(JSONObject reward, JSONArray ids, JSONArray types) {
        JSONArray onlyIds = reward.optJSONArray("product_ids");
        JSONArray onlyTypes = reward.optJSONArray("product_types");
        boolean idOk = ids == null || onlyIds == null;
        for (int i = 0; !idOk && i < ids.length(); i++) idOk = contains(onlyIds, ids.optString(i));
        boolean typeOk = types == null || onlyTypes == null;
        for (int i = 0; !typeOk && i < types.length(); i++) typeOk = contains(onlyTypes, types.optString(i));
        return idOk && typeOk;
    }

    /** The reward that a user voucher is for. */
    private JSONObject rewardOf(JSONObject voucher) throws JSONException {
        return find(list("rewards"), "item_id", voucher.optString("item_id"));
    }

    private JSONObject userVouchers(JSONObject q) throws JSONException {
        String uid = uidOf(q.optString("user_id"));
        String category = q.optString("category_id");
        JSONArray out = new JSONArray();
        for (JSONObject v : objects(list("user_vouchers"))) {
            JSONObject reward = rewardOf(v);
            if (reward == null || !usable(v, uid) || !category.isEmpty() && !category.equals(reward.optString("category_id"))) {
                continue;
            }
            out.put(copy(reward).put("user_reward_id", v.getString("user_reward_id"))
                    .put("unique_code", v.optString("unique_code")).put("voucher_expiry", v.optString("voucher_expiry")));
        }
        return ok("").put("new_voucher", out);
    }

    private JSONObject redeem(JSONObject q) throws JSONException {
        JSONObject u = userOf(q.optString("user_id"));
        String uid = u.getString("uid");
        JSONObject reward = required("rewards", "item_id", q.optString("item_id"), "Reward not found.");
        int needed = reward.optInt("point_needed");
        int points = u.optInt("point");
        check(points >= needed, "Not enough points: " + reward.optString("item_name") + " needs " + needed
                + " points and you have " + points + ".");
        u.put("point", points - needed);
        JSONArray vouchers = list("user_vouchers");
        String id = nextId(vouchers, "user_reward_id", "UV");
        vouchers.put(new JSONObject().put("user_reward_id", id).put("user_id", uid).put("item_id", reward.getString("item_id"))
                .put("unique_code", "VT-" + reward.getString("item_id") + "-" + id)
                .put("voucher_expiry", today(reward.optLong("valid_days", 30))).put("used", false).put("date", now()));
        return ok("You have redeemed " + reward.optString("item_name") + " for " + needed + " points. Find it in My Rewards.");
    }

    private JSONObject useReward(JSONObject q) throws JSONException {
        String uid = uidOf(q.optString("user_id"));
        JSONObject voucher = find(list("user_vouchers"), "user_reward_id", q.optString("user_reward_id"));
        check(voucher != null && usable(voucher, uid), "This reward is not available or has been used.");
        JSONObject reward = rewardOf(voucher);
        check(reward != null && reward.optBoolean("direct_redemption"), "This reward can only be used when paying.");
        JSONArray locations = reward.optJSONArray("redemption_location");
        String where = q.optString("option");
        check(locations == null || locations.length() == 0 || contains(locations, where),
                "Please choose where you are using this reward.");
        voucher.put("used", true).put("used_at", now()).putOpt("used_location", where.isEmpty() ? null : where);
        return ok(reward.optString("item_name") + " has been used" + (where.isEmpty() ? "" : " at " + where) + ".");
    }

    private JSONObject applicableRewards(JSONObject q) throws JSONException {
        String uid = uidOf(q.optString("user_id"));
        JSONArray out = new JSONArray();
        for (JSONObject v : objects(list("user_vouchers"))) {
            JSONObject reward = rewardOf(v);
            if (reward == null || !usable(v, uid)
                    || !applicable(reward, q.optJSONArray("product_id"), q.optJSONArray("product_type"))) continue;
            out.put(new JSONObject().put("user_voucher_id", v.getString("user_reward_id"))
                    .put("expiry_date", v.optString("voucher_expiry")).put("reward_name", reward.optString("item_name"))
                    .put("voucher_value", reward.optString("item_value")).put("unit_price", reward.optString("unit_price"))
                    .put("additional_info", reward.optString("item_description")));
        }
        return ok("").put("reward_list", out);
    }
}
