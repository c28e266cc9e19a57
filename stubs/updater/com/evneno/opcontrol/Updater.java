// Stand-in for the outside updater class that Main names (no registry serves it). It reads the
// project's files list from the files server that the system property updater.url points at:
// GET <updater.url>?projectIds=<id> answers a JSON array of files, the newest last, each with a
// "name" ending in its version and a "downloadUrl". Without updater.url nothing is fetched.
package com.evneno.opcontrol;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class Updater {
	public enum UpdateType {
		/** Only compares the newest file's version with the plugin's. */
		NO_DOWNLOAD,
		/** Downloads the newest file into the server's plugins/update folder. */
		NO_VERSION_CHECK
	}

	public enum UpdateResult {
		SUCCESS, NO_UPDATE, UPDATE_AVAILABLE, FAILED
	}

	private static final Logger logger = Logger.getLogger("Minecraft");
	private UpdateResult result = UpdateResult.FAILED;
	private String latestFileLink;

	/** Does its work at once; file names the plugin's jar, whose name the download takes. */
	public Updater(Plugin plugin, int projectId, File file, UpdateType type, boolean announce) {
		String address = System.getProperty("updater.url");
		String name = plugin.getDescription().getName();
		if (address == null) {
			logger.warning(name + ": no updater.url is set, so no update was looked for");
			return;
		}
		try {
			JSONObject newest;
			try (Reader reader = new InputStreamReader(new URL(address + "?projectIds=" + projectId).openStream(), StandardCharsets.UTF_8)) {
				JSONArray files = (JSONArray) JSONValue.parse(reader);
				newest = (JSONObject) files.get(files.size() - 1);
			}
			latestFileLink = (String) newest.get("downloadUrl");
			String title = (String) newest.get("name");
			String version = title.substring(title.lastIndexOf(' ') + 1).replaceFirst("^v", "");
			if (type == UpdateType.NO_DOWNLOAD) {
				result = version.equals(plugin.getDescription().getVersion()) ? UpdateResult.NO_UPDATE : UpdateResult.UPDATE_AVAILABLE;
			} else {
				File folder = new File(plugin.getDataFolder().getParentFile(), "update");
				folder.mkdirs();
				try (InputStream in = new URL(latestFileLink).openStream()) {
					Files.copy(in, new File(folder, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				result = UpdateResult.SUCCESS;
			}
			if (announce) {
				logger.info(name + ": newest file " + title + ", " + result);
			}
		} catch (IOException | RuntimeException e) {
			logger.warning(name + ": the update failed: " + e);
		}
	}

	public UpdateResult getResult() {
		return result;
	}

	public String getLatestFileLink() {
		return latestFileLink;
	}
}
