// Stand-in for a Discord webhook: an HTTP server on 127.0.0.1 that prints every post it receives.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class DiscordReceiver {

    private final HttpServer server;
    private final ExecutorService executor;

    private DiscordReceiver(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    public static DiscordReceiver start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "discord-receiver");
            thread.setDaemon(true);
            return thread;
        });
        server.createContext("/", DiscordReceiver::handle);
        server.setExecutor(executor);
        server.start();
        return new DiscordReceiver(server, executor);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try (exchange; InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                Out.line("[discord] " + body);
                // Every POST gets 204 with no body, whatever its path, query or payload, whereas
                // Discord replies 200 with the message JSON when wait=true is asked and 400 to a
                // malformed payload.
                exchange.sendResponseHeaders(204, -1);
            } else {
                exchange.sendResponseHeaders(405, -1);
            }
        }
    }
}
