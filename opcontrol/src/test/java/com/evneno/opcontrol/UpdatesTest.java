/*
 * Runs the update check against a small HTTP server on a local port: serve() publishes a JSON
 * files list and a jar, points the updater.url property at the list, and a restart enables the
 * plug-in again so it reads it. The tests compare the newest entry's name with the running version
 * and check whether the jar lands in plugins/update under the plug-in's own file name.
 */
package com.evneno.opcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import standin.StandInPlayer;

/** The update check and /update against a files list served on this machine. */
class UpdatesTest extends PluginTest {
	HttpServer files;

	/** Serves a files list whose newest file is called newestName; points updater.url at it and returns its download address. */
	String serve(String newestName) throws IOException {
		// Port 0 lets the system choose a free port, which is read back to build the addresses.
		files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String base = "http://127.0.0.1:" + files.getAddress().getPort();
		final String list = "[{\"name\":\"OPControl v3.6.4\",\"downloadUrl\":\"" + base + "/old.jar\"},"
				+ "{\"name\":\"" + newestName + "\",\"downloadUrl\":\"" + base + "/new.jar\"}]";
		// The list is only served for the query projectIds=94464; any other query gets a 404 with
		// no body.
		files.createContext("/files", exchange -> reply(exchange, "projectIds=94464".equals(exchange.getRequestURI().getQuery()) ? list : null));
		files.createContext("/new.jar", exchange -> reply(exchange, "new jar"));
		files.start();
		System.setProperty("updater.url", base + "/files");
		return base + "/new.jar";
	}

	static void reply(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		// A length of -1 tells HttpServer that no body follows; otherwise the exact byte count is
		// sent.
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	@AfterEach
	void stopFiles() {
		if (files != null) {
			// Stopping with no delay frees the port before the next test.
			files.stop(0);
		}
	}

	File downloaded() throws Exception {
		return new File(folder, "plugins/update/" + new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getName());
	}

	@Test
	void updateCheckAtEnableAndTheUpdateCommand() throws Exception {
		StandInPlayer owner = legit("Owner");
		// No update was found at enable, so /update answers noUpdateAvaible.
		server.chat("Owner", "/update");
		assertEquals(Settings.GetMsg("noUpdateAvaible"), owner.messages.get(0));

		String link = serve("OPControl v3.6.6");
		restart();
		assertTrue(Settings.updateAvaiable);
		assertEquals(link, Settings.downloadLink);
		owner = legit("Owner");
		StandInPlayer bob = legit("Bob");
		server.chat("Bob", "/update");
		assertEquals(Settings.GetMsg("bannedCommand"), bob.messages.get(0));
		assertFalse(downloaded().exists());
		server.chat("Owner", "/update");
		assertEquals(Settings.GetMsg("updating"), owner.messages.get(0));
		assertEquals("new jar", new String(Files.readAllBytes(downloaded().toPath()), StandardCharsets.UTF_8));
	}

	@Test
	void theSameVersionIsNoUpdate() throws Exception {
		// A newest entry named v3.6.5 is treated as the running version, so no update is flagged
		// or downloaded.
		serve("OPControl v3.6.5");
		restart();
		assertFalse(Settings.updateAvaiable);
		assertFalse(downloaded().exists());
	}

	@Test
	void autoUpdatingDownloadsAtEnable() throws Exception {
		set("Settings.AutoUpdating", true);
		serve("OPControl v3.6.6");
		restart();
		assertEquals("new jar", new String(Files.readAllBytes(downloaded().toPath()), StandardCharsets.UTF_8));
		// With AutoUpdating on, the jar is fetched at enable and updateAvaiable stays false.
		assertFalse(Settings.updateAvaiable);
	}
}
