package com.evneno.opcontrol;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.bukkit.entity.Player;

public class LoggerSettings {
	// log.txt in the data folder; Settings.setup sets it. denyed.txt lies beside it.
	static File saveTo;
	
	public static void logToFileFromServer(String text) {
		writeLine(saveTo, "Server", text);
	}
	
	public static void logToFile(String text, Player player) {
		writeLine(saveTo, player.getName(), text);
	}
	
	public static void logToDenyedFile(String text, Player player) {
		writeLine(new File(saveTo.getParentFile(), "denyed.txt"), player.getName(), text);
	}
	
	// Called when the day changes: log.txt becomes log-<the date of its last line>.txt, so the next
	// line starts a new log.txt.
	public static void updateLogFile() {
		try {
			List<String> lines = Files.readAllLines(saveTo.toPath(), StandardCharsets.UTF_8);
			if (!lines.isEmpty()) {
				String date = lines.get(lines.size() - 1).split(" ")[0];
				Files.move(saveTo.toPath(), new File(saveTo.getParentFile(), "log-" + date + ".txt").toPath());
			}
		} catch (IOException e) {
			Main.logger.warning("Could not start a new log file: " + e);
		}
	}
	
	// Appends "<date> <time> [who] text".
	static void writeLine(File file, String who, String text) {
		String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " [" + who + "] " + text + "\n";
		try {
			Files.write(file.toPath(), line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			Main.logger.warning("Could not write to " + file + ": " + e);
		}
	}
}
