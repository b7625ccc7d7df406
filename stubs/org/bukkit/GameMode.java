// Stand-in for the Bukkit API, written from this project's callers; see README.md.
package org.bukkit;

public enum GameMode {
    SURVIVAL, CREATIVE
}
