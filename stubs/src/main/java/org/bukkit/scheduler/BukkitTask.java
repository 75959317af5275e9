// Stand-in for Bukkit's BukkitTask: the type runTask returns.
package org.bukkit.scheduler;

public interface BukkitTask {
}
