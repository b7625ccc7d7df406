// Stand-in for a Minecraft server that hosts Bukkit plug-ins, written from this project's callers; see README.md.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

/** A joined player; the fields hold the state a client would send, open for the host to set. */
public class StandInPlayer implements Player {

    /**
     * Fixed at the standing height, whereas a server lowers the eye when a player sneaks, swims or
     * glides.
     */
    private static final double EYE_HEIGHT = 1.62;

    public final Set<String> permissions = new HashSet<>();
    public final List<String> messages = new ArrayList<>();
    /** What sendBlockChange showed this player, by the location's x, y and z. */
    public final Map<List<Double>, BlockData> shownBlocks = new HashMap<>();
    public boolean op;
    public GameMode gameMode = GameMode.SURVIVAL;
    public boolean flying;
    public boolean gliding;
    public boolean insideVehicle;
    public boolean sprinting;
    public boolean onGround = true;
    public Vector velocity = new Vector(0, 0, 0);
    public Location location;
    public String kickMessage;

    private final StandInServer server;
    private final String name;

    StandInPlayer(StandInServer server, String name, Location location) {
        this.server = server;
        this.name = name;
        this.location = location;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission);
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public void kickPlayer(String message) {
        kickMessage = message;
        server.players.remove(name);
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public boolean isFlying() {
        return flying;
    }

    @Override
    public boolean isGliding() {
        return gliding;
    }

    @Override
    public boolean isInsideVehicle() {
        return insideVehicle;
    }

    @Override
    public boolean isSprinting() {
        return sprinting;
    }

    @Override
    public boolean isOnGround() {
        return onGround;
    }

    @Override
    public Vector getVelocity() {
        return velocity;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public Location getEyeLocation() {
        return getLocation().add(0, EYE_HEIGHT, 0);
    }

    @Override
    public boolean teleport(Location location) {
        // Stores the given object itself and always succeeds, whereas a server fires a
        // PlayerTeleportEvent that can cancel the move and return false.
        this.location = location;
        return true;
    }

    /** Walks the segment between the two eye positions; false at the first block that is not air. */
    @Override
    public boolean hasLineOfSight(Entity other) {
        Location from = getEyeLocation();
        Location to = other.getLocation().add(0, EYE_HEIGHT, 0);
        // Samples points 0.1 blocks apart, so a block that the segment only clips between samples
        // goes unseen, whereas a server traces every block the ray crosses.
        int steps = (int) Math.ceil(Math.sqrt(from.distanceSquared(to)) / 0.1);
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / Math.max(steps, 1);
            Location point = new Location(from.getWorld(), from.getX() + (to.getX() - from.getX()) * t,
                    from.getY() + (to.getY() - from.getY()) * t, from.getZ() + (to.getZ() - from.getZ()) * t);
            if (!point.getBlock().getType().isAir()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void sendBlockChange(Location location, BlockData data) {
        shownBlocks.put(List.of(location.getX(), location.getY(), location.getZ()), data);
    }
}
