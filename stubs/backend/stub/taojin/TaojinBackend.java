/*
 * Backend stand-in (stubs/): the first program's server cannot be had, so this answers what the
 * app sends, on the JDK's HTTP server that stub.StubServer runs. The paths of
 * index.php?d=api2&ver=3.1.3&c=...&m=... and api/android/... carry one field PARAM: Base64 of
 * the DES/CBC-encrypted JSON parameters, keyed "12345678" for the login and the session token
 * after it (event/HttpRequestTask, image/UploadTask). Each reply is {flag, body, message, time},
 * computed by the routes of TaskHall, Awards, Activities and MyCenter from the Store. GET requests
 * for /img/, /apk/ and /uploads/ and for pages get a drawn placeholder, bytes, the uploaded file or
 * a plain page; the notice host's server_notice path gets the store's notice. An /apk/ URL that the
 * store names is a package that aapt makes from a manifest of the package and version named there.
 */
package stub.taojin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.imageio.ImageIO;

public final class TaojinBackend {

    /** The key of the login and of a client that has no token yet. */
    static final String DEFAULT_KEY = "12345678";
    static final String LOGIN = "c=LoginUI&m=Login";
    static final String COOKIE = "TJSID";

    /** One path of the backend: its reply's body, computed from the call. */
    interface Route {
        Object answer(Call call) throws IOException;
    }

    private final Store store;
    private final Map<String, Route> routes = new HashMap<>();
    /** The packages served so far, by path. */
    private final Map<String, byte[]> packages = new HashMap<>();

    public TaojinBackend() throws IOException {
        store = new Store(new File(System.getProperty("stub.store", "stubs/backend/taojin-store.json")));
        MyCenter.routes(routes);
        TaskHall.routes(routes);
        Awards.routes(routes);
        Activities.routes(routes);
    }

    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String key = routeOf(path, exchange.getRequestURI().getRawQuery());
            if (path.contains("server_notice")) {
                send(exchange, 200, "application/json", Store.o("message", Store.str(store.config, "notice")).toString().getBytes(StandardCharsets.UTF_8));
            } else if (key == null) {
                serveFile(exchange, path);
            } else {
                send(exchange, 200, "application/json", answer(exchange, key).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** "c=X&m=Y" for index.php, the rest of the path under api/android/, null for anything else. */
    static String routeOf(String path, String query) {
        if (path.endsWith("/index.php")) {
            Map<String, String> q = form(query);
            return "c=" + q.get("c") + "&m=" + q.get("m");
        }
        int api = path.indexOf("/api/android/");
        return api < 0 ? null : path.substring(api + "/api/android/".length());
    }

    private String answer(HttpExchange exchange, String key) throws Exception {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String param;
        Map<String, Call.Upload> files = new HashMap<>();
        if (type.startsWith("multipart/")) {
            param = multipart(body, type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), files);
        } else {
            param = form(new String(body, StandardCharsets.UTF_8)).get("PARAM");
        }
        String local = exchange.getLocalAddress().getAddress().getHostAddress();
        int port = exchange.getLocalAddress().getPort();
        String cookie = cookie(exchange.getRequestHeaders().getFirst("Cookie"));
        Call call;
        Object result;
        synchronized (store) {
            JsonObject user = store.userBy("session", cookie);
            JsonObject params = new JsonObject();
            if (param != null) {
                params = decode(param, LOGIN.equals(key) ? null : user);
                if (params == null) {
                    // no key of a current session opens it: the session is over, the app logs in again
                    return reply(0, null, "-00000001");
                }
            }
            if (user == null && !LOGIN.equals(key)) {
                // the app sends its token as sid (storage/SettingStore.applyLoginData)
                String sid = params.has("sid") ? params.get("sid").getAsString() : params.has("Sid") ? params.get("Sid").getAsString() : null;
                user = store.userBy("token", sid);
            }
            Route route = routes.get(key);
            if (route == null) {
                return reply(0, null, "unknown path: " + key);
            }
            call = new Call(store, params, user, port == 80 ? local : local + ":" + port);
            call.files.putAll(files);
            try {
                result = route.answer(call);
            } catch (Refusal refusal) {
                return reply(0, null, refusal.getMessage());
            }
        }
        if (call.cookie != null) {
            exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + call.cookie + "; path=/");
        }
        return reply(1, result, "");
    }

    private static String reply(int flag, Object body, String message) {
        JsonObject reply = Store.o("flag", flag, "message", message, "time", Store.now());
        if (body != null) {
            reply.add("body", body instanceof JsonElement ? (JsonElement) body : Store.GSON.toJsonTree(body));
        }
        return reply.toString();
    }

    /**
     * The parameters that PARAM carries: decrypted with the key of the session's user, or, without
     * one, with the default key or any user's token that yields JSON. Null when none does.
     */
    private JsonObject decode(String param, JsonObject user) {
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(param);
        } catch (IllegalArgumentException e) {
            return null;
        }
        List<String> keys = new ArrayList<>();
        if (user != null) {
            keys.add(Store.str(user, "token"));
        }
        keys.add(DEFAULT_KEY);
        for (JsonElement u : store.users()) {
            keys.add(Store.str(u.getAsJsonObject(), "token"));
        }
        for (String key : keys) {
            try {
                return JsonParser.parseString(decrypt(key, data)).getAsJsonObject();
            } catch (Exception wrongKey) {
                // next key
            }
        }
        return null;
    }

    /** The inverse of util2/Utils.encryptDes: DES/CBC/PKCS5 with the key's bytes as key and IV. */
    static String decrypt(String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes())),
                new IvParameterSpec(key.getBytes()));
        return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
    }

    static String cookie(String header) {
        if (header != null) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(COOKIE)) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        if (text != null) {
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return map;
    }

    /** Splits a multipart/form-data body: returns the PARAM part and puts the file parts in files. */
    static String multipart(byte[] body, String boundary, Map<String, Call.Upload> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String param = null;
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            if (fileName != null) {
                files.put(name, new Call.Upload(fileName, content.getBytes(StandardCharsets.ISO_8859_1)));
            } else if ("PARAM".equals(name)) {
                param = content;
            }
        }
        return param;
    }

    private static String attribute(String head, String name) {
        int at = head.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = head.indexOf(";" + name + "=\"");
        }
        return at < 0 ? null : head.substring(at + name.length() + 3, head.indexOf('"', at + name.length() + 3));
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/uploads/")) {
            File file = new File(store.uploads, path.substring("/uploads/".length()));
            if (file.isFile() && file.getCanonicalPath().startsWith(store.uploads.getCanonicalPath())) {
                send(exchange, 200, "image/jpeg", Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } else if (path.startsWith("/img/")) {
            // A placeholder picture, one solid colour a name; a banner_ one is banner-shaped (6:1).
            int height = name.startsWith("banner_") ? 16 : 96;
            BufferedImage image = new BufferedImage(96, height, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < 96; x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(exchange, 200, "image/png", png.toByteArray());
        } else if (path.startsWith("/apk/")) {
            apk(exchange, name, packageAt(path));
        } else {
            String page = "<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><p>" + path + "</p></body></html>";
            send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The package that the store names at this path: a task's AppBao, or the program's own package
     * at the update's version (its code the version's digits, as the manifest numbers 3.1.3 as
     * 313). Made once by aapt, as the build makes the program's; null when the store names none.
     */
    private synchronized byte[] packageAt(String path) throws IOException {
        if (!packages.containsKey(path)) {
            String attributes = null;
            synchronized (store) {
                JsonObject version = store.config.getAsJsonObject("version");
                if (Store.str(version, "Apk").endsWith(path)) {
                    String ver = Store.str(version, "Ver");
                    attributes = "package=\"" + Store.str(store.config, "package") + "\" android:versionCode=\""
                            + ver.replaceAll("\\D", "") + "\" android:versionName=\"" + ver + "\"";
                }
                for (JsonElement app : store.data.getAsJsonArray("apps")) {
                    if (Store.str(app.getAsJsonObject(), "AppUrl").endsWith(path)) {
                        attributes = "package=\"" + Store.str(app.getAsJsonObject(), "AppBao") + "\"";
                    }
                }
            }
            packages.put(path, attributes == null ? null : aapt(new File("target/stub-packages", path), attributes));
        }
        return packages.get(path);
    }

    /** The package of the manifest's attributes, with 64 KiB of content stored as it is (a package's size). */
    private static byte[] aapt(File dir, String attributes) throws IOException {
        File assets = new File(dir, "assets");
        assets.mkdirs();
        Files.write(new File(assets, "content").toPath(), new byte[64 * 1024]);
        File manifest = new File(dir, "AndroidManifest.xml");
        File apk = new File(dir, "package.apk");
        Files.writeString(manifest.toPath(), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" "
                + attributes + "><application /></manifest>");
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-0", "", "-M", manifest.getPath(), "-A", assets.getPath(),
                "-I", System.getProperty("framework.res", "/usr/share/android-framework-res/framework-res.apk"),
                "-F", apk.getPath()).inheritIO().start();
        try {
            if (aapt.waitFor() != 0) {
                throw new IOException("aapt failed for " + dir);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return Files.readAllBytes(apk.toPath());
    }

    /**
     * A download's bytes, with the Range requests that ranged downloads send: the package when
     * there is one, else 64 KiB of plain bytes.
     */
    private static void apk(HttpExchange exchange, String name, byte[] pkg) throws IOException {
        byte[] all = pkg != null ? pkg : new byte[64 * 1024];
        for (int i = 0; pkg == null && i < all.length; i++) {
            all[i] = (byte) (name.hashCode() + i);
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) {
            send(exchange, 200, "application/vnd.android.package-archive", all);
            return;
        }
        String[] bounds = range.substring(6).split("-", 2);
        int from = Integer.parseInt(bounds[0].trim());
        int to = bounds.length > 1 && !bounds[1].trim().isEmpty() ? Math.min(Integer.parseInt(bounds[1].trim()), all.length - 1) : all.length - 1;
        byte[] part = java.util.Arrays.copyOfRange(all, Math.min(from, all.length), to + 1);
        exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
        send(exchange, 206, "application/vnd.android.package-archive", part);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
