/*
 * Enables the plugin by writing default configuration values to disk, then attaching the /fly and
 * /checkfly handlers, which read their messages through this instance. A mismatched ConfigVersion
 * only logs a notice; enabling continues.
 */
package de.Elvera.BetterFly;

import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	/**
	 * Config layout version the code expects; compared with ConfigVersion in the loaded file.
	 */
	private static int cfgversion = 3;

	public void onEnable() {
		loadConfig();
		registerCommands();
		if (getConfig().getInt("ConfigVersion") != cfgversion) {
			getLogger().info("Your config version is " + getConfig().getInt("ConfigVersion") + "!! Please update the configuration file!");
		}
		System.out.println("BetterFly was successfully enabled");
	}

	public void onDisable() {
		System.out.println("BetterFly was successfully disabled");
	}

	public void loadConfig() {
		getConfig().options().copyDefaults(true);
		saveConfig();
	}

	public void registerCommands() {
		FlyCommand cFlyCommand = new FlyCommand(this);
		getCommand("fly").setExecutor(cFlyCommand);
		CheckflyCommand cCheckflyCommand = new CheckflyCommand(this);
		getCommand("checkfly").setExecutor(cCheckflyCommand);
	}
}
