// Stand-in for the Bukkit API, written from this project's callers; see README.md.
package org.bukkit.block.data;

import org.bukkit.Material;

public interface BlockData {

    Material getMaterial();
}
