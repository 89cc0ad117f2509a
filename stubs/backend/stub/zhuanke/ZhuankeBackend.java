/*
 * Backend stand-in (stubs/): the second program's server (com.fc.zhuanke, host zhuanke.example)
 * cannot be had, so this answers its paths on the JDK's HTTP server that stub.StubServer runs.
 * A request is a POST of one form field PARAM: Base64 of the DES/CBC-encrypted JSON parameters,
 * key and IV the first 8 bytes of one of the keys that the app's files give (com.fclib.http
 * .RequestParams); the reply is {flag, msg, data}, flag 1 for success. Replies are computed from
 * the store (stubs/backend/zhuanke-store.json, or the file that stub.zhuanke.store names) and the
 * state that the requests leave: the task in progress, the usage-access reward, share counts, the
 * day's red pack and error reports. GET /img/ gives a drawn placeholder,
 * /apk/ a few bytes, /page/ a plain page.
 */
package stub.zhuanke;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.imageio.ImageIO;

public final class ZhuankeBackend {

    /** The keys that the app's files encrypt with. */
    static final String[] KEYS = {"leeencry", "REQUEST_KEY_PLACEHOLDER", "YOUR_ENCRYPT_KEY", "ENCRYPT_KEY_PLACEHOLDER"};

    private final JsonObject store;
    private String doing;
    private final Map<String, Integer> shares = new HashMap<>();
    private final List<JsonObject> errors = new ArrayList<>();
    private LocalDate redpackDay;

    public ZhuankeBackend() throws IOException {
        String file = System.getProperty("stub.zhuanke.store", "stubs/backend/zhuanke-store.json");
        store = JsonParser.parseString(Files.readString(Paths.get(file))).getAsJsonObject();
    }

    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            if ("GET".equals(exchange.getRequestMethod())) {
                serveFile(exchange, path);
            } else {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                send(exchange, "application/json", answer(path, body).toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /** The reply to a POST of form body to path. */
    synchronized JsonObject answer(String path, String body) {
        String param = null;
        for (String pair : body.split("&")) {
            if (pair.startsWith("PARAM=")) {
                param = URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8);
            }
        }
        JsonObject p = param == null ? null : decode(param);
        if (p == null) {
            return reply(0, "bad request", null);
        }
        switch (path) {
            case "app/init":
                return ok(store.get("config"));
            case "apptask/index":
                return ok(page(p, 1, 3));
            case "shendu/list":
                return ok(page(p, 2));
            case "task/task_num":
                return ok(taskNum(p));
            case "stat/power_use":
                if ("3".equals(str(p, "Type"))) {
                    store.getAsJsonObject("usageTip").addProperty("HasReward", 1);
                }
                return ok(new JsonObject());
            case "giveup":
                if (task(str(p, "id")) == null) {
                    return reply(-1, "任务已失效", null);
                }
                if (str(p, "id").equals(doing)) {
                    doing = null;
                }
                return ok(new JsonObject());
            case "xianshi/info":
            case "shendu/info":
            case "gaoe/info":
                return detail(str(p, "IDTask"));
            case "jietu/info":
                return detail(str(p, "appId"));
            case "jietu/submit":
                // The shots go to review; the task stays listed (the app marks it as under review).
                doing = null;
                return ok(new JsonObject());
            case "share/count": {
                String key = str(p, "shareType") + "/" + str(p, "shareId");
                shares.merge(key, 1, Integer::sum);
                JsonObject data = new JsonObject();
                data.addProperty("count", shares.get(key));
                return ok(data);
            }
            case "je/daily_redpack": {
                JsonObject data = new JsonObject();
                boolean first = !LocalDate.now().equals(redpackDay);
                redpackDay = LocalDate.now();
                data.addProperty("Flag", first ? store.get("redpackShareType").getAsInt() : 0);
                return ok(data);
            }
            case "log/error_data":
                errors.add(p);
                return ok(new JsonObject());
            default:
                return reply(0, "unknown path: " + path, null);
        }
    }

    /** The parameters, decrypted with whichever of the keys gives JSON; null if none does. */
    static JsonObject decode(String param) {
        for (String key : KEYS) {
            try {
                byte[] plain = des(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(param));
                return JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (Exception wrongKey) {
                // try the next key
            }
        }
        return null;
    }

    static byte[] des(int mode, String key, byte[] data) throws Exception {
        byte[] k = new byte[8];
        byte[] kb = key.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(kb, 0, k, 0, Math.min(8, kb.length));
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k)), new IvParameterSpec(k));
        return cipher.doFinal(data);
    }

    private JsonObject task(String id) {
        for (JsonElement t : store.getAsJsonArray("tasks")) {
            if (t.getAsJsonObject().get("id").getAsString().equals(id)) {
                return t.getAsJsonObject();
            }
        }
        return null;
    }

    /** A task's list entry. */
    private static JsonObject item(JsonObject t) {
        JsonObject item = new JsonObject();
        for (String f : new String[]{"id", "type", "jttype", "AppMarketType", "JTNum", "AppName", "Logo", "Gold", "Title"}) {
            if (t.has(f)) {
                item.add(f, t.get(f));
            }
        }
        return item;
    }

    /** One page of the tasks of the given types, with the task in progress. */
    private JsonObject page(JsonObject p, Integer... types) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject();
            if (List.of(types).contains(t.get("type").getAsInt())) {
                list.add(t);
            }
        }
        int size = store.get("pageSize").getAsInt();
        int page = Math.max(1, Integer.parseInt(str(p, "page")));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            items.add(item(list.get(i)));
        }
        JsonObject data = new JsonObject();
        data.addProperty("curPage", page);
        data.addProperty("maxPage", Math.max(1, (list.size() + size - 1) / size));
        data.add("taskList", items);
        data.addProperty("serverTime", System.currentTimeMillis() / 1000);
        JsonObject doingTask = task(doing);
        if (doingTask != null) {
            data.add("doingTask", item(doingTask));
        }
        data.add("AccessPowerTip", store.get("usageTip"));
        return data;
    }

    /** New-task counts of the tabs in ShowList: 0 and 1 app tasks (trial, screenshot), 2 large, 3 sign (4 tomorrow's). */
    private JsonObject taskNum(JsonObject p) {
        int[] num = new int[5];
        for (JsonElement e : store.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject();
            int type = t.get("type").getAsInt();
            if (type == 1) {
                num[0]++;
            } else if (type == 3) {
                num[1]++;
            } else if (type == 2) {
                num["today".equals(str(t, "nextSign")) ? 3 : 4]++;
            }
        }
        num[2] = store.get("largeCount").getAsInt();
        Set<Integer> shown = new HashSet<>();
        for (JsonElement e : p.getAsJsonArray("ShowList")) {
            shown.add(e.getAsInt());
        }
        JsonArray list = new JsonArray();
        for (int i = 0; i < num.length; i++) {
            list.add(shown.contains(i == 4 ? 3 : i) ? num[i] : 0);
        }
        JsonObject data = new JsonObject();
        data.addProperty("Time", System.currentTimeMillis() / 1000);
        data.add("ListNum", list);
        return data;
    }

    /** A task's detail; opening it makes it the task in progress. */
    private JsonObject detail(String id) {
        JsonObject t = task(id);
        if (t == null) {
            return reply(-1, "任务已失效", null);
        }
        doing = id;
        JsonObject data = t.deepCopy();
        data.addProperty("IDTask", id);
        if (t.has("signDays")) {
            JsonArray days = new JsonArray();
            int signed = t.get("signedDays").getAsInt();
            for (int i = 0; i < t.get("signDays").getAsInt(); i++) {
                JsonObject day = new JsonObject();
                day.addProperty("Day", "第" + (i + 1) + "天");
                day.add("Gold", t.get("Gold"));
                day.addProperty("State", i < signed ? 2 : i == signed && "today".equals(str(t, "nextSign")) ? 1 : 0);
                days.add(day);
            }
            data.add("SignDetail", days);
        }
        return ok(data);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject ok(JsonElement data) {
        return reply(1, "", data);
    }

    private static JsonObject reply(int flag, String msg, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("flag", flag);
        r.addProperty("msg", msg);
        if (data != null) {
            r.add("data", data);
        }
        return r;
    }

    private static void serveFile(HttpExchange exchange, String path) throws IOException {
        if (path.startsWith("img/")) {
            BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            Color color = new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f));
            for (int x = 0; x < 96; x++) {
                for (int y = 0; y < 96; y++) {
                    image.setRGB(x, y, color.getRGB());
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(exchange, "image/png", png.toByteArray());
        } else if (path.startsWith("apk/")) {
            send(exchange, "application/vnd.android.package-archive", new byte[4096]);
        } else if (path.startsWith("page/")) {
            send(exchange, "text/html", ("<html><body><h3>" + path + "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
