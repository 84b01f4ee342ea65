/* Stand-in for the pay SDK's log collection server (can't be had here): a loopback HTTP server that keeps each
 * valid upload; reached by setting CommonVars.LOG_SERVER to url(). */
package logcollect;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LogCollectServer {
    private final HttpServer server;
    private final List<JSONObject> received = new ArrayList<>();

    public LogCollectServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/psdk/logv3.htm", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) {
                int code;
                try {
                    if (!"POST".equals(ex.getRequestMethod())) {
                        code = 405;
                    } else {
                        JSONObject body = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                        if ("log.collect.sdklog".equals(body.optString("service")) && body.opt("type") instanceof Integer) {
                            synchronized (received) {
                                received.add(body);
                            }
                            code = 200;
                        } else {
                            code = 400;
                        }
                    }
                } catch (Exception e) {
                    code = 400;
                }
                try {
                    ex.sendResponseHeaders(code, -1);
                } catch (Exception ignored) {
                }
                ex.close();
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/psdk/logv3.htm";
    }

    public List<JSONObject> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
