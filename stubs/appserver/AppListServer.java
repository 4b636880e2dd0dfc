/*
 * Stand-in for the app-list server the app asks for its "more apps" lists and privacy page.
 * It runs on this machine (127.0.0.1) and serves the data files kept beside this class in
 * stubs/appserver/: splash.json, exit.json, privacy.html and icon.png.
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class AppListServer {

    /**
     * Matches app_server (http://localhost:8089) in res/values/strings.xml.
     */
    public static final int PORT = 8089;

    /**
     * Relative to the working directory, which is the project root under Maven.
     */
    static final File DATA_DIR = new File("stubs/appserver");

    private final HttpServer server;

    private AppListServer(HttpServer server) {
        this.server = server;
    }

    /**
     * Binds 127.0.0.1:PORT and starts serving; call stop() when done.
     */
    public static AppListServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        return new AppListServer(server);
    }

    public void stop() {
        server.stop(0);
    }

    static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String file;
        String type;
        if (path.equals("/app_link/vintage_dream_apps_splash")) {
            file = "splash.json";
            type = "application/json; charset=utf-8";
        } else if (path.equals("/app_link/vintage_dream_apps_exit/")) {
            file = "exit.json";
            type = "application/json; charset=utf-8";
        } else if (path.equals("/privacy")) {
            file = "privacy.html";
            type = "text/html; charset=utf-8";
        } else if (path.equals("/icon.png")) {
            file = "icon.png";
            type = "image/png";
        } else {
            file = null;
            type = "text/plain; charset=utf-8";
        }
        int status = file == null ? 404 : 200;
        byte[] body = file == null ? "Not found".getBytes("UTF-8") : Files.readAllBytes(new File(DATA_DIR, file).toPath());
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
