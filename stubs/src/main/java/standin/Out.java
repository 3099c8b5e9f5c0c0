// The stand-in's output: every line it prints goes through here, so tests can capture it.
package standin;

import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.regex.Pattern;

/**
 * Prints the server's lines to standard output and, while a capture is running, into a buffer the
 * tests read back.
 */
public final class Out {

    private static final Pattern HEX_CODE = Pattern.compile("[§&][xX](?:[§&][0-9a-fA-F]){6}");
    private static final Pattern CODE = Pattern.compile("[§&][0-9a-fA-Fk-oK-OrRxX]");

    private static StringBuilder capture;

    private Out() {
    }

    /** Prints one line to standard output and to the capture buffer. */
    public static synchronized void line(String text) {
        System.out.println(text);
        if (capture != null) {
            capture.append(text).append('\n');
        }
    }

    /** Prints what a player (or {@code console}) receives: {@code [name] text}, one line per line. */
    public static void player(String name, String text) {
        for (String part : String.valueOf(text).split("\n", -1)) {
            line("[" + name + "] " + part);
        }
    }

    /** Prints a log line {@code [source] LEVEL: text}, and the first line of {@code thrown}. */
    public static void log(String source, String level, String text, Throwable thrown) {
        line("[" + source + "] " + level + ": " + text);
        if (thrown != null) {
            line("[" + source + "] " + level + ": " + thrown);
            thrown.printStackTrace();
        }
    }

    /** A logger whose records print as {@code [name] LEVEL: text}. */
    public static Logger logger(String name) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        SimpleFormatter formatter = new SimpleFormatter();
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                if (isLoggable(record)) {
                    log(name, record.getLevel().getName(), formatter.formatMessage(record), record.getThrown());
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }

    /** Removes § and &amp; colour codes, including the §x§r§r§g§g§b§b hex form; null stays null. */
    public static String strip(String text) {
        if (text == null) {
            return null;
        }
        return CODE.matcher(HEX_CODE.matcher(text).replaceAll("")).replaceAll("");
    }

    /** Starts (or restarts) capturing the printed lines. */
    public static synchronized void startCapture() {
        capture = new StringBuilder();
    }

    /** The lines printed since the capture started or was last taken; capturing goes on. */
    public static synchronized String takeCapture() {
        if (capture == null) {
            return "";
        }
        String text = capture.toString();
        capture.setLength(0);
        return text;
    }
}
