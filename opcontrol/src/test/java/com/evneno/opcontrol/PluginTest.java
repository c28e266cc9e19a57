package com.evneno.opcontrol;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;
import standin.StandInServer;

/** Starts the plug-in from its classes folder in a stand-in server in a new folder, as the server's loader does. */
abstract class PluginTest {
	@TempDir
	File folder;
	StandInServer server;
	File data;

	@BeforeEach
	void start() throws Exception {
		data = new File(folder, "plugins/OPControl");
		server = new StandInServer(folder);
		server.loadPlugin(new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
	}

	void restart() throws Exception {
		server.stop();
		start();
	}

	@AfterEach
	void stop() {
		server.stop();
		Settings.updateAvaiable = false;
		Settings.downloadLink = "";
		System.clearProperty("updater.url");
	}

	/** A player who joined and passed the legit check, with nothing sent or issued yet. */
	StandInPlayer legit(String name) {
		StandInPlayer player = server.join(name);
		server.chat(name, ".legit");
		player.messages.clear();
		server.issued.clear();
		return player;
	}

	static String uuid(StandInPlayer player) {
		return player.getUniqueId().toString();
	}

	/** Puts the players in a group of config.yml. */
	void group(String name, StandInPlayer... players) {
		String[] uuids = new String[players.length];
		for (int i = 0; i < players.length; i++) {
			uuids[i] = uuid(players[i]);
		}
		set("Settings." + name, Arrays.asList(uuids));
	}

	void set(String path, Object value) {
		Settings.getConfig().set(path, value);
		Settings.saveConfig();
	}

	String read(String file) throws IOException {
		File path = new File(data, file);
		return path.exists() ? new String(Files.readAllBytes(path.toPath()), StandardCharsets.UTF_8) : "";
	}

	void ticks(int count) {
		for (int i = 0; i < count; i++) {
			server.tick();
		}
	}
}
