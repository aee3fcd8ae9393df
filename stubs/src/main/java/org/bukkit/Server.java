// Stand-in for the Bukkit server: loads one plug-in by its plugin.yml and runs console lines from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private static final CommandSender CONSOLE = new CommandSender() {
        public void sendMessage(String message) { System.out.println(message); }
        public boolean hasPermission(String name) { return true; }
        public boolean isOp() { return true; }
    };

    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, World> worlds = new HashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final Map<String, Map<String, Object>> commands;
    private final Map<String, Map<String, Object>> permissions;
    private final JavaPlugin plugin;

    @SuppressWarnings("unchecked")
    public Server(File pluginJar, File pluginsFolder) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {pluginJar.toURI().toURL()}, Server.class.getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        commands = (Map<String, Map<String, Object>>) description.get("commands");
        permissions = (Map<String, Map<String, Object>>) description.get("permissions");
        String name = (String) description.get("name");
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(pluginsFolder, name));
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File(args[0]), new File("plugins"));
        new BufferedReader(new InputStreamReader(System.in)).lines().takeWhile(line -> !line.trim().equals("stop")).forEach(server::console);
        server.stop();
    }

    /**
     * Only calls onDisable, whereas disabling a plug-in in Bukkit also unregisters its listeners;
     * here they stay in the PluginManager.
     */
    public void stop() { plugin.onDisable(); }

    public PluginManager getPluginManager() { return pluginManager; }

    /**
     * Bukkit's getWorld returns null for a name with no loaded world, but this stub creates and
     * keeps a world for any name, so "S@nether" lines need no setup.
     */
    public World getWorld(String name) { return worlds.computeIfAbsent(name, worldName -> new World(worldName, this)); }

    public boolean isOpDefault(String permission) {
        return "op".equals(permissions.getOrDefault(permission, Map.of()).get("default"));
    }

    /** One console line: "op <player>", "<player>@<world> /<label> [args]" or "<label> [args]". */
    @SuppressWarnings("unchecked")
    public void console(String line) {
        String[] words = line.trim().split("\\s+");
        if (words.length == 2 && words[0].equals("op")) {
            ops.add(words[1]);
            return;
        }
        CommandSender sender = CONSOLE;
        if (words.length > 1 && words[0].contains("@") && words[1].startsWith("/")) {
            String[] player = words[0].split("@", 2);
            sender = new Player(player[0], getWorld(player[1]), ops.contains(player[0]), this);
            words = Arrays.copyOfRange(words, 1, words.length);
            words[0] = words[0].substring(1);
        }
        String label = words[0];
        for (Map.Entry<String, Map<String, Object>> command : commands.entrySet()) {
            if (label.equalsIgnoreCase(command.getKey()) || ((List<String>) command.getValue().get("aliases")).stream().anyMatch(label::equalsIgnoreCase)) {
                try {
                    plugin.onCommand(sender, new Command(), label, Arrays.copyOfRange(words, 1, words.length));
                } catch (RuntimeException e) {
                    System.out.println("An internal error occurred while executing /" + label + ": " + e);
                }
                return;
            }
        }
        System.out.println("Unknown command: " + label);
    }
}
