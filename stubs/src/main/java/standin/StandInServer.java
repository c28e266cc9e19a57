// Stand-in for a Bukkit server (no registry serves one): loads the plug-ins in plugins/, runs their
// tasks 20 times a second and takes console lines. It owns no game: commands that other plug-ins
// would run are printed as issued.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.help.HelpMap;
import org.bukkit.help.HelpTopic;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

public class StandInServer implements Server, PluginManager, BukkitScheduler, HelpMap, ScoreboardManager {
    private static final Logger LOG = Logger.getLogger("Minecraft");

    private final File pluginsFolder;
    private final Map<String, StandInPlayer> online = new LinkedHashMap<String, StandInPlayer>();
    private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<Map.Entry<Listener, Method>>();
    private final List<Task> tasks = new ArrayList<Task>();
    private final Set<String> helpTopics = new HashSet<String>(Arrays.asList("/op", "/deop"));
    private final StandInScoreboard mainScoreboard = new StandInScoreboard();
    private long currentTick;
    private int lastTaskId;
    /** Each command that another plug-in would run, as "SENDER issued: command". */
    public final List<String> issued = new ArrayList<String>();

    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        public void sendMessage(String message) {
            System.out.println(message);
        }

        public String getName() {
            return "CONSOLE";
        }
    };

    /** A server whose folder holds plugins/; it becomes Bukkit's server. */
    public StandInServer(File folder) {
        pluginsFolder = new File(folder, "plugins");
        Bukkit.setServer(this);
    }

    /** Runs in the current folder until the console says "stop" or closes. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."));
        File[] jars = server.pluginsFolder.listFiles();
        for (File jar : jars == null ? new File[0] : jars) {
            if (jar.getName().endsWith(".jar")) {
                server.loadPlugin(jar);
            }
        }
        final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
        Thread reader = new Thread(new Runnable() {
            public void run() {
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
                try {
                    for (String line = in.readLine(); line != null; line = in.readLine()) {
                        lines.add(line);
                    }
                } catch (IOException ex) {
                    LOG.log(Level.SEVERE, "Console closed", ex);
                }
                lines.add("stop");
            }
        }, "console");
        reader.setDaemon(true);
        reader.start();
        while (true) {
            long start = System.currentTimeMillis();
            server.tick();
            for (String line = lines.poll(); line != null; line = lines.poll()) {
                if (!server.handle(line)) {
                    return;
                }
            }
            Thread.sleep(Math.max(0, 50 - (System.currentTimeMillis() - start)));
        }
    }

    /** Loads and enables the plug-in in a jar, or in a classes folder, holding plugin.yml. */
    public JavaPlugin loadPlugin(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        PluginDescriptionFile description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(description, new File(pluginsFolder, description.getName()), file);
        for (String command : description.getCommands().keySet()) {
            helpTopics.add("/" + command.toLowerCase());
        }
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    /** Handles one console line; false once it was "stop". */
    public boolean handle(String line) {
        String[] words = line.trim().split(" ", 3);
        String name = words.length > 1 ? words[1] : "";
        try {
            if (words[0].equals("join")) {
                join(name);
            } else if (words[0].equals("quit")) {
                quit(name);
            } else if (words[0].equals("chat")) {
                chat(name, words.length > 2 ? words[2] : "");
            } else if (words[0].equals("move")) {
                System.out.println("move " + name + (move(name) ? ": cancelled" : ": not cancelled"));
            } else if (words[0].equals("break")) {
                System.out.println("break " + name + (breakBlock(name) ? ": cancelled" : ": not cancelled"));
            } else if (words[0].equals("stop")) {
                stop();
                return false;
            } else if (!words[0].isEmpty()) {
                console(line.trim());
            }
        } catch (IllegalArgumentException ex) {
            System.out.println(ex.getMessage());
        }
        return true;
    }

    public StandInPlayer join(String name) {
        StandInPlayer player = new StandInPlayer(name);
        online.put(name.toLowerCase(), player);
        callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(String name) {
        callEvent(new PlayerQuitEvent(player(name)));
        online.remove(name.toLowerCase());
    }

    /** A line beginning with "/" is a command the player gives; any other line is chat. */
    public void chat(String name, String text) {
        StandInPlayer player = player(name);
        if (text.startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
            callEvent(event);
            if (!event.isCancelled()) {
                dispatchCommand(player, event.getMessage().substring(1));
            }
        } else {
            // The event is fired on the calling thread and goes to every online player, with no
            // recipient set to narrow it, unlike Bukkit's player chat, which is fired off the main
            // thread.
            AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
            callEvent(event);
            if (!event.isCancelled()) {
                String delivered = String.format(event.getFormat(), player.getName(), event.getMessage());
                for (StandInPlayer each : online.values()) {
                    each.sendMessage(delivered);
                }
            }
        }
    }

    /** Whether the move was cancelled. */
    public boolean move(String name) {
        PlayerMoveEvent event = new PlayerMoveEvent(player(name));
        callEvent(event);
        return event.isCancelled();
    }

    /** Whether breaking a block was cancelled. */
    public boolean breakBlock(String name) {
        BlockBreakEvent event = new BlockBreakEvent(player(name));
        callEvent(event);
        return event.isCancelled();
    }

    /** A command typed at the console, without a leading "/". */
    public void console(String command) {
        ServerCommandEvent event = new ServerCommandEvent(command);
        callEvent(event);
        if (!event.isCancelled()) {
            dispatchCommand(console, event.getCommand());
        }
    }

    /** One tick: runs the tasks that are due. */
    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<Task>(tasks)) {
            if (task.due <= currentTick) {
                if (task.period > 0) {
                    task.due = currentTick + task.period;
                } else {
                    tasks.remove(task);
                }
                try {
                    task.runnable.run();
                } catch (RuntimeException ex) {
                    LOG.log(Level.SEVERE, "A task failed", ex);
                }
            }
        }
    }

    public void stop() {
        // Plug-ins are disabled in load order, unlike Bukkit, which disables them in reverse, and
        // their handlers and tasks stay registered, where Bukkit unregisters and cancels them.
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
        }
        plugins.clear();
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = online.get(name.toLowerCase());
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    public Collection<StandInPlayer> getOnlinePlayers() {
        return online.values();
    }

    public Player getPlayerExact(String name) {
        return online.get(name.toLowerCase());
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public BukkitScheduler getScheduler() {
        return this;
    }

    public PluginManager getPluginManager() {
        return this;
    }

    public HelpMap getHelpMap() {
        return this;
    }

    public ScoreboardManager getScoreboardManager() {
        return this;
    }

    /** Runs op and deop itself; prints any other command as issued. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        // No permission is checked before op or deop, and an unknown command still returns true,
        // where Bukkit returns false for it.
        String[] words = commandLine.split(" ");
        boolean op = words[0].equalsIgnoreCase("op");
        if ((op || words[0].equalsIgnoreCase("deop")) && words.length > 1) {
            Player target = getPlayerExact(words[1]);
            if (target == null) {
                sender.sendMessage(words[1] + " is not online");
                return false;
            }
            target.setOp(op);
            sender.sendMessage((op ? "Opped " : "De-opped ") + target.getName());
            return true;
        }
        String line = sender.getName() + " issued: " + commandLine;
        issued.add(line);
        System.out.println(line);
        return true;
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods, from getMethods, are found, and a parameter that is not an Event is
        // not skipped; Bukkit also takes the class's own private handlers and skips non-event
        // parameters.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1) {
                handlers.add(new AbstractMap.SimpleEntry<Listener, Method>(listener, method));
            }
        }
    }

    public void callEvent(Event event) {
        // Handlers run in registration order, with no priorities, for every handler whose
        // parameter type the event is an instance of.
        for (Map.Entry<Listener, Method> handler : handlers) {
            if (handler.getValue().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.getValue().invoke(handler.getKey(), event);
                } catch (InvocationTargetException ex) {
                    LOG.log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + handler.getValue(), ex.getCause());
                } catch (IllegalAccessException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }
    }

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        // A delay below 1 becomes 1, so a task added at tick 5 with delay 0 is due at tick 6. A
        // period of 0 or less runs the task once, where Bukkit repeats a period of 0 every tick.
        tasks.add(new Task(task, currentTick + Math.max(1, delay), period));
        // Nothing keeps this id with its task, so it cannot cancel the task here.
        return ++lastTaskId;
    }

    public void runTask(Plugin plugin, Runnable task) {
        tasks.add(new Task(task, currentTick + 1, 0));
    }

    public HelpTopic getHelpTopic(String topicName) {
        // Only /op, /deop and the command names of loaded plug-ins are topics; aliases give null.
        return helpTopics.contains(topicName.toLowerCase()) ? new HelpTopic() { } : null;
    }

    public Scoreboard getMainScoreboard() {
        return mainScoreboard;
    }

    public Scoreboard getNewScoreboard() {
        return new StandInScoreboard();
    }

    private static final class Task {
        final Runnable runnable;
        long due;
        final long period;

        Task(Runnable runnable, long due, long period) {
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }
    }
}
