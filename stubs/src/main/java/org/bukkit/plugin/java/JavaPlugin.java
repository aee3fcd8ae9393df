// Stand-in for the Bukkit API's JavaPlugin: logger, data folder and config.yml, with the jar's config.yml as defaults.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;

import static java.nio.charset.StandardCharsets.UTF_8;

public abstract class JavaPlugin {
    private Logger logger;
    private Server server;
    private File dataFolder;
    private YamlConfiguration config;

    /** Called by the stand-in server once it has created the plug-in, before onEnable. */
    public final void init(Server server, String name, File dataFolder) {
        this.server = server;
        this.dataFolder = dataFolder;
        logger = new Logger(name, null) {
            public void log(LogRecord record) { System.out.println("[" + name + "] " + record.getMessage()); }
        };
    }

    public void onEnable() { }

    public void onDisable() { }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }

    public Logger getLogger() { return logger; }

    public Server getServer() { return server; }

    public File getDataFolder() { return dataFolder; }

    private File configFile() { return new File(dataFolder, "config.yml"); }

    private InputStream bundledConfig() { return getClass().getClassLoader().getResourceAsStream("config.yml"); }

    public YamlConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        // Bukkit skips the defaults when the jar has no config.yml, but here a missing one throws.
        try (Reader values = configFile().exists() ? new FileReader(configFile(), UTF_8) : null;
             Reader defaults = new InputStreamReader(bundledConfig(), UTF_8)) {
            config = new YamlConfiguration(values, defaults);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Bukkit's saveConfig logs an IOException and returns, but this stub throws it as an
     * UncheckedIOException.
     */
    public void saveConfig() {
        try {
            getConfig().save(configFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveDefaultConfig() {
        try (InputStream bundled = bundledConfig()) {
            if (!configFile().exists()) {
                // Bukkit's saveDefaultConfig creates the data folder first, but here Files.copy
                // throws if the folder is missing.
                Files.copy(bundled, configFile().toPath());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
