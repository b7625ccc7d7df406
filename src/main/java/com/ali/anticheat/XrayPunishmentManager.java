/*
 * Inspects each block break passed in by the break listener. A break farther than six blocks from
 * the eyes is cancelled, and so is a rare-ore break that lifts the player's rare share above a
 * quarter after more than 20 counted breaks. Each of these cancellations raises a per-player
 * violation count. Otherwise a broken rare ore is shown to the breaker as a random common block.
 * handleBlockCheck returns true only when it cancelled the break, which tells the caller to stop.
 * The first violation kicks, the second bans the name for seven days, and every later one bans the
 * name with no end date.
 */
package com.ali.anticheat;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;

public class XrayPunishmentManager {

    /**
     * Only ever incremented, so a player who comes back after a kick or ban continues from their
     * earlier count.
     */
    private final HashMap<UUID, Integer> xrayViolations = new HashMap<>();
    /**
     * Counts every break within range, ores or not, and serves as the denominator of the rare
     * ratio.
     */
    private final HashMap<UUID, Integer> totalBlocksBroken = new HashMap<>();
    private final HashMap<UUID, Integer> rareOresBroken = new HashMap<>();
    
    private final Set<Material> TARGET_ORES = new HashSet<>();
    /**
     * A list so an entry can be picked by random index. Each of the seven is equally likely.
     */
    private final List<Material> RANDOM_DECOYS = new ArrayList<>();
    private final Random random = new Random();

    public XrayPunishmentManager() {
        TARGET_ORES.add(Material.DIAMOND_ORE);
        TARGET_ORES.add(Material.DEEPSLATE_DIAMOND_ORE);
        TARGET_ORES.add(Material.ANCIENT_DEBRIS);
        TARGET_ORES.add(Material.NETHER_GOLD_ORE);
        TARGET_ORES.add(Material.GOLD_ORE);
        TARGET_ORES.add(Material.DEEPSLATE_GOLD_ORE);
        TARGET_ORES.add(Material.EMERALD_ORE);
        TARGET_ORES.add(Material.DEEPSLATE_EMERALD_ORE);

        RANDOM_DECOYS.add(Material.STONE);
        RANDOM_DECOYS.add(Material.GRANITE);
        RANDOM_DECOYS.add(Material.DIORITE);
        RANDOM_DECOYS.add(Material.ANDESITE);
        RANDOM_DECOYS.add(Material.TUFF);
        RANDOM_DECOYS.add(Material.DIRT);
        RANDOM_DECOYS.add(Material.COBBLESTONE);
    }

    public boolean handleBlockCheck(BlockBreakEvent event) {
        Player player = event.getPlayer();
        Block block = event.getBlock();
        
        // 1. Freecam Check (اگر فاصله با موقعیت واقعی بدنت از 6 بلوک بیشتر شد اقدام آنی)
        Location playerLoc = player.getEyeLocation();
        Location blockLoc = block.getLocation().add(0.5, 0.5, 0.5);
        // 36 is 6 blocks squared, measured from the eyes to the block's centre. Out-of-range
        // breaks return before being counted.
        if (playerLoc.distanceSquared(blockLoc) > 36.0) {
            event.setCancelled(true);
            triggerViolation(player, "Freecam / Ghost Mining");
            return true;
        }

        UUID uuid = player.getUniqueId();
        Material type = block.getType();
        
        // Incremented before the ratio check, so the current break counts. Example: if a player's
        // 21st break is their 6th rare ore, the ratio is 6/21 ≈ 0.286, above 0.25, so that break
        // is cancelled.
        int total = totalBlocksBroken.getOrDefault(uuid, 0) + 1;
        totalBlocksBroken.put(uuid, total);

        // 2. رصد سنگ‌معدن‌های نادر
        boolean isRareOre = TARGET_ORES.contains(type);

        if (isRareOre) {
            // The rare count also grows for a break that is then cancelled, so a flagged ore stays
            // in the tally.
            int rares = rareOresBroken.getOrDefault(uuid, 0) + 1;
            rareOresBroken.put(uuid, rares);

            // 3. الگوریتم آنتی-ESP
            if (total > 20) {
                double ratio = (double) rares / total;
                // اگر نسبت سنگ نادر به کل بلوک‌های شکسته بیش از 25٪ شد
                if (ratio > 0.25) {
                    event.setCancelled(true);
                    triggerViolation(player, "Ore ESP / Meteor Client Seed Exploitation");
                    return true;
                }
            }
            
            // ارسال بلوک فریبنده به کلاینت
            Material randomDecoy = RANDOM_DECOYS.get(random.nextInt(RANDOM_DECOYS.size()));
            player.sendBlockChange(block.getLocation(), randomDecoy.createBlockData());
        }

        return false;
    }

    /**
     * Alerts staff and messages the player before calling flagXray, because flagXray kicks them.
     */
    private void triggerViolation(Player player, String cheatType) {
        notifyStaff("§8[§eMango§6AntiCheat§8] §c" + player.getName() + " §7flagged for §e" + cheatType + "§7!");
        player.sendMessage("§c[MangoAntiCheat] Suspicious modification pattern detected.");
        flagXray(player);
    }

    public void flagXray(Player player) {
        UUID uuid = player.getUniqueId();
        int violations = xrayViolations.getOrDefault(uuid, 0) + 1;
        xrayViolations.put(uuid, violations);

        // Example: the third call and every later one fall into default with violations of at
        // least 3, so each repeats the permanent ban.
        switch (violations) {
            case 1:
                player.kickPlayer("§c[MangoAntiCheat] Suspicious inspection / Exploit patterns detected.");
                notifyStaff("§e[MangoAntiCheat] " + player.getName() + " flagged for X-Ray/Exploit (Action: Kicked).");
                break;

            case 2:
                // The expiry is the current time plus 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms,
                // calculated in long arithmetic.
                Bukkit.getBanList(BanList.Type.NAME).addBan(player.getName(), 
                        "§c[MangoAntiCheat] Repeated X-Ray/Exploit violations (Temp-Banned)", 
                        new Date(System.currentTimeMillis() + (7L * 24 * 60 * 60 * 1000)), "MangoAntiCheat System");
                
                player.kickPlayer("§c[MangoAntiCheat] You have been temporarily banned for modification use.");
                notifyStaff("§c[MangoAntiCheat] " + player.getName() + " was temp-banned for X-Ray/Exploit.");
                break;

            default:
                if (violations >= 3) {
                    // A null expiry date makes the name ban permanent.
                    Bukkit.getBanList(BanList.Type.NAME).addBan(player.getName(), 
                            "§4[MangoAntiCheat] Severe exploit detection. Permanent ban until manual review.", 
                            null, "MangoAntiCheat System");
                    
                    player.kickPlayer("§4[MangoAntiCheat] Permanently banned until unbanned by administration.");
                    notifyStaff("§4[MangoAntiCheat] " + player.getName() + " was permanently banned for exploit usage.");
                }
                break;
        }
    }

    private void notifyStaff(String msg) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.hasPermission("mango.admin")) {
                player.sendMessage(msg);
            }
        }
    }
}
