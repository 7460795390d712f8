// Stand-in for the publisher's server, an HTTP server on this machine: it activates the app,
// keeps role uploads, log uploads and pay checks, and verifies purchases. The tests and the start
// command start it in-process.
package publisher;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublisherServer {
    public static final List<JSONObject> roles = new CopyOnWriteArrayList<>();
    public static final List<JSONObject> payChecks = new CopyOnWriteArrayList<>();
    public static final List<String> logs = new CopyOnWriteArrayList<>();
    /** When set (only by a test), pay checks are refused with this reason. */
    public static volatile String refusePay;
    private static HttpServer server;

    /** Starts with nothing kept and nothing refused. */
    public static synchronized void start(int port) throws IOException {
        roles.clear();
        payChecks.clear();
        logs.clear();
        refusePay = null;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", PublisherServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            answer = new JSONObject().put("code", 0);
            switch (exchange.getRequestURI().getPath()) {
                case "/init":
                    break;
                case "/role":
                    roles.add(body);
                    break;
                case "/log":
                    logs.add(body.getString("log"));
                    break;
                case "/pay":
                    payChecks.add(body);
                    if (refusePay != null) {
                        throw new JSONException(refusePay);
                    }
                    verify(body.getJSONArray("purchase_list"), answer);
                    break;
                default:
                    throw new JSONException("unknown request " + exchange.getRequestURI());
            }
        } catch (JSONException e) {
            answer = new JSONObject();
            try {
                answer.put("code", 1).put("msg", e.getMessage());
            } catch (JSONException ignored) {
            }
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Accepts each purchase whose data parses and whose state is paid (0). */
    private static void verify(JSONArray purchases, JSONObject answer) throws JSONException {
        JSONArray tokens = new JSONArray();
        JSONArray counts = new JSONArray();
        for (int i = 0; i < purchases.length(); i++) {
            try {
                JSONObject data = new JSONObject(purchases.getJSONObject(i).getString("INAPP_PURCHASE_DATA"));
                if (data.getInt("purchaseState") == 0) {
                    String token = data.getString("purchaseToken");
                    tokens.put(token);
                    counts.put(new JSONObject().put("purchaseToken", token)
                            .put("amount", data.getString("price")).put("currency", data.getString("currency")));
                }
            } catch (JSONException e) {
                // an unreadable purchase is not accepted
            }
        }
        answer.put("data", tokens).put("pay_count", counts);
    }
}
