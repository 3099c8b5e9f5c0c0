package pl.zallerix.itemblocker.command;

import java.io.Serial;
import java.util.List;

import pl.zallerix.itemblocker.message.Message;
import pl.zallerix.itemblocker.message.Placeholder;

/**
 * A problem the user needs to be told about — bad arguments, missing permission, unknown
 * name. Subcommands throw it instead of writing error messages themselves.
 */
public final class CommandException extends RuntimeException {

    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * Transient because Message and Placeholder are not known to be serializable.
     */
    private final transient Message userMessage;

    private final transient List<Placeholder> placeholders;

    public CommandException(Message userMessage, Placeholder... placeholders) {
        // No cause, suppression or stack trace: this is a user-facing signal, not a failure to
        // debug, and the message path serves as the text.
        super(userMessage.path(), null, false, false);
        this.userMessage = userMessage;
        this.placeholders = List.of(placeholders);
    }

    public Message userMessage() {
        return userMessage;
    }

    public Placeholder[] placeholders() {
        // A fresh array each call, so callers cannot alter the stored list.
        return placeholders.toArray(Placeholder[]::new);
    }
}
