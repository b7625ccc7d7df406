// Stand-in for the Bukkit API, written from this project's callers; see README.md.
package org.bukkit.entity;

import org.bukkit.Location;

public interface Entity {

    Location getLocation();
}
