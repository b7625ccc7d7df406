/*
 * Checks the server's recent ticks per second once a second and warns the console and online
 * admins when it falls below 18.
 */
package com.ali.anticheat;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class PerformanceMonitor implements Runnable {

    public PerformanceMonitor(JavaPlugin plugin) {
        // The constructor schedules the task itself, so creating the object starts it: it runs on
        // the main thread with no delay and then every 20 ticks.
        Bukkit.getScheduler().runTaskTimer(plugin, this, 0L, 20L);
    }

    @Override
    public void run() {
        double tps = getRecentTps();
        if (tps < 18.0) {
            Bukkit.getConsoleSender().sendMessage("§c[AntiCheat WARNING] Server TPS dropped to: " + String.format("%.2f", tps));
            notifyAdmins("§c[Warning] Server lag detected! Current TPS: " + String.format("%.2f", tps));
        }
    }

    private double getRecentTps() {
        try {
            // Reads the recentTps field, by reflection, from the object that the server's
            // getServer method returns, and uses its first entry. Any failure returns 20, which
            // never triggers the warning.
            Object server = Bukkit.getServer().getClass().getMethod("getServer").invoke(Bukkit.getServer());
            double[] tps = (double[]) server.getClass().getField("recentTps").get(server);
            return tps[0];
        } catch (Exception e) {
            return 20.0;
        }
    }

    private void notifyAdmins(String message) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.hasPermission("anticheat.admin")) {
                player.sendMessage(message);
            }
        }
    }
}
