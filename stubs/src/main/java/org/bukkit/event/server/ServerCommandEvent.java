// Stand-in for Bukkit's API (no registry serves it): only what this plug-in calls.
package org.bukkit.event.server;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class ServerCommandEvent extends Event implements Cancellable {
    private boolean cancel;
    private String command;

    public ServerCommandEvent(String command) {
        this.command = command;
    }

    /** The console line, without a leading "/". */
    public String getCommand() {
        return command;
    }

    public void setCommand(String message) {
        command = message;
    }

    public boolean isCancelled() {
        return cancel;
    }

    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }
}
