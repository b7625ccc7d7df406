// Stand-in for the Bukkit API, written from this project's callers; see README.md.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;
import org.bukkit.util.Vector;

/**
 * Declares only some player calls; Bukkit's Player interface declares many more.
 */
public interface Player extends Entity, CommandSender {

    String getName();

    UUID getUniqueId();

    boolean isOp();

    void kickPlayer(String message);

    GameMode getGameMode();

    boolean isFlying();

    boolean isGliding();

    boolean isInsideVehicle();

    boolean isSprinting();

    boolean isOnGround();

    Vector getVelocity();

    Location getEyeLocation();

    boolean teleport(Location location);

    boolean hasLineOfSight(Entity other);

    void sendBlockChange(Location location, BlockData data);
}
