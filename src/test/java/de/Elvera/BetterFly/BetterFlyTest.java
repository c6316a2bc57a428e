/*
 * Exercises the BetterFly plug-in end to end through StandInServer. Each test calls start to add
 * players with their permissions and enable the plug-in over a temporary plugins folder. It then
 * feeds typed lines through send and compares the printed output, where every message reads
 * "[name] text". Flight state is read back through flies.
 */
package de.Elvera.BetterFly;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.bukkit.StandInServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/**
 * Runs BetterFly as a server does: the stand-in server loads plugin.yml, enables Main in a
 * temporary plugins folder and hands it typed command lines.
 */
class BetterFlyTest {
	/**
	 * JUnit gives each test its own empty folder. Within the config test, both start calls reuse
	 * it, which is how the second enable sees the edited config.yml.
	 */
	@TempDir
	File plugins;
	private StandInServer server;

	/**
	 * Builds a new server on every call, so a second call drops the earlier players. Each argument
	 * uses join's Name or Name:perm,perm form, and op passes any permission check.
	 */
	private void start(String... players) throws Exception {
		server = new StandInServer();
		for (String player : players) {
			server.join(player);
		}
		server.enable(plugins);
	}

	/** Runs one typed line and gives back every message it sent, one a line. */
	private String send(String line) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// UTF-8 on both the write and the read keeps the § colour sign intact.
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		try {
			server.dispatch(line);
		} finally {
			// Restoring in finally means an executor that throws cannot leave System.out captured.
			System.setOut(console);
		}
		// Trim drops the last line break, so two messages come back joined by one newline.
		return out.toString(StandardCharsets.UTF_8).trim();
	}

	private boolean flies(String player) {
		return server.getPlayer(player).getAllowFlight();
	}

	@Test
	@SuppressWarnings("unchecked")
	void enablingWritesTheDefaultsAndKeepsAnOlderUserConfig() throws Exception {
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		StreamHandler handler = new StreamHandler(log, new SimpleFormatter());
		// init names the plug-in logger after plugin.yml's name, so a handler on this logger
		// catches what Main logs.
		Logger logger = Logger.getLogger("BetterFly");
		logger.addHandler(handler);
		start();
		File config = new File(plugins, "BetterFly/config.yml");
		Map<String, Object> defaults = new Yaml().load(Main.class.getResourceAsStream("/config.yml"));
		assertEquals(defaults, new Yaml().load(Files.readString(config.toPath())));
		handler.flush();
		// An empty log shows that a freshly written default config raises no version notice.
		assertEquals("", log.toString());

		// Writes a partial config with version 2 and its own Usage text.
		Files.writeString(config.toPath(), "ConfigVersion: 2\nMessages:\n  Usage: '&eMine'\n");
		start("Alex:op");
		// Two arguments make fly answer with Usage. Seeing "&eMine" arrive as "§eMine" shows that
		// the file's value wins over the bundled default.
		assertEquals("[Alex] §eMine", send("Alex fly a b"));
		// The expected file is the defaults with only the two user values replaced, so missing
		// keys were copied in and existing ones kept.
		defaults.put("ConfigVersion", 2);
		((Map<String, Object>) defaults.get("Messages")).put("Usage", "&eMine");
		assertEquals(defaults, new Yaml().load(Files.readString(config.toPath())));
		handler.flush();
		// SimpleFormatter puts "LEVEL: message" on the second line of each record.
		assertTrue(log.toString().contains("INFO: Your config version is 2!! Please update the configuration file!"));
		logger.removeHandler(handler);
	}

	@Test
	void flyTogglesTheSendersOwnFlight() throws Exception {
		start("Alex:fly.setfly", "Bob");
		assertEquals("[Alex] §aYou can fly now.", send("Alex fly"));
		assertTrue(flies("Alex"));
		assertEquals("[Alex] §cYou can no longer fly.", send("Alex fly"));
		assertFalse(flies("Alex"));
		assertEquals("[Bob] §cYou do not have permission to use /fly.", send("Bob fly"));
		assertFalse(flies("Bob"));
	}

	@Test
	void flyTogglesATargetWhoSeesTheSenderOnlyWhereAllowed() throws Exception {
		// Cleo alone holds fly.SeeSender, and Op passes every check as an operator.
		start("Alex:fly.setfly", "Bob", "Cleo:fly.SeeSender", "Op:op");
		assertEquals("[Bob] §aYour flight was enabled.\n[Alex] §aFlight enabled for Bob.", send("Alex fly Bob"));
		assertTrue(flies("Bob"));
		assertEquals("[Bob] §cYour flight was disabled.\n[Alex] §cFlight disabled for Bob.", send("Alex fly Bob"));
		assertFalse(flies("Bob"));
		assertEquals("[Cleo] §aAlex enabled your flight.\n[Alex] §aFlight enabled for Cleo.", send("Alex fly Cleo"));
		assertEquals("[Cleo] §cAlex disabled your flight.\n[Alex] §cFlight disabled for Cleo.", send("Alex fly Cleo"));
		assertEquals("[Bob] §aOp enabled your flight.\n[Op] §aFlight enabled for Bob.", send("Op fly Bob"));
		assertEquals("[Alex] §cPlayer Zed is not online.", send("Alex fly Zed"));
		// Cleo lacks fly.setfly, so she is refused and Bob stays flying from Op's earlier call.
		assertEquals("[Cleo] §cYou do not have permission to use /fly.", send("Cleo fly Bob"));
		assertTrue(flies("Bob"));
	}

	@Test
	void checkflyReportsTheSendersOwnFlight() throws Exception {
		start("Alex:fly.yourcheck,fly.setfly", "Bob");
		assertEquals("[Alex] §cYou may not fly.", send("Alex checkfly"));
		// Output is ignored; this only turns flight on.
		send("Alex fly");
		assertEquals("[Alex] §aYou may fly.", send("Alex checkfly"));
		assertEquals("[Bob] §cYou do not have permission to check flight.", send("Bob checkfly"));
	}

	@Test
	void checkflyReportsAnotherPlayersFlight() throws Exception {
		start("Alex:fly.otherscheck", "Bob", "Op:op");
		assertEquals("[Alex] §cBob may not fly.", send("Alex checkfly Bob"));
		send("Op fly Bob");
		assertEquals("[Alex] §aBob may fly.", send("Alex checkfly Bob"));
		assertEquals("[Alex] §cPlayer Zed is not online.", send("Alex checkfly Zed"));
		// Bob lacks the permission and Zed is offline, so he gets a single message covering both.
		assertEquals("[Bob] §cYou do not have permission, and that player is not online.", send("Bob checkfly Zed"));
		assertEquals("[Bob] §cYou do not have permission to check flight.", send("Bob checkfly Alex"));
	}

	@Test
	void twoArgumentsGiveUsageOrNoPermissionAndChangeNothing() throws Exception {
		// Alex holds both permissions yet still gets Usage for two arguments, while Bob's missing
		// permission takes precedence over Usage.
		start("Alex:fly.setfly,fly.otherscheck", "Bob");
		assertEquals("[Alex] §cUsage: /fly [player]", send("Alex fly Bob Alex"));
		assertEquals("[Bob] §cYou do not have permission to use /fly.", send("Bob fly Alex Bob"));
		assertEquals("[Alex] §cUsage: /checkfly [player]", send("Alex checkfly Bob Alex"));
		assertEquals("[Bob] §cYou do not have permission to check other players.", send("Bob checkfly Alex Bob"));
		assertFalse(flies("Alex"));
		assertFalse(flies("Bob"));
	}

	@Test
	void theConsoleIsToldOnlyPlayersMayUseEitherCommand() throws Exception {
		start();
		// A first word of "console" selects the console sender, whose lines carry the [console]
		// prefix.
		assertEquals("[console] Error: You must be a Player to execute this command!", send("console fly"));
		assertEquals("[console] Error: You must be a Player to execute this command!", send("console checkfly"));
	}
}
