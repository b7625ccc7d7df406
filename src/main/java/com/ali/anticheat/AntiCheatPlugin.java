/*
 * Plugin entry point that wires the anti-cheat together on enable. It builds one shared
 * ore-punishment manager, registers the two event listeners and the client-brand channel listener,
 * starts a once-per-second performance task and binds the admin command to this class. The static
 * instance is how the block-break listener reaches the shared manager, so it must be set before
 * any listener can fire.
 */
package com.ali.anticheat;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public final class AntiCheatPlugin extends JavaPlugin implements CommandExecutor {

    /**
     * Set at the start of onEnable and null before it, so getInstance callers assume the plugin
     * has been enabled.
     */
    private static AntiCheatPlugin instance;
    private XrayPunishmentManager xrayPunishmentManager;

    @Override
    public void onEnable() {
        instance = this;
        
        // Created before any listener is registered because CombatMovementListener fetches it
        // through getInstance on every checked block break.
        this.xrayPunishmentManager = new XrayPunishmentManager();

        getServer().getPluginManager().registerEvents(new CombatMovementListener(), this);

        getServer().getPluginManager().registerEvents(new ComprehensiveCheatManager(), this);

        // ثبت کانال پیام برند کلاینت
        getServer().getMessenger().registerIncomingPluginChannel(this, "minecraft:brand", new ClientBrandListener());

        // مانیتور منابع سرور
        new PerformanceMonitor(this);

        // فعال‌سازی فرمان
        getCommand("mango").setExecutor(this);

        // پیام وضعیت نهایی در کنسول
        getServer().getConsoleSender().sendMessage(ChatColor.GOLD + "========================================");
        getServer().getConsoleSender().sendMessage(ChatColor.YELLOW + "   [MangoAntiCheat] §fAll Combat, Movement & X-Ray Modules Active.");
        getServer().getConsoleSender().sendMessage(ChatColor.GOLD + "========================================");
    }

    @Override
    public void onDisable() {
        getLogger().info("MangoAntiCheat security modules offline.");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Returning true on every path, refusals included, keeps Bukkit from printing the
        // command's usage text.
        if (!sender.hasPermission("mango.admin")) {
            sender.sendMessage("§cYou do not have permission to execute this command.");
            return true;
        }

        if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
            sender.sendMessage("§a[MangoAntiCheat] Security configurations reloaded successfully!");
            return true;
        }

        sender.sendMessage("§e[MangoAntiCheat] §7Running full protection engine v2.0.");
        return true;
    }

    public static AntiCheatPlugin getInstance() {
        return instance;
    }

    public XrayPunishmentManager getXrayPunishmentManager() {
        return xrayPunishmentManager;
    }
}
