// Stand-in for a Minecraft server that hosts Bukkit plug-ins, written from this project's callers; see README.md.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server {

    /** Ticks per second, measured over the last ticks; read by reflection as on a real server. */
    public final double[] recentTps = {20.0};
    public final World world = new World();
    final Map<String, StandInPlayer> players = new LinkedHashMap<>();

    private final PluginManager pluginManager = new PluginManager();
    private final Messenger messenger = new Messenger();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final BanList banList = new BanList();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Deque<Long> tickTimes = new ArrayDeque<>();
    private final CommandSender console;
    private JavaPlugin plugin;

    public StandInServer(PrintStream out) {
        console = new CommandSender() {
            @Override
            public void sendMessage(String message) {
                out.println(message);
            }

            @Override
            public boolean hasPermission(String name) {
                return true;
            }
        };
        Bukkit.setServer(this);
    }

    /** Loads the plug-in, ticks 20 times a second and runs console lines until stop. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(System.out);
        server.load();
        ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor();
        ticker.scheduleAtFixedRate(server::tick, 0, 50, TimeUnit.MILLISECONDS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
            server.dispatchCommand(line);
        }
        ticker.shutdown();
        ticker.awaitTermination(1, TimeUnit.SECONDS);
        server.plugin.onDisable();
    }

    /** Reads plugin.yml from the classpath, creates its main class and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load() throws ReflectiveOperationException {
        Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        for (String name : ((Map<String, Object>) description.get("commands")).keySet()) {
            commands.put(name, new PluginCommand());
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.onEnable();
        return plugin;
    }

    /** One server tick: measures the rate from the last 20 ticks' real time, then runs due tasks. */
    public synchronized void tick() {
        long now = System.nanoTime();
        tickTimes.addLast(now);
        if (tickTimes.size() > 21) {
            tickTimes.removeFirst();
        }
        if (tickTimes.size() > 1) {
            recentTps[0] = Math.min(20.0, (tickTimes.size() - 1) * 1e9 / (now - tickTimes.getFirst()));
        }
        scheduler.mainThreadHeartbeat();
    }

    /** Runs a console line as a plugin.yml command with the console as sender. */
    public synchronized void dispatchCommand(String line) {
        String[] words = line.trim().split(" +");
        PluginCommand command = commands.get(words[0]);
        if (command == null) {
            console.sendMessage("Unknown command: " + words[0]);
        } else {
            command.execute(console, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    /** Joins a player at the location; null while the name has a ban that has not expired. */
    public StandInPlayer join(String name, Location location) {
        if (banList.isBanned(name)) {
            return null;
        }
        StandInPlayer player = new StandInPlayer(this, name, location);
        players.put(name, player);
        return player;
    }

    /** The server's own handle, as a server's class gives it. */
    public StandInServer getServer() {
        return this;
    }

    @Override
    public Collection<StandInPlayer> getOnlinePlayers() {
        return players.values();
    }

    @Override
    public CommandSender getConsoleSender() {
        return console;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public BanList getBanList(BanList.Type type) {
        return banList;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public Messenger getMessenger() {
        return messenger;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }
}
