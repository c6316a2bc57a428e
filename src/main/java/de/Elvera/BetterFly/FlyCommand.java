/*
 * Toggles flight for the sender or for one named online player in response to /fly. The current
 * getAllowFlight value decides the direction: when flight is allowed it is revoked and flying is
 * cleared, otherwise it is granted and the player is put into flight at once. Every reply is a
 * configured template with %Sender% and %Target% substituted and '&' color codes translated.
 * Acting on a player needs fly.setfly, betterfly.* or operator status, and targeting another
 * player sends one message to the target and a confirmation to the sender.
 */
package de.Elvera.BetterFly;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class FlyCommand implements CommandExecutor {
	/**
	 * Owning plugin, whose configuration supplies every message text.
	 */
	private Main plugin;

	public FlyCommand(Main plugin) {
		this.plugin = plugin;
	}

	/**
	 * Returns true on every path so the server's generic usage text never appears.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (!(sender instanceof Player)) {
			sender.sendMessage("Error: You must be a Player to execute this command!");
			return true;
		}
		Player p = (Player) sender;
		if (args.length == 0) {
			if (p.hasPermission("fly.setfly") || p.hasPermission("betterfly.*") || p.isOp()) {
				if (p.getAllowFlight()) {
					// Both flags are cleared so the player stops flying as well as losing the
					// permission to fly.
					p.setAllowFlight(false);
					p.setFlying(false);
					String msg = plugin.getConfig().getString("DeactivateMessages.YourSelf");
					msg = msg.replace("%Sender%", p.getName());
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
				} else {
					p.setAllowFlight(true);
					// Enabling puts the player into flight immediately rather than waiting for
					// them to take off.
					p.setFlying(true);
					String msg = plugin.getConfig().getString("ActivateMessages.YourSelf");
					msg = msg.replace("%Sender%", p.getName());
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
				}
			} else {
				String msg = plugin.getConfig().getString("Messages.NoPermissions");
				msg = msg.replace("%Sender%", p.getName());
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
			}
			return true;
		}
		// Null when no online player matches the first argument.
		Player target = Bukkit.getServer().getPlayer(args[0]);
		if (args.length == 1) {
			if (p.hasPermission("fly.setfly") || p.hasPermission("betterfly.*") || p.isOp()) {
				if (target == null) {
					String msg = plugin.getConfig().getString("Messages.PlayerNotFound");
					msg = msg.replace("%Sender%", p.getName());
					msg = msg.replace("%Target%", args[0]);
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
				} else if (target.getAllowFlight()) {
					target.setAllowFlight(false);
					target.setFlying(false);
					// The target gets the message without the sender's name only when all three
					// hold: the target lacks fly.SeeSender, and the sender has neither betterfly.*
					// nor operator status; for example, an operator toggling a player without
					// fly.SeeSender is still named.
					if (!target.hasPermission("fly.SeeSender") && !p.hasPermission("betterfly.*") && !p.isOp()) {
						String msg = plugin.getConfig().getString("DeactivateMessages.TargetMessageDntSeeSender");
						msg = msg.replace("%Sender%", p.getName());
						msg = msg.replace("%Target%", target.getName());
						target.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
					} else {
						String msg = plugin.getConfig().getString("DeactivateMessages.TargetMessageSeeSender");
						msg = msg.replace("%Sender%", p.getName());
						msg = msg.replace("%Target%", target.getName());
						target.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
					} 
					// The sender's confirmation follows the target's message in both branches.
					String senderMsg = plugin.getConfig().getString("DeactivateMessages.SenderMessage");
					senderMsg = senderMsg.replace("%Sender%", p.getName());
					senderMsg = senderMsg.replace("%Target%", target.getName());
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', senderMsg));
				} else {
					target.setAllowFlight(true);
					target.setFlying(true);
					if (!target.hasPermission("fly.SeeSender") && !p.hasPermission("betterfly.*") && !p.isOp()) {
						String msg = plugin.getConfig().getString("ActivateMessages.TargetMessageDntSeeSender");
						// This template fills in only the target's name.
						msg = msg.replace("%Target%", target.getName());
						target.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
					} else {
						String msg = plugin.getConfig().getString("ActivateMessages.TargetMessageSeeSender");
						msg = msg.replace("%Sender%", p.getName());
						msg = msg.replace("%Target%", target.getName());
						target.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
					} 
					String senderMsg = plugin.getConfig().getString("ActivateMessages.SenderMessage");
					senderMsg = senderMsg.replace("%Sender%", p.getName());
					senderMsg = senderMsg.replace("%Target%", target.getName());
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', senderMsg));
				} 
			} else {
				String msg = plugin.getConfig().getString("Messages.NoPermissions");
				msg = msg.replace("%Sender%", p.getName());
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
			} 
		}
		// A single argument was handled above and reaches the final return without entering here,
		// because this branch needs two or more.
		if (args.length >= 2)
			if (p.hasPermission("fly.setfly") || p.hasPermission("betterfly.*") || p.isOp()) {
				String msg = plugin.getConfig().getString("Messages.Usage");
				msg = msg.replace("%Sender%", p.getName());
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
			} else {
				String msg = plugin.getConfig().getString("Messages.NoPermissions");
				msg = msg.replace("%Sender%", p.getName());
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
			}
		return true;
	}
}
