package stub.zhuanke;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class ZhuankeBackend {

    public void handle(HttpExchange exchange) throws IOException {
        byte[] body = "{\"flag\":0,\"message\":\"unknown path\"}".getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
