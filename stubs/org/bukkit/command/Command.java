// Stand-in for the Bukkit API, written from this project's callers; see README.md.
package org.bukkit.command;

public class Command {
}
