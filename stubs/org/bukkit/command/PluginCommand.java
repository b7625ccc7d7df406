// Stand-in for the Bukkit API, written from this project's callers; see README.md.
package org.bukkit.command;

/** A command named in plugin.yml; runs the executor that the plug-in set. */
public class PluginCommand extends Command {

    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor.onCommand(sender, this, label, args);
    }
}
