// Stand-in for a Bukkit player: standing in one world; an operator holds the permissions whose default is op.
package org.bukkit.entity;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final String name;
    private final World world;
    private final boolean op;
    private final Server server;

    public Player(String name, World world, boolean op, Server server) {
        this.name = name;
        this.world = world;
        this.op = op;
        this.server = server;
    }

    public World getWorld() { return world; }

    public void sendMessage(String message) { System.out.println("[" + name + "] " + message); }

    public boolean hasPermission(String permission) { return op && server.isOpDefault(permission); }

    public boolean isOp() { return op; }
}
