// Stand-in for the Bukkit API, written from this project's callers; see README.md.
package org.bukkit.plugin.messaging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/** Delivers a plugin message to the listeners registered on its channel only. */
public class Messenger {

    private final Map<String, List<PluginMessageListener>> listeners = new HashMap<>();

    public void registerIncomingPluginChannel(JavaPlugin plugin, String channel, PluginMessageListener listener) {
        listeners.computeIfAbsent(channel, c -> new ArrayList<>()).add(listener);
    }

    public void dispatchIncomingMessage(Player source, String channel, byte[] message) {
        for (PluginMessageListener listener : listeners.getOrDefault(channel, List.of())) {
            listener.onPluginMessageReceived(channel, source, message);
        }
    }
}
