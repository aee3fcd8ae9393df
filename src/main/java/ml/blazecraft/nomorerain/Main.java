/*
 * Runs the plugin: on enable it stores the running instance, makes sure config.yml exists, then
 * registers WeatherListener, which reads the same config keys ("enabled", "disabled-worlds",
 * "weather-lock-mode", "logger") on every weather change. The /nomorerain command (aliases nmr,
 * antirain) edits those keys through getConfig(), then saves and reloads so the listener sees the
 * new values. It can also set the weather in the sender's own world. All chat replies are a prefix
 * plus a message taken from the config's "messages" section, with & colour codes translated.
 */
package ml.blazecraft.nomorerain;

import java.io.File;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
    /**
     * Set at the start of onEnable, so it is null until the plugin has been enabled.
     */
    public static Main instance;

    @Override
    public void onEnable() {
        instance = this;
        getLogger().info("NoMoreRain was loaded successfully.");
        // The config is prepared before the listener is registered, so config.yml is in place
        // before any weather event is handled.
        registerConfig();
        registerEvents();
    }

    @Override
    public void onDisable() {
        getLogger().info("NoMoreRain was disabled.");
    }

    private void registerEvents() {
        getServer().getPluginManager().registerEvents(new WeatherListener(this), this);
    }

    /**
     * If config.yml is missing, saveDefaultConfig writes the copy bundled with the plugin. An
     * existing file is left as it is. Any exception is only printed, so enabling and the reload
     * command carry on.
     */
    private void registerConfig() {
        try {
            if (!getDataFolder().exists()) {
                getDataFolder().mkdirs();
            }
            File file = new File(getDataFolder(), "config.yml");
            if (!file.exists()) {
                this.getLogger().info("We didn't found config.yml, creating...");
                saveDefaultConfig();
            } else {
                this.getLogger().info("Loading configuration...");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * The messages are read again on every call, so text changed in config.yml takes effect after
     * a reload without a restart. A reply such as Prefix + EnableMessage goes through
     * translateAlternateColorCodes, so "&e" in either string becomes the yellow colour code.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        //Messages.
        String Prefix = getConfig().getString("messages.prefix");
        String EnableMessage = getConfig().getString("messages.enabled");
        String DisableMessage = getConfig().getString("messages.disabled");
        String ReloadMessage = getConfig().getString("messages.reload");
        String WorldDisabledMessage = getConfig().getString("messages.world-disabled");
        String WorldEnabledMessage = getConfig().getString("messages.world-enabled");
        String SpecifyWorld = getConfig().getString("messages.specify-world");
        String NoPermission = getConfig().getString("messages.no-permission");
        String AlreadyEnabled = getConfig().getString("messages.world-already-enabled");
        String AlreadyDisabled = getConfig().getString("messages.world-already-disabled");
        String WeatherSunny = getConfig().getString("messages.weather-to-sunny");
        String WeatherRainy = getConfig().getString("messages.weather-to-rainy");
        String WeatherStorm = getConfig().getString("messages.weather-to-storm");
        //Worlds where rain is not blocked; the list stays linked to the config
        List<String> list = getConfig().getStringList("disabled-worlds");
        getConfig().set("disabled-worlds",list);

        // A label other than these three does nothing but still reaches the final return true.
        if (label.equalsIgnoreCase("nomorerain") || label.equalsIgnoreCase("nmr") || label.equalsIgnoreCase("antirain")) {
            // Each subcommand is a separate if; they compare against different words, so at most
            // one matches. A sender who fails a check gets no reply at all.
            if (args.length == 1) {
              // Enable alone also requires operator status; every other subcommand only needs the
              // nomorerain.admin permission; rain, sun and storm also need a player.
              if (args[0].equalsIgnoreCase("enable") && sender.hasPermission("nomorerain.admin") && sender.isOp()) {
                  // Saving and then reloading writes the flag to config.yml and re-reads it, so
                  // the listener's next getBoolean("enabled") sees the change.
                  getConfig().set("enabled", true);
                  sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Prefix + EnableMessage));
                  saveConfig();
                  reloadConfig();
              }
              if (args[0].equalsIgnoreCase("disable") && sender.hasPermission("nomorerain.admin")) {
                  getConfig().set("enabled", false);
                  sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Prefix + DisableMessage));
                  saveConfig();
                  reloadConfig();
              }
              if (args[0].equalsIgnoreCase("reload") && sender.hasPermission("nomorerain.admin")) {
                  sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Prefix + ReloadMessage));
                  reloadConfig();
                  // reloadConfig re-reads the file, and registerConfig then writes config.yml
                  // again from the default if it was deleted.
                  registerConfig();
              }
              // rain sets storm on and thunder off, sun turns both off, and storm turns both on.
              // All three act only on the world the player is standing in. A console sender fails
              // the instanceof check and gets nothing.
              if (args[0].equalsIgnoreCase("rain") && sender instanceof Player && sender.hasPermission("nomorerain.admin")) {
                  ((Player) sender).getWorld().setStorm(true);
                  ((Player) sender).getWorld().setThundering(false);
                  sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Prefix + WeatherRainy));
              }
              if (args[0].equalsIgnoreCase("sun") && sender instanceof Player && sender.hasPermission("nomorerain.admin")) {
                  ((Player) sender).getWorld().setStorm(false);
                  ((Player) sender).getWorld().setThundering(false);
                  sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Prefix + WeatherSunny));
              }
              if (args[0].equalsIgnoreCase("storm") && sender instanceof Player && sender.hasPermission("nomorerain.admin")) {
                  ((Player) sender).getWorld().setStorm(true);
                  ((Player) sender).getWorld().setThundering(true);
                  sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Prefix + WeatherStorm));
              }
              // With only one argument, the world commands just ask for a world name.
              if (args[0].equalsIgnoreCase("disableworld") && sender.hasPermission("nomorerain.admin")) {
                  sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Prefix + SpecifyWorld));
              }
              if (args[0].equalsIgnoreCase("enableworld") && sender.hasPermission("nomorerain.admin")) {
                  sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Prefix + SpecifyWorld));
              }
            }
           // Example: "/nmr disableworld world_nether" adds that name if absent, then saves.
           // contains is case-sensitive, so "World" and "world" would be stored as separate
           // entries.
           if (args.length == 2) {
               if (args[0].equalsIgnoreCase("disableworld") && sender.hasPermission("nomorerain.admin")) {
                   if (!list.contains(args[1])) {
                       list.add(args[1]);
                       sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Prefix + WorldDisabledMessage));
                       saveConfig();
                       reloadConfig();
                   } else {
                       sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Prefix + AlreadyDisabled));
                   }
               }
               if (args[0].equalsIgnoreCase("enableworld") && sender.hasPermission("nomorerain.admin")) {
                   if (list.contains(args[1])) {
                       // remove(Object) deletes only the first matching entry, which is enough
                       // because disableworld never adds a duplicate.
                       list.remove(args[1]);
                       sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Prefix + WorldEnabledMessage));
                       saveConfig();
                       reloadConfig();
                   } else {
                       sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Prefix + AlreadyEnabled));
                   }
               }
           }
           // The help list has no permission check, so any sender sees it. Argument counts above
           // two produce no output.
           if (args.length == 0) {
               sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7================"));
               sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e/nmr disable"));
               sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e/nmr enable"));
               sender.sendMessage(ChatColor.translateAlternateColorCodes('&',"&e/nmr enableworld"));
               sender.sendMessage(ChatColor.translateAlternateColorCodes('&',"&e/nmr disableworld"));
               sender.sendMessage(ChatColor.translateAlternateColorCodes('&',"&e/nmr reload"));
               sender.sendMessage(ChatColor.translateAlternateColorCodes('&',"&e/nmr rain"));
               sender.sendMessage(ChatColor.translateAlternateColorCodes('&',"&e/nmr sun"));
               sender.sendMessage(ChatColor.translateAlternateColorCodes('&',"&e/nmr storm"));
               sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7================"));
           }
        }
        // Returning true on every path means Bukkit never prints the command's usage text.
        return true;
    }
}
