// Stand-in for a Bukkit world: its name and weather; a change to rain passes the weather listeners first.
package org.bukkit;

import org.bukkit.event.weather.WeatherChangeEvent;

public class World {
    private final String name;
    private final Server server;
    private boolean storm;
    private boolean thundering;

    public World(String name, Server server) {
        this.name = name;
        this.server = server;
    }

    public String getName() { return name; }

    public boolean hasStorm() { return storm; }

    public void setStorm(boolean hasStorm) {
        if (hasStorm == storm) {
            return;
        }
        WeatherChangeEvent event = new WeatherChangeEvent(this, hasStorm);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            storm = hasStorm;
            printWeather();
        }
    }

    public void setThundering(boolean thundering) {
        if (thundering != this.thundering) {
            this.thundering = thundering;
            printWeather();
        }
    }

    /**
     * Prints every change to standard output for the tests to read, whereas a Bukkit world prints
     * nothing.
     */
    private void printWeather() {
        System.out.println("[" + name + "] weather: " + (storm ? "rain" : "clear") + ", thunder: " + thundering);
    }
}
