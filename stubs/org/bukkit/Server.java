// Stand-in for the Bukkit API, written from this project's callers; see README.md.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Declares only a few server calls; Bukkit's Server interface has many more.
 */
public interface Server {

    Collection<? extends Player> getOnlinePlayers();

    CommandSender getConsoleSender();

    BukkitScheduler getScheduler();

    BanList getBanList(BanList.Type type);

    PluginManager getPluginManager();

    Messenger getMessenger();

    PluginCommand getPluginCommand(String name);
}
