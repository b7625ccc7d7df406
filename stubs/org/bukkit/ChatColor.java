// Stand-in for the Bukkit API, written from this project's callers; see README.md.
package org.bukkit;

public enum ChatColor {
    GOLD('6'), YELLOW('e');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
