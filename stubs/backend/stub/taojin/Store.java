/*
 * Backend stand-in (stubs/): the store of the first program's backend. It starts from
 * stubs/backend/taojin-store.json (or the file that the property stub.store names) and keeps in
 * memory what requests change: users, their gold and its log, joined tasks, orders, messages,
 * and the per-day counters of the games. Uploaded files go to target/stub-uploads.
 */
package stub.taojin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.Random;

final class Store {

    static final Gson GSON = new Gson();

    final JsonObject data;
    final JsonObject config;
    final File uploads = new File("target/stub-uploads");
    final Random random = new SecureRandom();
    private int nextId = 1000;

    Store(File file) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        config = data.getAsJsonObject("config");
        for (JsonElement user : data.getAsJsonArray("users")) {
            nextId = Math.max(nextId, user.getAsJsonObject().get("Id").getAsInt());
        }
    }

    // ---- JSON helpers

    /** An object of the given key/value pairs; values go through Gson (JsonElements stay as they are). */
    static JsonObject o(Object... kv) {
        JsonObject obj = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            obj.add((String) kv[i], kv[i + 1] == null ? JsonNull.INSTANCE : GSON.toJsonTree(kv[i + 1]));
        }
        return obj;
    }

    /** The object under key, created empty when missing. */
    static JsonObject obj(JsonObject parent, String key) {
        if (!parent.has(key) || !parent.get(key).isJsonObject()) {
            parent.add(key, new JsonObject());
        }
        return parent.getAsJsonObject(key);
    }

    /** The array under key, created empty when missing. */
    static JsonArray arr(JsonObject parent, String key) {
        if (!parent.has(key) || !parent.get(key).isJsonArray()) {
            parent.add(key, new JsonArray());
        }
        return parent.getAsJsonArray(key);
    }

    static int num(JsonObject obj, String key) {
        JsonElement e = obj.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static String str(JsonObject obj, String key) {
        JsonElement e = obj.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The first object of the array whose key equals value (as text), or null. */
    static JsonObject find(JsonArray array, String key, Object value) {
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(String.valueOf(value))) {
                return o;
            }
        }
        return null;
    }

    /** Like find, but a missing object is refused as not found ("-1005"). */
    static JsonObject need(JsonArray array, String key, Object value) {
        JsonObject o = find(array, key, value);
        if (o == null) {
            throw new Refusal("-1005");
        }
        return o;
    }

    /** A copy of the object without the given keys (the store's own bookkeeping). */
    static JsonObject without(JsonObject source, String... keys) {
        JsonObject copy = source.deepCopy();
        for (String key : keys) {
            copy.remove(key);
        }
        return copy;
    }

    /**
     * One page of items as the app pages lists: page numbers start at 1 (0 asks for the first
     * page), curKey and maxKey carry the page and the page count.
     */
    JsonObject page(JsonArray items, int page, String curKey, String maxKey, String listKey) {
        int size = num(config, "pageSize");
        int max = Math.max(1, (items.size() + size - 1) / size);
        page = Math.max(1, Math.min(page, max));
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) {
            slice.add(items.get(i));
        }
        return o(curKey, page, maxKey, max, listKey, slice);
    }

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    static String today() {
        return LocalDate.now().toString();
    }

    int nextId() {
        return ++nextId;
    }

    /** A weighted draw: the index of the chosen weight. */
    int draw(int[] weights) {
        int total = 0;
        for (int w : weights) {
            total += w;
        }
        int r = random.nextInt(total);
        for (int i = 0; i < weights.length; i++) {
            r -= weights[i];
            if (r < 0) {
                return i;
            }
        }
        return weights.length - 1;
    }

    String randomText(int length, String alphabet) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    // ---- users

    JsonArray users() {
        return data.getAsJsonArray("users");
    }

    JsonObject userById(int id) {
        return find(users(), "Id", id);
    }

    JsonObject userBy(String key, String value) {
        return value == null || value.isEmpty() ? null : find(users(), key, value);
    }

    /** Finds the user of a device or creates one with the starting gold and scratch cards. */
    JsonObject login(String device) {
        JsonObject user = userBy("device", device);
        if (user == null) {
            int id = nextId();
            user = o("Id", id, "device", device, "NickName", "", "Icon", "", "InvCode", id,
                    "Bean", 0, "historyGold", 0, "Time", now(),
                    "scratchChances", num(obj(data, "scratch"), "startChances"));
            users().add(user);
            gold(user, num(config, "newUserGold"), "新用户注册奖励", -1);
        }
        user.addProperty("token", randomText(8, "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789"));
        user.addProperty("session", randomText(24, "0123456789abcdef"));
        return user;
    }

    /** The user's counters of today, cleared when the day changes. */
    static JsonObject daily(JsonObject user) {
        JsonObject day = obj(user, "daily");
        if (!str(day, "day").equals(today())) {
            JsonObject yesterday = day;
            day = o("day", today());
            user.add("daily", day);
            user.add("lastDay", yesterday);
        }
        return day;
    }

    /** Adds one to a counter of today's and returns the new count. */
    static int countToday(JsonObject user, String key) {
        JsonObject day = daily(user);
        int n = num(day, key) + 1;
        day.addProperty(key, n);
        return n;
    }

    /**
     * Changes the user's gold by delta (refused below zero with "-1001"), logs it with the message
     * and, for a task (recordType 1) or sign-in (0), keeps a record that LastRecord reports.
     * Returns the new balance.
     */
    int gold(JsonObject user, int delta, String message, int recordType) {
        int bean = num(user, "Bean") + delta;
        if (bean < 0) {
            throw new Refusal("-1001");
        }
        if (delta == 0) {
            return bean;
        }
        user.addProperty("Bean", bean);
        if (delta > 0) {
            user.addProperty("historyGold", num(user, "historyGold") + delta);
        }
        arr(user, "log").add(o("Message", message, "Value", (delta > 0 ? "+" : "") + delta, "Time", now()));
        if (recordType >= 0) {
            arr(user, "records").add(o("id", nextId(), "type", recordType, "gold", delta));
        }
        return bean;
    }

    /** Marks a novice step's event done for the user and pays its gold once. */
    void event(JsonObject user, String event) {
        JsonObject step = find(data.getAsJsonArray("novice"), "event", event);
        JsonArray done = arr(user, "novice");
        if (step != null && !done.contains(step.get("Step"))) {
            done.add(step.get("Step"));
            gold(user, num(step, "GiftBean"), "新手任务：" + str(step, "Info"), -1);
        }
    }

    /** Adds a system message for the user. */
    void message(JsonObject user, String text) {
        arr(user, "msgs").add(o("Id", nextId(), "Msg", text, "Time", now(), "Type", 1, "feedBack", 0, "Status", 0));
    }

    /** Keeps an uploaded file under target/stub-uploads and returns its URL on the stand-in. */
    String keep(String base, JsonObject user, String name, byte[] content) throws IOException {
        File dir = new File(uploads, String.valueOf(num(user, "Id")));
        dir.mkdirs();
        String fileName = nextId() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        Files.write(new File(dir, fileName).toPath(), content);
        return "http://" + base + "/uploads/" + num(user, "Id") + "/" + fileName;
    }
}
