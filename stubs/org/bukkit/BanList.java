// Stand-in for the Bukkit API, written from this project's callers; see README.md.
package org.bukkit;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** Keeps each ban by its target; a null expiry is permanent. */
public class BanList {

    public enum Type {
        NAME
    }

    public record BanEntry(String target, String reason, Date expiration, String source) {
    }

    private final Map<String, BanEntry> entries = new HashMap<>();

    public BanEntry addBan(String target, String reason, Date expires, String source) {
        BanEntry entry = new BanEntry(target, reason, expires, source);
        entries.put(target, entry);
        return entry;
    }

    public BanEntry getBanEntry(String target) {
        return entries.get(target);
    }

    public boolean isBanned(String target) {
        BanEntry entry = entries.get(target);
        return entry != null && (entry.expiration() == null || entry.expiration().after(new Date()));
    }
}
