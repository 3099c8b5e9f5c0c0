package pl.zallerix.itemblocker.log;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.bukkit.entity.Player;

import pl.zallerix.itemblocker.config.Settings;
import pl.zallerix.itemblocker.restriction.Denial;

/**
 * Records every denial: one line in a daily file of the log folder and, when a webhook is set, a
 * Discord message at most once per cooldown. Files are written and posts sent off the main
 * thread.
 *
 * <p>A line holds the ISO instant, player, action, subject, world and preset, separated by tabs;
 * tabs, line breaks and backslashes inside a value are escaped with a backslash, so every line
 * reads back as the entry it was written from.</p>
 */
public final class ActionLog {

    /**
     * Values are escaped before joining, so a written line always splits back into exactly FIELDS
     * parts.
     */
    private static final String SEPARATOR = "\t";
    /** The instant and the five names of {@link LogEntry}. */
    private static final int FIELDS = 6;
    /** Only files named like the daily files are read back; anything else in the folder is left alone. */
    private static final Pattern DAILY_FILE = Pattern.compile("\\d{4}-\\d{2}-\\d{2}\\.log");
    /** How long a post may take, and how long close() waits for each thread to finish. */
    private static final Duration TIMEOUT = Duration.ofSeconds(10);

    private final Path folder;
    private final Supplier<Settings> settings;
    private final Logger logger;
    private final Clock clock;
    /** Daily files are named after the date in the clock's zone, for example 2024-05-01.log. */
    private final DateTimeFormatter day;
    /** A single thread, so lines are appended in the order the denials were recorded. */
    private final ExecutorService writer = Executors.newSingleThreadExecutor(daemon("ItemBlocker log writer"));
    /** Posts get a thread of their own, so a slow webhook never holds up the files. */
    private final ExecutorService poster = Executors.newSingleThreadExecutor(daemon("ItemBlocker webhook"));
    /**
     * Created by the first post, so a server without a webhook never starts its threads. Only the
     * poster thread touches it.
     */
    private HttpClient http;
    /** When the last post was sent, null before the first. Guarded by this. */
    private Instant lastPost;

    public ActionLog(Path folder, Supplier<Settings> settings, Logger logger, Clock clock) {
        this.folder = folder;
        this.settings = settings;
        this.logger = logger;
        this.clock = clock;
        // The zone is required, since an Instant has no calendar fields and formatting it without
        // one throws.
        this.day = DateTimeFormatter.ofPattern("yyyy-MM-dd").withZone(clock.getZone());
    }

    /**
     * Logs the denial when logging is enabled, and posts it to the webhook when one is set and
     * the cooldown has passed. Never throws for a failed write or post; those are logged.
     */
    public void record(Player player, Denial denial) {
        // The settings are read on every call, so a reload applies at once.
        Settings current = settings.get();
        // Disabled logging skips the webhook as well, not just the file.
        if (!current.logEnabled()) {
            return;
        }
        // Everything read from the player is read here, on the caller's thread; the other threads
        // only get the finished entry.
        LogEntry entry = new LogEntry(clock.instant(), player.getName(), denial.action(), denial.subject(),
                player.getWorld().getName(), denial.source().name());
        // The entry goes to the file whether or not it is posted.
        submit(writer, () -> write(entry));

        String webhook = current.discordWebhook();
        // Denials inside the cooldown are not posted at all; they are only in the file.
        if (!webhook.isBlank() && claimPost(entry.time(), current.discordCooldown())) {
            submit(poster, () -> post(webhook, entry));
        }
    }

    /**
     * The newest {@code limit} entries, oldest first, read back from the log files. With a
     * player name only that player's entries count (ignoring case); with null, everyone's.
     */
    public List<LogEntry> recent(String player, int limit) {
        // Zero or a negative limit is answered without touching the files.
        if (limit <= 0) {
            return List.of();
        }
        try {
            // Read on the writer thread, behind every pending write, so a denial recorded just
            // before is part of the answer.
            return writer.submit(() -> read(player, limit)).get();
        } catch (RejectedExecutionException closed) {
            // After close() nothing is pending, so the files can be read right here.
            return read(player, limit);
        } catch (InterruptedException interrupted) {
            Thread.currentThread().interrupt();
            return List.of();
        } catch (ExecutionException exception) {
            // read catches its own IOExceptions, so only unexpected failures end up here.
            logger.log(Level.WARNING, "Could not read the action log", exception.getCause());
            return List.of();
        }
    }

    /** Finishes the pending writes and posts; onDisable calls it. */
    public void close() {
        // Both are shut down before either is awaited, so they drain side by side; close() waits
        // at most twice TIMEOUT, 20 seconds.
        writer.shutdown();
        poster.shutdown();
        try {
            if (!writer.awaitTermination(TIMEOUT.toMillis(), TimeUnit.MILLISECONDS)) {
                logger.warning("Some action log lines were still being written when the log was closed");
            }
            if (!poster.awaitTermination(TIMEOUT.toMillis(), TimeUnit.MILLISECONDS)) {
                logger.warning("A Discord webhook post was still being sent when the log was closed");
            }
        } catch (InterruptedException interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /** True when a post may go out now, which also starts the next cooldown. */
    private synchronized boolean claimPost(Instant now, Duration cooldown) {
        // Exactly the cooldown is enough: with 30s and a post at 10:00:00, 10:00:29 is refused and
        // 10:00:30 posts. A zero cooldown lets every post through.
        if (lastPost != null && Duration.between(lastPost, now).compareTo(cooldown) < 0) {
            return false;
        }
        lastPost = now;
        return true;
    }

    private void submit(ExecutorService executor, Runnable task) {
        try {
            executor.execute(task);
        } catch (RejectedExecutionException closed) {
            // Only happens after close(); the denial itself still goes ahead.
            logger.warning("The action log is closed, a denial was not logged");
        }
    }

    private void write(LogEntry entry) {
        // Named after the entry's time, not the write time, so a denial queued just before
        // midnight lands in the day it happened.
        Path file = folder.resolve(day.format(entry.time()) + ".log");
        try {
            // Created on every write, so a folder removed while running comes back with the next
            // line.
            Files.createDirectories(folder);
            Files.writeString(file, format(entry) + "\n", StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException exception) {
            logger.log(Level.WARNING, "Could not write to the action log " + file, exception);
        }
    }

    private List<LogEntry> read(String player, int limit) {
        if (!Files.isDirectory(folder)) {
            return List.of();
        }
        List<Path> files;
        try (Stream<Path> listing = Files.list(folder)) {
            // The names sort by date, so the newest day comes first.
            files = listing.filter(file -> DAILY_FILE.matcher(file.getFileName().toString()).matches())
                    .sorted(Comparator.comparing((Path file) -> file.getFileName().toString()).reversed())
                    .toList();
        } catch (IOException exception) {
            logger.log(Level.WARNING, "Could not list the action log files in " + folder, exception);
            return List.of();
        }

        List<LogEntry> newestFirst = new ArrayList<>();
        for (Path file : files) {
            final List<String> lines;
            try {
                // Decoded leniently, so a damaged byte costs one line rather than the whole day.
                lines = new String(Files.readAllBytes(file), StandardCharsets.UTF_8).lines().toList();
            } catch (IOException exception) {
                logger.log(Level.WARNING, "Could not read the action log " + file, exception);
                continue;
            }
            // Lines are appended in order, so the newest is at the end of the file.
            for (int index = lines.size() - 1; index >= 0 && newestFirst.size() < limit; index--) {
                parse(lines.get(index))
                        .filter(entry -> player == null || entry.player().equalsIgnoreCase(player))
                        .ifPresent(newestFirst::add);
            }
            if (newestFirst.size() >= limit) {
                break;
            }
        }
        // Collected newest first, returned oldest first.
        Collections.reverse(newestFirst);
        return newestFirst;
    }

    private void post(String webhook, LogEntry entry) {
        try {
            if (http == null) {
                http = HttpClient.newBuilder().connectTimeout(TIMEOUT).build();
            }
            HttpRequest request = HttpRequest.newBuilder(URI.create(webhook))
                    .timeout(TIMEOUT)
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(
                            "{\"content\": \"" + jsonEscape(message(entry)) + "\"}", StandardCharsets.UTF_8))
                    .build();
            HttpResponse<Void> response = http.send(request, HttpResponse.BodyHandlers.discarding());
            // Any status outside 200-299 is only logged; the response body is never read.
            if (response.statusCode() / 100 != 2) {
                logger.warning("The Discord webhook answered with status " + response.statusCode());
            }
        } catch (IllegalArgumentException invalid) {
            // The URL is left out of the message, since a webhook URL carries its secret token.
            logger.warning("The Discord webhook in " + Settings.DISCORD_WEBHOOK + " is not a valid http(s) URL");
        } catch (IOException exception) {
            logger.log(Level.WARNING, "Could not post to the Discord webhook", exception);
        } catch (InterruptedException interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /** The Discord message for an entry, for example "Steve - pickup: TNT (world: world, preset: default)". */
    private static String message(LogEntry entry) {
        // Built from the raw values; the JSON escaping happens when the body is built.
        return entry.player() + " - " + entry.action() + ": " + entry.subject()
                + " (world: " + entry.world() + ", preset: " + entry.preset() + ")";
    }

    private static String format(LogEntry entry) {
        // Instant.toString is the ISO-8601 form Instant.parse reads back, and it holds no tab, so
        // only the names need escaping.
        return String.join(SEPARATOR, entry.time().toString(), escape(entry.player()), escape(entry.action()),
                escape(entry.subject()), escape(entry.world()), escape(entry.preset()));
    }

    /** The entry a line holds, or empty for a line that is not one (damaged or foreign). */
    private static Optional<LogEntry> parse(String line) {
        // A limit of -1 keeps trailing empty fields, so "t\ta\tb\tc\td\t" (empty preset) still
        // gives 6 fields instead of 5.
        String[] fields = line.split(SEPARATOR, -1);
        if (fields.length != FIELDS) {
            return Optional.empty();
        }
        try {
            return Optional.of(new LogEntry(Instant.parse(fields[0]), unescape(fields[1]), unescape(fields[2]),
                    unescape(fields[3]), unescape(fields[4]), unescape(fields[5])));
        } catch (DateTimeParseException exception) {
            return Optional.empty();
        }
    }

    /**
     * \r is escaped as well as \n because String.lines also splits at a lone \r.
     */
    private static String escape(String value) {
        StringBuilder escaped = new StringBuilder(value.length());
        for (int index = 0; index < value.length(); index++) {
            char c = value.charAt(index);
            switch (c) {
                case '\\' -> escaped.append("\\\\");
                case '\t' -> escaped.append("\\t");
                case '\n' -> escaped.append("\\n");
                case '\r' -> escaped.append("\\r");
                default -> escaped.append(c);
            }
        }
        return escaped.toString();
    }

    private static String unescape(String value) {
        StringBuilder plain = new StringBuilder(value.length());
        for (int index = 0; index < value.length(); index++) {
            char c = value.charAt(index);
            // A backslash at the very end has nothing to escape and is kept as written.
            if (c != '\\' || index + 1 == value.length()) {
                plain.append(c);
                continue;
            }
            // Unknown escapes keep the escaped character, so "\\\\" reads back as one backslash.
            char next = value.charAt(++index);
            plain.append(switch (next) {
                case 't' -> '\t';
                case 'n' -> '\n';
                case 'r' -> '\r';
                default -> next;
            });
        }
        return plain.toString();
    }

    /** Escapes text for a JSON string: quotes, backslashes and every control character. */
    private static String jsonEscape(String value) {
        StringBuilder escaped = new StringBuilder(value.length() + 16);
        for (int index = 0; index < value.length(); index++) {
            char c = value.charAt(index);
            switch (c) {
                case '"' -> escaped.append("\\\"");
                case '\\' -> escaped.append("\\\\");
                case '\n' -> escaped.append("\\n");
                case '\r' -> escaped.append("\\r");
                case '\t' -> escaped.append("\\t");
                case '\b' -> escaped.append("\\b");
                case '\f' -> escaped.append("\\f");
                default -> {
                    if (c < 0x20) {
                        escaped.append(String.format("\\u%04x", (int) c));
                    } else {
                        escaped.append(c);
                    }
                }
            }
        }
        return escaped.toString();
    }

    private static ThreadFactory daemon(String name) {
        return task -> {
            Thread thread = new Thread(task, name);
            // Daemon threads never keep the server from exiting, even if close() is never called.
            thread.setDaemon(true);
            return thread;
        };
    }
}
