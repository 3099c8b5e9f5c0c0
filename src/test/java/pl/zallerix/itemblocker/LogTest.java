/*
 * Checks the action log of denied actions. It covers `/ib log` output with an optional player
 * filter, and daily tab-separated files under `logs/`. It also covers posts to a webhook, which a
 * local HTTP server records. Config edits go through the `config` helper, which rewrites
 * `config.yml` and reloads, so a change applies only from that call on.
 */
package pl.zallerix.itemblocker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class LogTest extends ServerTest {

    /**
     * Plain `replace`, so every occurrence of `from` is changed.
     */
    private void config(String from, String to) throws Exception {
        Path config = server.dataFolder().resolve("config.yml");
        Files.writeString(config, Files.readString(config).replace(from, to));
        run("/ib reload");
    }

    @Test
    void logsDenialsToFileCommandAndWebhook() throws Exception {
        List<String> posts = new CopyOnWriteArrayList<>();
        // Port 0 lets the system choose a free port. That port is read back with
        // `getAddress().getPort()`.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            posts.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Status 204 with length -1 sends no body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        http.start();
        try {
            // Points the webhook at the local server.
            config("webhook: \"\"", "webhook: \"http://127.0.0.1:" + http.getAddress().getPort() + "/\"");
            String out = run("/ib block tnt actions:pickup", "join Steve", "join Alex", "pickup Steve tnt",
                    "pickup Alex tnt", "/ib log");
            assertTrue(out.contains("Steve pickup TNT in world (default)\n[console] "), out);
            assertTrue(out.contains("Alex pickup TNT in world (default)"), out);
            // The lower-case `alex` still matches Alex and filters out Steve.
            out = run("/ib log alex");
            assertTrue(out.contains("Alex pickup TNT") && !out.contains("Steve"), out);
            // The daily file is named by the current date. Each line holds a timestamp, then
            // player, action, item, world and preset, separated by tabs.
            String file = Files.readString(server.dataFolder().resolve("logs/" + LocalDate.now() + ".log"));
            assertTrue(file.contains("\tSteve\tpickup\tTNT\tworld\tdefault\n"), file);
            // The restart happens inside `try`, before `http.stop`, so posts sent until shutdown
            // can still arrive.
            restart(Set.of(), false);
        } finally {
            http.stop(0);
        }
        // Two denials were logged, but exactly one post is received, for Steve's.
        assertEquals(1, posts.size(), posts.toString());
        assertEquals("{\"content\": \"Steve - pickup: TNT (world: world, preset: default)\"}", posts.get(0));
        // After the restart, the log is read back from the file. "STEVE" matches
        // case-insensitively, and an unknown player gets "Nothing logged yet.".
        String out = run("/ib log STEVE", "/ib log Nobody");
        assertTrue(out.contains("Steve pickup TNT") && !out.contains("Alex"), out);
        assertTrue(out.endsWith("Nothing logged yet.\n"), out);
    }

    @Test
    void readsNewestTenAcrossDaysAndSkipsForeignLines() throws Exception {
        Path logs = Files.createDirectories(server.dataFolder().resolve("logs"));
        // A file from an earlier day holds two valid lines around a line that is not a log entry.
        Files.writeString(logs.resolve("2020-01-01.log"), "2020-01-01T10:00:00Z\tOld1\tuse\tTNT\tworld\tdefault\n"
                + "garbage line\n2020-01-01T11:00:00Z\tOld2\tuse\tTNT\tworld\tdefault\n");
        // `notes.log` is not named by a date, and its entry must not be shown.
        Files.writeString(logs.resolve("notes.log"), "2020-01-02T10:00:00Z\tForeign\tuse\tTNT\tworld\tdefault\n");
        run("/ib block tnt actions:pickup", "join Steve");
        // 9 new denials plus 2 valid old lines make 11 entries. Showing the newest 10 drops Old1,
        // so Old2 comes first, right after the heading.
        run(Collections.nCopies(9, "pickup Steve tnt").toArray(String[]::new));
        String out = run("/ib log");
        assertTrue(out.matches("(?s).*actions:\n\\[console] \\S+ Old2 use TNT .*"), out);
        assertFalse(out.contains("Old1") || out.contains("Foreign"), out);
        assertEquals(9, out.split("Steve pickup", -1).length - 1, out);
    }

    @Test
    void disabledLogWritesNothing() throws Exception {
        // Matching "discord:" on the next line picks the log's `enabled` flag rather than another
        // one.
        config("enabled: true\n  discord:", "enabled: false\n  discord:");
        String out = run("/ib block tnt actions:pickup", "join Steve", "pickup Steve tnt", "/ib log");
        assertTrue(out.contains("cancelled") && out.contains("Nothing logged yet."), out);
        assertFalse(Files.exists(server.dataFolder().resolve("logs")));
    }

    @Test
    void failedWriteIsLoggedAndTheDenialStands() throws Exception {
        // A regular file named `logs` prevents the log directory from being created. The write
        // fails with a warning, but the pickup is still cancelled.
        Files.writeString(server.dataFolder().resolve("logs"), "");
        String out = run("/ib block tnt actions:pickup", "join Steve", "pickup Steve tnt", "/ib log");
        assertTrue(out.contains("cancelled") && out.contains("WARNING: Could not write to the action log"), out);
        assertTrue(out.contains("Nothing logged yet."), out);
    }
}
