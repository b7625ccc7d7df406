/*
 * Watches movement for speed and hovering, and melee hits for long reach and attacks without line
 * of sight, cancelling the event and adding a violation on each failure. All checks share one
 * per-player violation count, and the fifth violation kicks the player and resets the count to
 * zero. Movement checks skip players who are in creative, flying, operators, gliding, riding or
 * moving fast. The flight part also skips players who are on the ground or standing in a ladder,
 * vine, water or scaffolding block.
 */
package com.ali.anticheat;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public class ComprehensiveCheatManager implements Listener {

    /**
     * Running total per player across every check. It goes back to 0 only when the player is
     * kicked.
     */
    private final HashMap<UUID, Integer> cheatViolations = new HashMap<>();

    // --- ۱. UNIVERSAL SPEED & MOVEMENT CONTROLLER ---
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        if (player.getGameMode() == GameMode.CREATIVE || player.isFlying() || player.isOp()) return;

        // معافیت حالت‌های با سرعت بالا، پرواز با الیترا یا سوار بودن
        if (player.getVelocity().getY() > 0.4 || player.getVelocity().length() > 0.6 || player.isGliding() || player.isInsideVehicle()) return;

        Location from = event.getFrom();
        Location to = event.getTo();
        if (to == null) return;

        // مربع جابه‌جایی افقی
        double dx = to.getX() - from.getX();
        double dz = to.getZ() - from.getZ();
        // Squared horizontal distance, compared with the squared limit so no square root is
        // needed. Example: dx 0.3 and dz 0.3 give 0.18, which is above 0.35² = 0.1225 when walking
        // but below 0.45² = 0.2025 when sprinting.
        double distanceSquared = (dx * dx) + (dz * dz);

        double maxSpeed = player.isSprinting() ? 0.45 : 0.35;

        // فقط حرکت افقی بدون تغییر ارتفاع بررسی می‌شود
        if (distanceSquared > (maxSpeed * maxSpeed) && from.getY() == to.getY()) {
            // The method does not return here, so the same move still reaches the flight checks
            // and can add a second violation.
            event.setCancelled(true);
            flagCheat(player, "Speed Modification");
        }

        // --- ۲. UNIVERSAL FLIGHT CONTROLLER ---
        if (player.isOnGround() || player.isGliding() || player.isInsideVehicle()) return;

        double dy = to.getY() - from.getY();
        // Uses the player's current location rather than the destination. The climbable exemption
        // is matched by substring of the material name.
        Block blockAtFeet = player.getLocation().getBlock();
        String blockTypeName = blockAtFeet.getType().name();
        
        boolean nearClimbable = blockTypeName.contains("LADDER") || 
                                blockTypeName.contains("VINE") || 
                                blockTypeName.contains("WATER") || 
                                blockTypeName.contains("SCAFFOLDING");

        if (nearClimbable) {
            return;
        }

        // صعود تا اندازه‌ی یک پرش بررسی نمی‌شود
        if (dy > 0.0 && dy <= 0.42) {
            return;
        }

        // ماندن در هوا؛ فقط وقتی زیر پا خالی باشد تخلف است
        if (dy == 0.0 && from.getY() > to.getY() - 0.1) {
            // Samples the block 0.1 below the current feet. Only air there counts as hovering, so
            // standing on any block passes.
            Block blockUnder = player.getLocation().clone().subtract(0, 0.1, 0).getBlock();
            if (blockUnder.getType().isAir()) {
                event.setCancelled(true);
                player.teleport(from); 
                flagCheat(player, "Flight / Air-Hover (Meteor Exploit)");
            }
            // Returns whether or not it flagged, so a level move never reaches the check below.
            return;
        }

        // صعود بیش از حد یا ماندن در هوا
        if (dy > 0.42 || (dy >= -0.01 && dy <= 0.01 && !player.isOnGround())) {
            event.setCancelled(true);
            player.teleport(from);
            flagCheat(player, "Flight / Air-Hover (Meteor Exploit)");
        }
    }

    // --- ۳. UNIVERSAL COMBAT REACH CONTROLLER ---
    @EventHandler
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Player)) return;

        Player player = (Player) event.getDamager();
        if (player.isOp()) return;

        // 40.5 is about 6.36 blocks squared, tighter than the 42 that CombatMovementListener uses
        // on the same event.
        double distanceSq = player.getLocation().distanceSquared(event.getEntity().getLocation());

        // فاصله بیشتر از حدود 6.4 بلوک
        if (distanceSq > 40.5) {
            event.setCancelled(true);
            flagCheat(player, "Attack Reach / Killaura");
        }

        // حمله به بازیکن از پشت دیوار
        if (event.getEntity() instanceof Player) {
            Player target = (Player) event.getEntity();
            // Applies only to player targets more than 6 blocks away (36 is 6²) who are out of
            // line of sight. A single hit can fail both this and the reach check, adding two
            // violations.
            if (player.getLocation().distanceSquared(target.getLocation()) > 36.0 && !player.hasLineOfSight(target)) {
                event.setCancelled(true);
                flagCheat(player, "Entity ESP / Wall Attack");
            }
        }
    }

    // --- ثبت تخلف و اخراج پس از ۵ تخلف ---
    private void flagCheat(Player player, String cheatType) {
        UUID uuid = player.getUniqueId();
        // Example: a player at 4 who fails again reaches 5 and is kicked, and the count is stored
        // as 0. The staff alert still shows VL 5.
        int vl = cheatViolations.getOrDefault(uuid, 0) + 1;
        cheatViolations.put(uuid, vl);

        notifyStaff("§8[§eMango§6AntiCheat§8] §c" + player.getName() + " §7failed §e" + cheatType + " §7check! (VL: " + vl + ")");

        if (vl >= 5) {
            player.kickPlayer("§c[MangoAntiCheat] Unfair modifications or hacks detected.");
            cheatViolations.put(uuid, 0);
        }
    }

    private void notifyStaff(String msg) {
        for (Player p : Bukkit.getOnlinePlayers()) {
            if (p.hasPermission("mango.admin")) {
                p.sendMessage(msg);
            }
        }
    }
}
