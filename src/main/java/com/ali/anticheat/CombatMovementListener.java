/*
 * Rate-limits block breaking and placing to one action per player every 50 milliseconds and
 * cancels melee hits from too far away, alerting online admins on each failure. Creative-mode
 * players and operators skip the break and place checks, and operators skip the reach check.
 * Breaks that pass the natural-block exemption go to the shared ore-punishment manager first, and
 * if it cancels them nothing else runs here.
 */
package com.ali.anticheat;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class CombatMovementListener implements Listener {

    /**
     * Last accepted break time per player in epoch milliseconds. A rejected break does not update
     * it, so the 50 ms gap is measured from the last allowed break.
     */
    private final HashMap<UUID, Long> lastBreakTime = new HashMap<>();
    private final HashMap<UUID, Long> lastPlaceTime = new HashMap<>();

    // --- ۱. محافظت در برابر FastBreak (حداکثر سرعت شکستن بلوک: 1 بلوک در هر 50 میلی‌ثانیه) ---
    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();

        if (player.getGameMode() == GameMode.CREATIVE || player.isOp()) {
            return;
        }

        // Matched by substring of the material name, so any type whose name contains one of these
        // words skips both the ore manager and the rate limit.
        String typeName = event.getBlock().getType().name();

        // معافیت بلوک‌های طبیعی سریع
        if (typeName.contains("LOG") || typeName.contains("WOOD") || typeName.contains("BAMBOO") ||
            typeName.contains("SUGAR_CANE") || typeName.contains("CACTUS") || typeName.contains("VINE") ||
            typeName.contains("LEAVES")) {
            return;
        }

        // اگر توسط سیستم X-Ray بلاک شد، همینجا متوقف شو
        if (AntiCheatPlugin.getInstance().getXrayPunishmentManager().handleBlockCheck(event)) {
            return;
        }

        UUID uuid = player.getUniqueId();
        long now = System.currentTimeMillis();
        // A first break is compared against 0 and always passes. Example: breaks at 1000 and 1030
        // ms give a gap of 30, under 50, so the second is cancelled and 1000 stays stored.
        long last = lastBreakTime.getOrDefault(uuid, 0L);

        if (now - last < 50) {
            event.setCancelled(true);
            notifyStaff("§8[§eMango§6AntiCheat§8] §c" + player.getName() + " §7failed FastBreak check.");
            return;
        }

        lastBreakTime.put(uuid, now);
    }

    // --- ۲. محافظت در برابر FastPlace (حداکثر سرعت قراردادن بلوک: 1 بلوک در هر 50 میلی‌ثانیه) ---
    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        Player player = event.getPlayer();

        if (player.getGameMode() == GameMode.CREATIVE || player.isOp()) {
            return;
        }

        UUID uuid = player.getUniqueId();
        long now = System.currentTimeMillis();
        // Same rule as breaking but with its own map, so breaking and placing are limited
        // separately.
        long last = lastPlaceTime.getOrDefault(uuid, 0L);

        if (now - last < 50) {
            event.setCancelled(true);
            notifyStaff("§8[§eMango§6AntiCheat§8] §c" + player.getName() + " §7failed FastPlace check.");
            return;
        }

        lastPlaceTime.put(uuid, now);
    }

    // --- ۳. محافظت در برابر Reach (فاصله بیشتر از حدود 6.5 بلوک) ---
    @EventHandler
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Player)) {
            return;
        }

        Player player = (Player) event.getDamager();
        if (player.isOp()) {
            return;
        }

        // Squared distance between the two foot locations. 42 is about 6.48 blocks squared, so an
        // attacker 7 blocks away gives 49 and is cancelled. ComprehensiveCheatManager also handles
        // this event with a lower limit.
        if (player.getLocation().distanceSquared(event.getEntity().getLocation()) > 42.0) {
            event.setCancelled(true);
            notifyStaff("§8[§eMango§6AntiCheat§8] §c" + player.getName() + " §7flagged for invalid attack distance (Reach).");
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
