// Stand-in for the photo site, which can't be reached here: serves post pages and their media from
// a folder, on 127.0.0.1 only. Run: java stubs/server/PostServer.java <folder> <port>
// GET /p/NAME/ gives a post page for NAME.jpg (and NAME.mp4 where the folder has it), 404 without it;
// GET /media/FILE gives the file's bytes.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class PostServer {
    public static HttpServer start(File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/p/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/p/".length()).replace("/", "");
            if (!new File(folder, name + ".jpg").isFile()) {
                send(exchange, 404, "text/plain", "No such post".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String media = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/media/" + name;
            String video = new File(folder, name + ".mp4").isFile() ? ",\"video_url\":\"" + media + ".mp4\"" : "";
            String page = "<!DOCTYPE html><html lang=\"en\"><head><title>" + name + "</title></head><body>"
                    + "<script>window._sharedData = {\"edge_media_to_caption\":{\"edges\":[{\"node\":{\"text\":\"" + name + "\"}}]},"
                    + "\"display_url\":\"" + media + ".jpg\"" + video + "};</script></body></html>";
            send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/media/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath().substring("/media/".length()));
            if (file.isFile()) {
                send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "text/plain", "No such file".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Post server on http://127.0.0.1:" + server.getAddress().getPort() + "/p/NAME/");
    }
}
