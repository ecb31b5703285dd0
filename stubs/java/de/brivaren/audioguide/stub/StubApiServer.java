/*
 * Stand-in for the club's content API server, which can't be had here: a small HTTP server that serves
 * the files of a content folder. The JSON endpoints are the files at the top of the folder (GET <endpoint>/area.json),
 * the media files are those under files/ (GET /sites/default/files/...). The query, with the AWS signature
 * that the app adds, is ignored. Anything else answers 404.
 *
 * Start it by itself: java stubs/java/de/brivaren/audioguide/stub/StubApiServer.java stubs/content
 */
package de.brivaren.audioguide.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public class StubApiServer {

    public static final String FILES_PATH = "/sites/default/files/";

    private final File contentFolder;

    private final String endpoint;

    private final HttpServer server;

    /**
     * @param contentFolder the folder whose files are served
     * @param host the API host as the app names it, e.g. http://127.0.0.1:18080
     * @param endpoint the path of the API, e.g. /api
     */
    public StubApiServer(File contentFolder, String host, String endpoint) throws IOException {
        this.contentFolder = contentFolder;
        this.endpoint = endpoint + "/";
        URI hostUri = URI.create(host);
        server = HttpServer.create(new InetSocketAddress(hostUri.getHost(), hostUri.getPort()), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = null;
        if (path.startsWith(endpoint)) {
            file = new File(contentFolder, path.substring(endpoint.length()));
        } else if (path.startsWith(FILES_PATH)) {
            file = new File(new File(contentFolder, "files"), path.substring(FILES_PATH.length()));
        }

        if (file == null || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }

        byte[] content = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type",
                file.getName().endsWith(".json") ? "application/json; charset=utf-8" : "application/octet-stream");
        exchange.sendResponseHeaders(200, content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }

    public static void main(String[] args) throws IOException {
        String host = args.length > 1 ? args[1] : "http://127.0.0.1:18080";
        String endpoint = args.length > 2 ? args[2] : "/api";
        new StubApiServer(new File(args.length > 0 ? args[0] : "stubs/content"), host, endpoint).start();
        System.out.println("serving " + host + endpoint);
    }
}
