// Stand-in for the Bukkit API, written from this project's callers; see README.md.
package org.bukkit;

import org.bukkit.block.data.BlockData;

public enum Material {
    AIR, STONE, GRANITE, DIORITE, ANDESITE, TUFF, DIRT, COBBLESTONE, OAK_LOG, LADDER,
    DIAMOND_ORE, DEEPSLATE_DIAMOND_ORE, ANCIENT_DEBRIS, NETHER_GOLD_ORE, NETHER_QUARTZ_ORE,
    GOLD_ORE, DEEPSLATE_GOLD_ORE, EMERALD_ORE, DEEPSLATE_EMERALD_ORE;

    public boolean isAir() {
        return this == AIR;
    }

    public BlockData createBlockData() {
        return () -> this;
    }
}
