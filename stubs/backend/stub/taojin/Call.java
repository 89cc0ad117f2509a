/*
 * Backend stand-in (stubs/): one decoded request to the first program's backend: its path, its
 * parameters (the JSON that PARAM carried), the uploaded files, the user of its session and the
 * address that the stand-in was reached at.
 */
package stub.taojin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class Call {

    final Store store;
    final JsonObject params;
    final JsonObject session;
    /** host[:port] of the stand-in, for the URLs it hands out. */
    final String base;
    final Map<String, Upload> files = new LinkedHashMap<>();
    /** The session cookie that the reply sets (the login's). */
    String cookie;

    Call(Store store, JsonObject params, JsonObject session, String base) {
        this.store = store;
        this.params = params;
        this.session = session;
        this.base = base;
    }

    /** An uploaded file: the name it came with and its bytes. */
    static final class Upload {
        final String name;
        final byte[] content;

        Upload(String name, byte[] content) {
            this.name = name;
            this.content = content;
        }
    }

    /** The user of this request's session; without one the app is asked to log in again. */
    JsonObject user() {
        if (session == null) {
            throw new Refusal("-00000001");
        }
        return session;
    }

    boolean has(String key) {
        return params.has(key);
    }

    String str(String key) {
        JsonElement e = params.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    int num(String key, int otherwise) {
        try {
            return Integer.parseInt(str(key).trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** A parameter that must be a number; anything else is refused as a bad request. */
    int num(String key) {
        int n = num(key, Integer.MIN_VALUE);
        if (n == Integer.MIN_VALUE) {
            throw new Refusal("-1004");
        }
        return n;
    }
}
