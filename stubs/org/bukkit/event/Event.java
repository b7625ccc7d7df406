// Stand-in for the Bukkit API, written from this project's callers; see README.md.
package org.bukkit.event;

/** Every event this project handles can be cancelled, so the cancelled state lives here. */
public abstract class Event {

    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
