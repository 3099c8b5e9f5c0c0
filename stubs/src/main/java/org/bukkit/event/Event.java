// Stand-in for the Bukkit API type org.bukkit.event.Event (only the members ItemBlocker and the console use).
package org.bukkit.event;

/** An event the server passes to the registered listeners. */
public abstract class Event {

    private final boolean async;

    public Event() {
        this(false);
    }

    /** @param isAsync true when the event is fired off the server thread */
    public Event(boolean isAsync) {
        this.async = isAsync;
    }

    public String getEventName() {
        return getClass().getSimpleName();
    }

    public abstract HandlerList getHandlers();

    public final boolean isAsynchronous() {
        return async;
    }

    /** Whether an action the event stands for is allowed, left to the server, or denied. */
    public enum Result {
        DENY,
        DEFAULT,
        ALLOW
    }
}
