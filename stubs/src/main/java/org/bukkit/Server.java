// Stand-in for the Bukkit server API, not the real server.
package org.bukkit;

import org.bukkit.entity.Player;

public interface Server {
	/** The online player of that name, or null. */
	Player getPlayer(String name);
}
