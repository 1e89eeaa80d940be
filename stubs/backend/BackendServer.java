/*
 * Serves the app's HTTP calls in memory: paths under /page/ get a small HTML page and paths under
 * /oss/ store or return pictures, while every other request must carry an RSA-wrapped AES key
 * whose HMAC-SHA256 over the listed x-c- headers matches x-c-sign before its Base64 AES/CBC body
 * is decrypted with a fixed IV. Paths containing /api/private/ also need a Bearer token that login
 * put in the token map, and route then hands the account to the handler for that path. A run first
 * asks for a code and logs in with it, and only then makes private calls. A new login for the same
 * number ends that number's earlier tokens, so their requests answer 100001. Any exception during
 * a request answers code 500000.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's backend server, which can't be had: a small working server on the JDK's
 * HttpServer, with its own RSA key pair and its state in memory, seeded from seed.json beside it.
 * It speaks the app's request protocol (RSA-wrapped AES key, AES/CBC body, HMAC-SHA256 signature,
 * Bearer token) and answers {code, message, status, content}. It also plays the SMS gateway (the
 * codes go to its output) and the picture store (PUT and GET under /oss/).
 * Start: new BackendServer(0).start(), then point the app at baseUrl() and publicKey().
 */
public class BackendServer {
    private static final String OK = "000000";
    private static final String IV = "0392039203920300";
    private static final String[] SIGNED = {"x-c-cid", "x-c-dbd", "x-c-did", "x-c-dml", "x-c-from", "x-c-ip",
            "x-c-lat", "x-c-lng", "x-c-platform", "x-c-shadow", "x-c-timestamp", "x-c-version"};

    private final HttpServer server;
    private final KeyPair keyPair;
    private final JsonObject seed;
    private final Gson gson = new Gson();
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Set<String> replacedTokens = new HashSet<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> ossSecrets = new HashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final Map<String, JsonObject> payments = new HashMap<>();
    private final List<JsonObject> orders = new ArrayList<>();

    public BackendServer(int port) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keyPair = generator.generateKeyPair();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            String text = new String(readAll(in), StandardCharsets.UTF_8).replace("{base}", baseUrl());
            seed = JsonParser.parseString(text).getAsJsonObject();
        }
        for (Map.Entry<String, JsonElement> picture : seed.getAsJsonObject("pictures").entrySet()) {
            BufferedImage image = new BufferedImage(96, 48, BufferedImage.TYPE_INT_RGB);
            Graphics graphics = image.getGraphics();
            graphics.setColor(Color.decode(picture.getValue().getAsString()));
            graphics.fillRect(0, 0, 96, 48);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            pictures.put(picture.getKey(), png.toByteArray());
        }
        long now = System.currentTimeMillis();
        for (JsonElement element : seed.getAsJsonArray("accounts")) {
            JsonObject account = newAccount(element.getAsJsonObject().get("mobile").getAsString());
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                account.add(e.getKey(), e.getValue());
            }
            accounts.put(account.get("mobile").getAsString(), account);
        }
        for (JsonElement element : seed.getAsJsonArray("orders")) {
            JsonObject order = element.getAsJsonObject().deepCopy();
            order.addProperty("orderTime", now - order.get("minutesAgo").getAsLong() * 60000);
            orders.add(order);
        }
    }

    public BackendServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String publicKey() {
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    /** The code last sent to this number, as the SMS gateway would deliver it. */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public JsonObject account(String mobile) {
        return accounts.get(mobile);
    }

    /** An order as the server holds it, so a run can play another agent buying it. */
    public JsonObject order(String loanOrderBizNo) {
        return find(loanOrderBizNo);
    }

    /** Marks a payment order paid, as the pay provider's notice would. */
    public void notifyPaid(String payTxId) {
        JsonObject payment = payments.remove(payTxId);
        if (payment != null) {
            JsonObject account = accounts.get(payment.get("mobile").getAsString());
            account.addProperty("coin", account.get("coin").getAsInt() + payment.get("coins").getAsInt());
            addRecord(account, "充值" + payment.get("name").getAsString(), 1, payment.get("coins").getAsInt());
        }
    }

    private JsonObject newAccount(String mobile) {
        JsonObject account = new JsonObject();
        account.addProperty("mobile", mobile);
        account.addProperty("openId", UUID.randomUUID().toString().replace("-", ""));
        account.addProperty("user", "");
        account.addProperty("coin", 0);
        account.addProperty("identityStatus", "未认证");
        account.addProperty("institutionsStatus", "未认证");
        account.addProperty("orderCity", "全国");
        account.add("records", new JsonArray());
        account.add("orderFilters", seed.getAsJsonArray("orderFilters").deepCopy());
        account.add("customerFilters", seed.getAsJsonArray("customerFilters").deepCopy());
        return account;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/page/")) {
                String page = "<html><head><title>" + path.substring(6) + "</title></head><body>" + path + "</body></html>";
                byte[] bytes = page.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
                return;
            }
            if (path.startsWith("/oss/")) {
                handlePicture(exchange, path.substring("/oss/".length()));
                return;
            }
            String aesKey = new String(rsa(Cipher.DECRYPT_MODE,
                    Base64.getDecoder().decode(header(exchange, "x-encrypted-aeskey"))), StandardCharsets.UTF_8);
            if (!signature(exchange, aesKey).equals(header(exchange, "x-c-sign"))) {
                reply(exchange, result("400001", "签名错误", null));
                return;
            }
            byte[] raw = readAll(exchange.getRequestBody());
            JsonObject body = new JsonObject();
            if (raw.length > 0) {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"),
                        new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
                String json = new String(cipher.doFinal(Base64.getDecoder().decode(raw)), StandardCharsets.UTF_8);
                body = json.isEmpty() ? body : JsonParser.parseString(json).getAsJsonObject();
            }
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            JsonObject account = null;
            if (path.contains("/api/private/")) {
                String authorization = header(exchange, "Authorization");
                String token = authorization == null ? null : authorization.replace("Bearer ", "");
                String mobile = tokens.get(token);
                if (mobile == null) {
                    reply(exchange, replacedTokens.contains(token)
                            ? result("100001", "账号已在其他设备上登录", null) : result("460003", "登录过期", null));
                    return;
                }
                account = accounts.get(mobile);
            }
            reply(exchange, route(path, body, query, account));
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, result("500000", "服务器错误", null));
        }
    }

    private String signature(HttpExchange exchange, String aesKey) throws Exception {
        StringBuilder source = new StringBuilder();
        if (header(exchange, "x-c-uid") != null) {
            source.append("authorization=").append(header(exchange, "Authorization"));
        }
        for (String key : SIGNED) {
            String value = header(exchange, key);
            if (value != null) {
                source.append(source.length() > 0 ? "&" : "").append(key).append("=").append(value);
            }
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(source.toString().replaceAll(" ", "").getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private JsonObject route(String path, JsonObject body, Map<String, String> query, JsonObject account) {
        String p = path.replaceFirst("^/?(financiallake|barcelona)/api/(public|private)/", "");
        switch (p) {
            case "account/login/get/authenticationCode": return sendCode(str(body, "mobile"));
            case "account/login/mobile": return login(str(body, "mobile"), str(body, "authenticationCode"));
            case "push/addToken":
                account.addProperty("deviceToken", str(body, "deviceToken"));
                return result(OK, "成功", null);
            case "oss/getToken": return ossToken();
            case "user/getUserInfo": return mine(account);
            case "certification/search/info": return result(OK, "成功", certification(account));
            case "certification/identity/upload":
                copy(body, account, "name", "idCard", "idCardFront", "idCardBack", "idCardTake");
                account.addProperty("identityStatus", "审核中");
                return result(OK, "提交成功", null);
            case "certification/institutions/upload":
                copy(body, account, "city", "institutionsName", "institutionsAddress", "workOrBusinessCardPic",
                        "companyBusinessLicensePic", "laborContractPic", "companyLogoPic");
                account.addProperty("institutionsStatus", "审核中");
                return result(OK, "提交成功", null);
            case "loan/order/findSearchTypeList": return result(OK, "成功", seed.get("orderTypes"));
            case "loan/order/findList": return hallOrders(account, query);
            case "loan/order/findDetail": return orderDetail(account, find(query.get("loanOrderBizNo")));
            case "loan/order/placeOrder/preCheck": return preCheck(account, find(str(body, "loanOrderBizNo")));
            case "loan/order/placeOrder": return placeOrder(account, find(str(body, "loanOrderBizNo")));
            case "loan/order/searchCity": {
                JsonObject city = new JsonObject();
                city.addProperty("orderCity", account.get("orderCity").getAsString());
                city.addProperty("hasCondition", hasCondition(account.getAsJsonArray("orderFilters")));
                return result(OK, "成功", city);
            }
            case "loan/order/searchCity/submit":
                account.addProperty("orderCity", str(body, "orderCity"));
                return result(OK, "成功", null);
            case "message/scene/prompt": return result(OK, "成功", seed.get("notice"));
            case "activity/banner/findList": return result(OK, "成功", seed.get("banners"));
            case "loan/order/searchCondition/detail": return result(OK, "成功", account.get("orderFilters"));
            case "loan/order/searchCondition/submit": return submitFilters(account.getAsJsonArray("orderFilters"), body);
            case "loan/customer/searchCondition/detail": return result(OK, "成功", account.get("customerFilters"));
            case "loan/customer/searchCondition/submit": return submitFilters(account.getAsJsonArray("customerFilters"), body);
            case "loan/customer/searchCondition/conditionNumber": {
                JsonObject number = new JsonObject();
                number.addProperty("hasCondition", hasCondition(account.getAsJsonArray("customerFilters")));
                return result(OK, "成功", number);
            }
            case "loan/customer/findList": return customerOrders(account, query);
            case "loan/customer/updateLendStatus": return markLent(account, str(body, "placeOrderBizNo"));
            case "silver/page/recharge": {
                JsonObject page = new JsonObject();
                page.add("goods", seed.get("goods"));
                page.add("payChannels", seed.get("payChannels"));
                return result(OK, "成功", page);
            }
            case "payment/order/create": return createPayment(account, str(body, "goodsCode"), str(body, "payChannel"));
            case "silver/user/opt/record": return records(account, body);
            default: return result("404000", "接口不存在: " + path, null);
        }
    }

    private JsonObject sendCode(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return result("100002", "手机号格式不正确", null);
        }
        String code = String.format("%06d", new SecureRandom().nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[SMS] " + mobile + " 验证码 " + code);
        return result(OK, "发送成功", null);
    }

    private JsonObject login(String mobile, String code) {
        if (code == null || !code.equals(smsCodes.get(mobile))) {
            return result("100003", "验证码错误", null);
        }
        smsCodes.remove(mobile);
        JsonObject account = accounts.computeIfAbsent(mobile, this::newAccount);
        String token = UUID.randomUUID().toString();
        expireSessions(mobile);
        tokens.put(token, mobile);
        JsonObject user = new JsonObject();
        user.addProperty("token", token);
        user.addProperty("openId", account.get("openId").getAsString());
        user.addProperty("mobile", mobile);
        return result(OK, "登录成功", user);
    }

    /** Ends every session of this number, as a login elsewhere does: their requests answer 100001. */
    private void expireSessions(String mobile) {
        tokens.forEach((token, number) -> {
            if (number.equals(mobile)) {
                replacedTokens.add(token);
            }
        });
        tokens.values().removeIf(mobile::equals);
    }

    private JsonObject ossToken() {
        String keyId = "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        String secret = UUID.randomUUID().toString().replace("-", "");
        String token = UUID.randomUUID().toString();
        ossSecrets.put(keyId, secret + "\n" + token);
        JsonObject credentials = new JsonObject();
        credentials.addProperty("accessKeyId", keyId);
        credentials.addProperty("accessKeySecret", secret);
        credentials.addProperty("token", token);
        return result(OK, "成功", credentials);
    }

    private void handlePicture(HttpExchange exchange, String key) throws IOException {
        if ("GET".equals(exchange.getRequestMethod())) {
            byte[] picture = pictures.get(key);
            exchange.sendResponseHeaders(picture == null ? 404 : 200, picture == null ? -1 : picture.length);
            if (picture != null) {
                exchange.getResponseBody().write(picture);
            }
            exchange.close();
            return;
        }
        byte[] data = readAll(exchange.getRequestBody());
        String authorization = header(exchange, "Authorization");
        int status = 403;
        if (authorization != null && authorization.startsWith("OSS ") && authorization.contains(":")) {
            String keyId = authorization.substring(4, authorization.lastIndexOf(':'));
            String stored = ossSecrets.get(keyId);
            try {
                if (stored != null && stored.endsWith("\n" + header(exchange, "x-oss-security-token"))) {
                    Mac mac = Mac.getInstance("HmacSHA1");
                    mac.init(new SecretKeySpec(stored.split("\n")[0].getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
                    String toSign = "PUT\nimage/jpeg\n" + header(exchange, "Date") + "\n/" + key;
                    String expected = Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)));
                    if (authorization.endsWith(":" + expected)) {
                        pictures.put(key, data);
                        status = 200;
                    }
                }
            } catch (Exception e) {
                status = 500;
            }
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    private JsonObject mine(JsonObject account) {
        JsonObject mine = new JsonObject();
        mine.add("user", account.get("user"));
        mine.add("mobile", account.get("mobile"));
        mine.addProperty("coin", account.get("coin").getAsString());
        mine.add("certificateStatus", account.get("institutionsStatus"));
        mine.add("menuList", account.has("menuList") ? account.get("menuList") : seed.get("menuList"));
        mine.add("hiddenInfo", account.has("hiddenInfo") ? account.get("hiddenInfo") : seed.get("hiddenInfo"));
        return result(OK, "成功", mine);
    }

    private JsonObject certification(JsonObject account) {
        JsonObject info = new JsonObject();
        for (String key : new String[]{"name", "idCard", "identityStatus", "city", "institutionsName", "institutionsAddress",
                "institutionsStatus", "companyLogoPic", "laborContractPic", "companyBusinessLicensePic", "workOrBusinessCardPic"}) {
            if (account.has(key)) {
                info.add(key, account.get(key));
            }
        }
        return info;
    }

    private JsonObject hallOrders(JsonObject account, Map<String, String> query) {
        String type = query.get("searchType");
        String city = account.get("orderCity").getAsString();
        Map<String, String> filters = values(account.getAsJsonArray("orderFilters"));
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject order : orders) {
            boolean typeMatches = "ALL".equals(type) || order.get("type").getAsString().equals(type);
            boolean cityMatches = "全国".equals(city) || order.get("city").getAsString().equals(city);
            if (typeMatches && cityMatches && matchesOrderFilters(order, filters)) {
                matching.add(order);
            }
        }
        matching.sort((a, b) -> Long.compare(b.get("orderTime").getAsLong(), a.get("orderTime").getAsLong()));
        String mobile = account.get("mobile").getAsString();
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject order : page(matching, query)) {
            JsonObject row = new JsonObject();
            copy(order, row, "loanOrderBizNo", "userDesc", "incomeInfo", "loanAmount", "cycleTime", "locationInfo", "orderTime");
            row.add("loanTagsDesc", order.get("tags"));
            row.addProperty("forSale", !order.has("buyer"));
            row.addProperty("curHasPlacedOrder", order.has("buyer") && order.get("buyer").getAsString().equals(mobile));
            page.add(row);
        }
        return result(OK, "成功", gson.toJsonTree(page));
    }

    private List<JsonObject> page(List<JsonObject> list, Map<String, String> query) {
        int size = Integer.parseInt(query.getOrDefault("pageSize", "10"));
        int from = Integer.parseInt(query.getOrDefault("currentPage", "0")) * size;
        String last = query.get("lastRecordTime");
        if (last != null) {
            from = 0;
            while (from < list.size() && list.get(from).get("orderTime").getAsLong() >= Long.parseLong(last)) {
                from++;
            }
        }
        return slice(list, from, size);
    }

    private static List<JsonObject> slice(List<JsonObject> list, int from, int size) {
        return list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()));
    }

    private boolean matchesOrderFilters(JsonObject order, Map<String, String> filters) {
        boolean anyTag = false;
        boolean tagMatches = false;
        for (JsonElement tag : seed.getAsJsonArray("orderFilters").get(0).getAsJsonObject().getAsJsonArray("content")) {
            JsonObject content = tag.getAsJsonObject();
            if ("1".equals(filters.get(content.get("filterContentKey").getAsString()))) {
                anyTag = true;
                tagMatches |= order.getAsJsonArray("tags").contains(content.get("filterContentName"));
            }
        }
        int cycle = order.get("cycleTime").getAsInt();
        if (anyTag && !tagMatches || "1".equals(filters.get("cycle_short")) && cycle > 12
                || "1".equals(filters.get("cycle_long")) && cycle <= 12) {
            return false;
        }
        return inRange(order.get("loanAmount").getAsInt(), filters.get("amount_low"), filters.get("amount_high"));
    }

    private boolean inRange(int amount, String low, String high) {
        return (low == null || !low.matches("\\d+") || amount >= Integer.parseInt(low))
                && (high == null || !high.matches("\\d+") || amount <= Integer.parseInt(high));
    }

    private JsonObject orderDetail(JsonObject account, JsonObject order) {
        if (order == null) {
            return result("300001", "订单不存在", null);
        }
        boolean mine = order.has("buyer") && order.get("buyer").equals(account.get("mobile"));
        JsonObject detail = new JsonObject();
        JsonObject operate = new JsonObject();
        operate.addProperty("curHasPlacedOrder", mine);
        operate.addProperty("forSale", !order.has("buyer"));
        detail.add("operateInfo", operate);
        JsonObject user = new JsonObject();
        user.add("userDesc", order.get("userDesc"));
        user.add("userAuthStatus", order.get("userAuthStatus"));
        String phone = order.get("mobile").getAsString();
        user.addProperty("mobile", mine ? phone : phone.substring(0, 3) + "****" + phone.substring(7));
        detail.add("userBasicInfo", user);
        JsonObject loan = new JsonObject();
        copy(order, loan, "orderTime", "loanAmount", "loanPurpose", "cycleTime");
        detail.add("loanBasicInfo", loan);
        JsonObject price = new JsonObject();
        price.add("originPrice", order.get("price"));
        detail.add("loanPriceInfo", price);
        detail.add("userCreditInfo", seed.get("creditInfo"));
        return result(OK, "成功", detail);
    }

    private JsonObject preCheck(JsonObject account, JsonObject order) {
        String type;
        String message;
        String status = account.get("institutionsStatus").getAsString();
        if ("审核中".equals(status)) {
            type = "WAITING_AUDIT";
            message = "您的认证正在审核中，请耐心等待";
        } else if (!"已认证".equals(status)) {
            type = "NOT_AUDIT";
            message = "您未完成信贷经理认证";
        } else if (order == null || order.has("buyer")) {
            type = "SALE_OUT";
            message = "该订单已被抢";
        } else if (account.get("coin").getAsInt() < order.get("price").getAsInt()) {
            type = "COIN_NOT_ENOUGH";
            message = "银子余额不足，还差" + (order.get("price").getAsInt() - account.get("coin").getAsInt()) + "两";
        } else {
            type = "CHECK_SUCCESS";
            message = "可以抢单";
        }
        JsonObject state = new JsonObject();
        state.addProperty("checkInvalidType", type);
        state.addProperty("checkMessage", message);
        return result(OK, "成功", state);
    }

    private JsonObject placeOrder(JsonObject account, JsonObject order) {
        JsonObject check = preCheck(account, order).getAsJsonObject("content");
        if (!"CHECK_SUCCESS".equals(check.get("checkInvalidType").getAsString())) {
            return result("300002", check.get("checkMessage").getAsString(), null);
        }
        int price = order.get("price").getAsInt();
        account.addProperty("coin", account.get("coin").getAsInt() - price);
        order.add("buyer", account.get("mobile"));
        order.addProperty("placeOrderBizNo", "P" + order.get("loanOrderBizNo").getAsString());
        order.addProperty("placeOrderTime", System.currentTimeMillis());
        order.addProperty("hasLent", false);
        addRecord(account, "抢单 " + order.get("userDesc").getAsString(), 0, price);
        JsonObject result = result(OK, "抢单成功", null);
        result.addProperty("status", "success");
        return result;
    }

    private JsonObject customerOrders(JsonObject account, Map<String, String> query) {
        Map<String, String> filters = values(account.getAsJsonArray("customerFilters"));
        List<JsonObject> bought = new ArrayList<>();
        for (JsonObject order : orders) {
            if (!order.has("buyer") || !order.get("buyer").equals(account.get("mobile"))) {
                continue;
            }
            boolean lent = order.get("hasLent").getAsBoolean();
            boolean lentOnly = "1".equals(filters.get("lent_yes"));
            boolean notLentOnly = "1".equals(filters.get("lent_no"));
            if (lentOnly != notLentOnly && lent != lentOnly
                    || !inRange(order.get("loanAmount").getAsInt(), filters.get("c_amount_low"), filters.get("c_amount_high"))) {
                continue;
            }
            JsonObject row = new JsonObject();
            copy(order, row, "placeOrderBizNo", "loanOrderBizNo", "loanAmount", "cycleTime", "locationInfo", "userDesc",
                    "hasLent", "mobile", "placeOrderTime");
            row.add("loanTagsDesc", order.get("tags"));
            bought.add(row);
        }
        bought.sort((a, b) -> Long.compare(b.get("placeOrderTime").getAsLong(), a.get("placeOrderTime").getAsLong()));
        return result(OK, "成功", gson.toJsonTree(page(bought, query)));
    }

    private JsonObject markLent(JsonObject account, String placeOrderBizNo) {
        for (JsonObject order : orders) {
            if (order.has("placeOrderBizNo") && order.get("placeOrderBizNo").getAsString().equals(placeOrderBizNo)
                    && order.get("buyer").equals(account.get("mobile"))) {
                order.addProperty("hasLent", true);
                return result(OK, "成功", null);
            }
        }
        return result("300001", "订单不存在", null);
    }

    private JsonObject submitFilters(JsonArray groups, JsonObject body) {
        for (JsonElement group : groups) {
            for (JsonElement content : group.getAsJsonObject().getAsJsonArray("content")) {
                JsonObject item = content.getAsJsonObject();
                String key = item.get("filterContentKey").getAsString();
                if (body.has(key)) {
                    item.add("filterContentValue", body.get(key));
                }
            }
        }
        return result(OK, "成功", null);
    }

    private boolean hasCondition(JsonArray groups) {
        for (Map.Entry<String, String> value : values(groups).entrySet()) {
            if (!value.getValue().isEmpty() && !"0".equals(value.getValue())) {
                return true;
            }
        }
        return false;
    }

    private Map<String, String> values(JsonArray groups) {
        Map<String, String> values = new HashMap<>();
        for (JsonElement group : groups) {
            for (JsonElement content : group.getAsJsonObject().getAsJsonArray("content")) {
                JsonObject item = content.getAsJsonObject();
                values.put(item.get("filterContentKey").getAsString(), item.get("filterContentValue").getAsString());
            }
        }
        return values;
    }

    private JsonObject createPayment(JsonObject account, String goodsCode, String channel) {
        for (JsonElement element : seed.getAsJsonArray("goods")) {
            JsonObject goods = element.getAsJsonObject();
            if (goods.get("goodsCode").getAsString().equals(goodsCode)) {
                String payTxId = "PAY" + System.nanoTime();
                JsonObject payment = new JsonObject();
                payment.add("mobile", account.get("mobile"));
                payment.add("coins", goods.get("coins"));
                payment.add("name", goods.get("name"));
                payments.put(payTxId, payment);
                JsonObject task = new JsonObject();
                task.addProperty("payTxId", payTxId);
                task.addProperty("params", "out_trade_no=" + payTxId + "&channel=" + channel + "&total_amount="
                        + goods.get("currentPrice").getAsString() + "&subject=" + goods.get("name").getAsString());
                return result(OK, "成功", task);
            }
        }
        return result("300003", "请选择充值金额", null);
    }

    private void addRecord(JsonObject account, String title, int type, int amount) {
        JsonObject record = new JsonObject();
        record.addProperty("title", title);
        record.addProperty("optDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        record.addProperty("type", type);
        record.addProperty("amount", String.valueOf(amount));
        account.getAsJsonArray("records").add(record);
    }

    private JsonObject records(JsonObject account, JsonObject body) {
        int type = body.get("type").getAsInt();
        List<JsonObject> list = new ArrayList<>();
        JsonArray records = account.getAsJsonArray("records");
        for (int i = records.size() - 1; i >= 0; i--) {
            if (records.get(i).getAsJsonObject().get("type").getAsInt() == type) {
                list.add(records.get(i).getAsJsonObject());
            }
        }
        int size = body.get("pageSize").getAsInt();
        return result(OK, "成功", gson.toJsonTree(slice(list, body.get("currentPage").getAsInt() * size, size)));
    }

    private JsonObject find(String loanOrderBizNo) {
        for (JsonObject order : orders) {
            if (order.get("loanOrderBizNo").getAsString().equals(loanOrderBizNo)) {
                return order;
            }
        }
        return null;
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys) {
            if (from.has(key)) {
                to.add(key, from.get(key));
            }
        }
    }

    private static String str(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : null;
    }

    private static JsonObject result(String code, String message, JsonElement content) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("message", message);
        result.addProperty("status", OK.equals(code) ? "success" : "fail");
        result.add("content", content);
        return result;
    }

    private byte[] rsa(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, keyPair.getPrivate());
        return cipher.doFinal(data);
    }

    private static String header(HttpExchange exchange, String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, JsonObject result) throws IOException {
        byte[] bytes = result.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the stand-in alone: java backend.BackendServer [port]. */
    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        System.out.println("base URL " + server.baseUrl());
        System.out.println("public key " + server.publicKey());
    }
}
