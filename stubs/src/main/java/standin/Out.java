// The stand-in's output: every line it prints goes through here, so tests can capture it.
package standin;

import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.regex.Pattern;

public final class Out {

    private static final Pattern HEX_CODE = Pattern.compile("[§&][xX](?:[§&][0-9a-fA-F]){6}");
    private static final Pattern CODE = Pattern.compile("[§&][0-9a-fA-Fk-oK-OrRxX]");

    private static StringBuilder capture;

    private Out() {
    }

    public static synchronized void line(String text) {
        System.out.println(text);
        if (capture != null) {
            capture.append(text).append('\n');
        }
    }

    public static void player(String name, String text) {
        for (String part : String.valueOf(text).split("\n", -1)) {
            line("[" + name + "] " + part);
        }
    }

    public static void log(String source, String level, String text, Throwable thrown) {
        line("[" + source + "] " + level + ": " + text);
        if (thrown != null) {
            line("[" + source + "] " + level + ": " + thrown);
            thrown.printStackTrace();
        }
    }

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

    public static String strip(String text) {
        if (text == null) {
            return null;
        }
        return CODE.matcher(HEX_CODE.matcher(text).replaceAll("")).replaceAll("");
    }

    public static synchronized void startCapture() {
        capture = new StringBuilder();
    }

    public static synchronized String takeCapture() {
        if (capture == null) {
            return "";
        }
        String text = capture.toString();
        capture.setLength(0);
        return text;
    }
}
