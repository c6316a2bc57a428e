// Stand-in for a Bukkit server, not the real one: it loads the plug-in that plugin.yml names,
// keeps the online players and hands typed command lines to the registered executors.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server {
	private final Map<String, Player> players = new HashMap<>();
	private final CommandSender console = message -> System.out.println("[console] " + message);
	private JavaPlugin plugin;

	/** Arguments: the online players, each Name or Name:perm,perm (op makes an operator). */
	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer();
		for (String player : args) {
			server.join(player);
		}
		server.enable(new File("plugins"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			server.dispatch(line);
		}
		server.disable();
	}

	public void join(String player) {
		String[] parts = player.split(":", 2);
		Set<String> permissions = new HashSet<>(Arrays.asList(parts.length > 1 ? parts[1].split(",") : new String[0]));
		players.put(parts[0], new OnlinePlayer(parts[0], permissions));
	}

	/** Loads the plug-in that plugin.yml names, with its data folder in pluginsFolder, and enables it. */
	public void enable(File pluginsFolder) throws Exception {
		Map<String, Object> description = new Yaml().load(StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml"));
		String name = (String) description.get("name");
		Map<String, PluginCommand> commands = new HashMap<>();
		for (Object command : ((Map<?, ?>) description.get("commands")).keySet()) {
			commands.put((String) command, new PluginCommand());
		}
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(name, new File(pluginsFolder, name), commands);
		Bukkit.setServer(this);
		plugin.onEnable();
	}

	/** Runs one line: the sender (a player's name or console), the command, then its arguments. */
	public void dispatch(String line) {
		String[] words = line.trim().split("\\s+");
		CommandSender sender = words[0].equals("console") ? console : players.get(words[0]);
		PluginCommand command = words.length > 1 ? plugin.getCommand(words[1]) : null;
		if (sender == null || command == null) {
			System.out.println("Unknown player or command: " + line);
			return;
		}
		command.getExecutor().onCommand(sender, command, words[1], Arrays.copyOfRange(words, 2, words.length));
	}

	public void disable() {
		plugin.onDisable();
	}

	public Player getPlayer(String name) {
		return players.get(name);
	}

	private static class OnlinePlayer implements Player {
		private final String name;
		private final Set<String> permissions;
		private boolean allowFlight;
		private boolean flying;

		OnlinePlayer(String name, Set<String> permissions) {
			this.name = name;
			this.permissions = permissions;
		}

		public String getName() {
			return name;
		}

		/** As on a server, operators also hold every permission that no plug-in registers. */
		public boolean hasPermission(String permission) {
			return isOp() || permissions.contains(permission);
		}

		public boolean isOp() {
			return permissions.contains("op");
		}

		public boolean getAllowFlight() {
			return allowFlight;
		}

		public void setAllowFlight(boolean flight) {
			allowFlight = flight;
		}

		public void setFlying(boolean flying) {
			this.flying = flying;
		}

		public void sendMessage(String message) {
			System.out.println("[" + name + "] " + message);
		}
	}
}
