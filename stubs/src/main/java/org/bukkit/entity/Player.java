// Stand-in for the Bukkit server API, not the real server.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
	String getName();

	boolean hasPermission(String permission);

	boolean isOp();

	boolean getAllowFlight();

	void setAllowFlight(boolean flight);

	void setFlying(boolean flying);
}
