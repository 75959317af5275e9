// Stand-in for Bukkit's Server: the state that BanWords and bStats read.
package org.bukkit;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    protected final Map<String, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /** Runs each task at once on the calling thread: the stand-in has no server tick. */
    public BukkitScheduler getScheduler() {
        return (plugin, task) -> {
            task.run();
            return null;
        };
    }

    /** The stand-in checks no accounts. */
    public boolean getOnlineMode() {
        return false;
    }

    public String getVersion() {
        return "stand-in";
    }

    public String getName() {
        return "Bukkit stand-in";
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return players.values();
    }
}
