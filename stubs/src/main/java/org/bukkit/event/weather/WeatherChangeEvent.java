// Stand-in for the Bukkit API's WeatherChangeEvent.
package org.bukkit.event.weather;

import org.bukkit.World;

/**
 * Unlike Bukkit's class, this stub extends no Event and implements no Cancellable, so it has no
 * handler list.
 */
public class WeatherChangeEvent {
    private final World world;
    private final boolean to;
    private boolean cancelled;

    public WeatherChangeEvent(World world, boolean to) {
        this.world = world;
        this.to = to;
    }

    public World getWorld() { return world; }

    public boolean toWeatherState() { return to; }

    public boolean isCancelled() { return cancelled; }

    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
