/*
 * Kicks players whose client brand contains any blacklisted substring and alerts online admins.
 * Players with the admin permission and operators are exempt, and any exception while reading the
 * message is swallowed.
 */
package com.ali.anticheat;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class ClientBrandListener implements PluginMessageListener {

    // برندهای کلاینت ممنوع
    private final List<String> BLACKLISTED_BRANDS = Arrays.asList(
            "meteor", "wurst", "krypton", "future", "inertia", "aristois", 
            "sigma", "fabric", "forge", "lunar", "badlion"
    );

    @Override
    public void onPluginMessageReceived(String channel, Player player, byte[] message) {
        if (!channel.equals("minecraft:brand") && !channel.equals("MC|Brand")) {
            return;
        }

        try {
            // حذف بایت طول در ابتدای پیام
            String rawBrand = new String(message, StandardCharsets.UTF_8);
            // Example: a payload made of a prefix byte followed by "vanilla" becomes "vanilla". A
            // decoded string of one character or less is kept whole.
            if (rawBrand.length() > 1) {
                rawBrand = rawBrand.substring(1);
            }
            String brand = rawBrand.toLowerCase();

            // معافیت اپراتورها
            if (player.hasPermission("mango.admin") || player.isOp()) {
                return;
            }

            // چک کردن بلک‌لیست
            for (String blocked : BLACKLISTED_BRANDS) {
                if (brand.contains(blocked)) {
                    player.kickPlayer("§c[MangoAntiCheat] Unauthorized client modification detected: §e" + brand);

                    // اطلاع‌رسانی سریع به ادمین‌ها
                    broadcastAdminAlert("§8[§eMango§6AntiCheat§8] §c" + player.getName() + " was flagged for client brand: §e" + brand);
                    // Stops at the first match, so only one kick and one alert are sent even when
                    // several entries match.
                    break;
                }
            }

        } catch (Exception ignored) {}
    }

    private void broadcastAdminAlert(String message) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.hasPermission("mango.admin")) {
                player.sendMessage(message);
            }
        }
    }
}
