// Stand-in for the Bukkit API type org.bukkit.event.EventException (only the members ItemBlocker and the console use).
package org.bukkit.event;

public class EventException extends Exception {

    public EventException(Throwable throwable) {
        super(throwable);
    }

    public EventException() {
    }

    public EventException(Throwable cause, String message) {
        super(message, cause);
    }

    public EventException(String message) {
        super(message);
    }
}
