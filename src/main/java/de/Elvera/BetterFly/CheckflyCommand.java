/*
 * Reports whether a player is allowed to fly, either the sender (no arguments) or one named online
 * player (one argument). Each reply is read from the plugin configuration under a CheckFly key,
 * has %Sender% and, where a target is involved, %Target% replaced, and has '&' color codes
 * translated before it is sent to the sender. Access comes from a specific permission, the
 * betterfly.* wildcard or operator status, and no branch changes flight state.
 */
package de.Elvera.BetterFly;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CheckflyCommand implements CommandExecutor {
	/**
	 * Owning plugin, used only to read message templates from its configuration.
	 */
	private Main plugin;

	public CheckflyCommand(Main plugin) {
		this.plugin = plugin;
	}

	/**
	 * Returns true on every path, so the server never prints its own usage text; usage and errors
	 * come from configured messages.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (!(sender instanceof Player)) {
			sender.sendMessage("Error: You must be a Player to execute this command!");
			return true;
		}
		Player p = (Player) sender;
		if (args.length == 0) {
			if (p.hasPermission("fly.yourcheck") || p.hasPermission("betterfly.*") || p.isOp()) {
				// getAllowFlight reports whether flight is permitted, not whether the player is
				// airborne right now.
				if (p.getAllowFlight()) {
					String msg = plugin.getConfig().getString("CheckFly.YourFlyEnabled");
					msg = msg.replace("%Sender%", p.getName());
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
				} else {
					String msg = plugin.getConfig().getString("CheckFly.YourFlyDisabled");
					msg = msg.replace("%Sender%", p.getName());
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
				}
			} else {
				String msg = plugin.getConfig().getString("CheckFly.NoPermissions");
				msg = msg.replace("%Sender%", p.getName());
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
			}
			return true;
		}
		if (args.length == 1) {
			// Looked up before the permission check because both branches choose their message by
			// whether an online player matched; null means no match.
			Player targetcheckfly = Bukkit.getServer().getPlayer(args[0]);
			if (p.hasPermission("fly.otherscheck") || p.hasPermission("betterfly.*") || p.isOp()) {
				if (targetcheckfly == null) {
					String msg = plugin.getConfig().getString("CheckFly.PlayerNotFound");
					msg = msg.replace("%Sender%", p.getName());
					// The typed name is used because there is no player object to take a name
					// from.
					msg = msg.replace("%Target%", args[0]);
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
				} else {
					if (targetcheckfly.getAllowFlight()) {
						String msg = plugin.getConfig().getString("CheckFly.OtherPlayersFlyEnabled");
						msg = msg.replace("%Sender%", p.getName());
						msg = msg.replace("%Target%", targetcheckfly.getName());
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
					} else {
						String msg = plugin.getConfig().getString("CheckFly.OtherPlayersFlyDisabled");
						msg = msg.replace("%Sender%", p.getName());
						msg = msg.replace("%Target%", targetcheckfly.getName());
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
					}
				}
			} else {
				// Even without permission the sender learns whether the name is online, since each
				// case gets a different message.
				if (targetcheckfly == null) {
					String msg = plugin.getConfig().getString("CheckFly.NoPermissionPlayerNotFound");
					msg = msg.replace("%Sender%", p.getName());
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
				} else {
					String msg = plugin.getConfig().getString("CheckFly.NoPermissions");
					msg = msg.replace("%Sender%", p.getName());
					msg = msg.replace("%Target%", targetcheckfly.getName());
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
				}
			}
			return true;
		}
		// Extra arguments only produce a usage hint for permitted senders, or a refusal.
		if (args.length > 1) {
			if (p.hasPermission("fly.otherscheck") || p.hasPermission("betterfly.*") || p.isOp()) {
				String msg = plugin.getConfig().getString("CheckFly.Usage");
				msg = msg.replace("%Sender%", p.getName());
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
			} else {
				String msg = plugin.getConfig().getString("CheckFly.NoPermissionArgumentOverOne");
				msg = msg.replace("%Sender%", p.getName());
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
			}
		}
		return true;
	}
}
