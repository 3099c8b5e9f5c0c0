// Stand-in for the Bukkit API type org.bukkit.command.CommandException (only the members ItemBlocker and the console use).
package org.bukkit.command;

public class CommandException extends RuntimeException {

    public CommandException(String msg) {
        super(msg);
    }

    public CommandException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
