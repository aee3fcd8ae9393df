/*
 * Cancels WeatherChangeEvent according to the plugin's config, which it re-reads on every event.
 * While "enabled" is true, worlds named in "disabled-worlds" are left alone, and every other world
 * is blocked. In mode "false" only a change to rain is blocked; in mode "true" every change is
 * blocked. If "logger" is true, each decision is logged.
 */
package ml.blazecraft.nomorerain;

import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.weather.WeatherChangeEvent;

//Weather change event
public class WeatherListener implements Listener {
    private final Main plugin;
    public WeatherListener(Main pl) { plugin = pl; }
    @EventHandler
    public void onWeatherChange(WeatherChangeEvent event){
        List<String> Disabled = plugin.getConfig().getStringList("disabled-worlds");
        plugin.getConfig().set("disabled-worlds",Disabled);
        // The mode is a string compared without regard to case, giving three outcomes: "false",
        // "true", or any other value.
        String WeatherLock = plugin.getConfig().getString("weather-lock-mode");
        if (WeatherLock.equalsIgnoreCase("false")){
            // toWeatherState() is true when rain is starting, so in this mode rain may still stop
            // but is never allowed to start.
            if (event.toWeatherState() && plugin.getConfig().getBoolean("enabled")) {
                if (Disabled.contains(event.getWorld().getName())){
                    if (plugin.getConfig().getBoolean("logger") == true){
                        plugin.getLogger().info("We did not block the rain in world "+ event.getWorld().getName());
                    }
                } else {event.setCancelled(true);
                    if (plugin.getConfig().getBoolean("logger") == true){
                        plugin.getLogger().info("We blocked the rain in world "+ event.getWorld().getName());
                    }
                }
            }
        }
        // Lock mode cancels both starting and stopping rain, so the world keeps its current
        // weather.
        if (WeatherLock.equalsIgnoreCase("true")) {
            if (plugin.getConfig().getBoolean("enabled")) {
                if (Disabled.contains(event.getWorld().getName())) {
                    if (plugin.getConfig().getBoolean("logger") == true) {
                        plugin.getLogger().info("We did not block the weather change in world " + event.getWorld().getName());
                    }
                } else {event.setCancelled(true);
                    if (plugin.getConfig().getBoolean("logger") == true) {
                        plugin.getLogger().info("We blocked the weather change in world " + event.getWorld().getName());
                    }
                }
            }
        } else if (!WeatherLock.equalsIgnoreCase("false")) {
            plugin.getLogger().info("You need to set weather-lock-mode to false or true");
        }
    }
}
