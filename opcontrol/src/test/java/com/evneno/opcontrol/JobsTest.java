/*
 * Runs each user-facing job of the plug-in end to end. Every test starts from a freshly loaded
 * plug-in in a temporary folder, set up by PluginTest, and drives it through the server object's
 * join, chat, console, move and tick calls. It then checks three outputs: the messages each player
 * received, the commands recorded in server.issued, and the files config.yml, log.txt and
 * denyed.txt in the data folder. Most tests first pass players through legit(), which clears their
 * messages and the issued list, so the assertions see only what the test itself caused. Expected
 * texts are read through Settings.GetMsg, so they follow the configured messages rather than fixed
 * strings.
 */
package com.evneno.opcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.GameMode;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

/** One test for each job the plug-in offers, driven through the stand-in server's console calls. */
class JobsTest extends PluginTest {

	@Test
	void enableWritesEveryDefaultAndLogsStartupAndDisable() throws Exception {
		// The config is written while the plug-in loads in start(), so it exists here;
		// ConfigVersion is checked with its value, the other keys only by presence.
		String config = read("config.yml");
		for (String key : Arrays.asList("ServerOwnerUsername:", "chatInterval:", "blockedcmds:", "onMaxAdvertise:", "OnMaxWarningsCommand:", "ConfigVersion: 1.4.7")) {
			assertTrue(config.contains(key), key);
		}
		// Startup is logged as coming from the server, hence the [Server] tag that
		// LoggerSettings.logToFileFromServer writes.
		assertTrue(read("log.txt").contains("[Server] Server startup"));

		// The list is final so the anonymous Handler can add to it; the handler captures every
		// message sent to the "Minecraft" logger while the server stops.
		final List<String> logged = new ArrayList<String>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				logged.add(record.getMessage());
			}
			public void flush() {
			}
			public void close() {
			}
		};
		Logger.getLogger("Minecraft").addHandler(handler);
		server.stop();
		// java.util.logging loggers are shared across the JVM, so the handler is removed right
		// after stop to keep it from collecting messages in later tests.
		Logger.getLogger("Minecraft").removeHandler(handler);
		assertTrue(logged.contains("OPControl is now disabled."));
	}

	@Test
	void opGuardTakesOpFromPlayersNotInOps() {
		StandInPlayer owner = legit("Owner");
		StandInPlayer bob = legit("Bob");
		// Both players are opped from the console, which does not put them in the plug-in's ops
		// list.
		server.console("op Bob");
		server.console("op Owner");
		// Twenty ticks let scheduled work run; the test then expects Bob deopped and told so with
		// his UUID, while the owner keeps op.
		ticks(20);
		assertFalse(bob.isOp());
		assertTrue(bob.messages.contains("§c" + uuid(bob) + " was deoped"));
		assertTrue(owner.isOp());
	}

	@Test
	void opAndDeopCommands() {
		StandInPlayer owner = legit("Owner");
		StandInPlayer bob = legit("Bob");
		// Ops given with the player command /op are expected in the ops list of config, and /deop
		// must take the UUID out again.
		server.chat("Owner", "/op Owner");
		assertTrue(owner.isOp());
		server.chat("Owner", "/op Bob");
		assertTrue(bob.isOp());
		assertTrue(Settings.getValue("ops").contains(uuid(bob)));
		server.chat("Owner", "/deop Bob");
		assertFalse(bob.isOp());
		assertFalse(Settings.getValue("ops").contains(uuid(bob)));

		// Bob may not use /op, so the attempt is refused with bannedCommand and his op flag stays
		// false.
		server.chat("Bob", "/op Bob");
		assertFalse(bob.isOp());
		assertTrue(bob.messages.contains(Settings.GetMsg("bannedCommand")));
	}

	@Test
	void joinSpawnsGreetsPromptsAndShowsScoreboardAndUpdate() {
		// These static fields are set directly so the join path shows an update notice;
		// PluginTest.stop resets them so other tests do not see it.
		Settings.updateAvaiable = true;
		Settings.downloadLink = "http://127.0.0.1/new.jar";
		StandInPlayer bob = server.join("Bob");
		assertEquals(GameMode.SURVIVAL, bob.gameMode);
		assertTrue(server.issued.contains("Bob issued: spawn"));
		assertTrue(server.issued.contains("CONSOLE issued: heal Bob"));
		assertTrue(bob.messages.contains("§6This server is secured with OPControl"));
		assertTrue(bob.messages.contains(Settings.GetMsg("onBeforeLegit")));
		// Bob is the only player joined, so the count taken when the scoreboard is added is 1.
		assertEquals("OPControl, Players online = 1", bob.scoreboard.sidebar());
		// The update notice carrying the download address is expected as the last message sent on
		// join.
		assertTrue(bob.messages.get(bob.messages.size() - 1).contains("http://127.0.0.1/new.jar"));
	}

	@Test
	void legitCheckHoldsPlayersUntilTheySayLegit() {
		StandInPlayer bob = server.join("Bob");
		// The join greetings are cleared so only the refusals below are counted.
		bob.messages.clear();
		// move and breakBlock return true here and false after .legit, so true marks a cancelled
		// event; move, break, chat and command each give one onBeforeLegit reminder, four in all.
		assertTrue(server.move("Bob"));
		assertTrue(server.breakBlock("Bob"));
		server.chat("Bob", "hello");
		server.chat("Bob", "/op");
		assertEquals(Collections.nCopies(4, Settings.GetMsg("onBeforeLegit")), bob.messages);
		assertFalse(server.issued.contains("Bob issued: op"));

		server.chat("Bob", ".legit");
		assertTrue(bob.messages.contains(Settings.GetMsg("onAfterLegit")));
		assertFalse(server.move("Bob"));
		assertFalse(server.breakBlock("Bob"));
	}

	@Test
	void chatFilterStopsRepeatsAndSpamUntilTheTickFreesThePlayer() throws Exception {
		StandInPlayer owner = legit("Owner");
		StandInPlayer bob = legit("Bob");
		server.chat("Bob", "HELLO owner 42");
		// The delivered text is lowered, with its first letter and the online name Owner
		// capitalised and the digits dropped: "HELLO owner 42" becomes "Hello Owner ".
		assertEquals(Arrays.asList("<Bob> Hello Owner "), bob.messages);
		// The same text again, differing only in case, is refused as a repeat, and a third message
		// within the chat interval as spam.
		server.chat("Bob", "hello owner 42");
		assertEquals(Settings.GetMsg("onRepeat"), bob.messages.get(1));
		server.chat("Bob", "something else");
		assertEquals(Settings.GetMsg("spamMessage"), bob.messages.get(2));

		// A stored second 5 ahead of now: the player chatted 55 seconds ago, in the minute before.
		int now = Integer.parseInt(new SimpleDateFormat("ss").format(Calendar.getInstance().getTime()));
		// Near the end of a minute now + 5 would pass 59, so the test first waits into the next
		// minute: at second 57 it sleeps 4 seconds and lands near second 1, keeping now + 5 a
		// valid two-digit second.
		if (now >= 55) {
			Thread.sleep((61 - now) * 1000L);
			now = Integer.parseInt(new SimpleDateFormat("ss").format(Calendar.getInstance().getTime()));
		}
		// playerChat stores the second as a two-digit string, so now 30 gives "35"; the 20 ticks
		// that follow must free Bob from the spam state without waiting out the real interval.
		Listeners.playerChat.put(bob, String.format("%02d", now + 5));
		ticks(20);
		server.chat("Bob", "now I may");
		// Bob's message is now delivered, lowered as before.
		assertEquals("<Bob> Now i may", bob.messages.get(3));

		// Owner's messages keep their capitals and the same text twice is not refused as a repeat.
		server.chat("Owner", "SAME 1");
		server.chat("Owner", "SAME 1");
		assertEquals(Arrays.asList("<Owner> SAME 1", "<Owner> SAME 1"), owner.messages.subList(owner.messages.size() - 2, owner.messages.size()));
	}

	@Test
	void advertisingIsCancelledAndPunishedAtTheThirdAndFifthOffence() {
		StandInPlayer bob = legit("Bob");
		StandInPlayer owner = legit("Owner");
		// Five identical adverts, with one tick after each: the third must end with a kick and the
		// fifth with a one-day tempban, both issued from the console.
		for (int i = 1; i <= 5; i++) {
			server.chat("Bob", "join play.example.net");
			server.tick();
			if (i == 3) {
				assertEquals("CONSOLE issued: kick Bob Advertising is not allowed", server.issued.get(server.issued.size() - 1));
			}
		}
		assertEquals("CONSOLE issued: tempban Bob 1d Advertising", server.issued.get(server.issued.size() - 1));
		// Over the five offences Bob receives only three messages, all onAdvertise, and the owner
		// receives none of the adverts.
		assertEquals(3, bob.messages.size());
		assertTrue(bob.messages.stream().allMatch(m -> m.equals(Settings.GetMsg("onAdvertise"))));
		assertTrue(owner.messages.isEmpty());

		// The owner is not stopped: the same text is delivered, capitalised as chat is.
		server.chat("Owner", "join play.example.net");
		assertEquals("<Owner> Join play.example.net", owner.messages.get(0));
	}

	@Test
	void consoleCommandsAreLoggedAndBansGetTheAppealLink() throws Exception {
		server.console("opcontrol");
		// The ban gets the AppealLink message appended to the reason with nothing between them;
		// /opcontrol issues nothing, yet both lines are logged under [Server].
		server.console("ban Bob cheating");
		assertEquals(Arrays.asList("CONSOLE issued: ban Bob cheating" + Settings.GetMsg("AppealLink")), server.issued);
		assertTrue(read("log.txt").contains("[Server] /opcontrol"));
		assertTrue(read("log.txt").contains("[Server] /ban Bob cheating"));
	}

	@Test
	void banGroupBansFromTheConsoleAndOthersAreRefused() throws Exception {
		StandInPlayer owner = legit("Owner");
		StandInPlayer bob = legit("Bob");
		StandInPlayer carl = legit("Carl");
		// For the ban group, /ban becomes a ten-year tempban and /tempban keeps its time, each run
		// by the console with the name lowered and the appeal link appended.
		group("ban", bob);
		server.chat("Bob", "/ban Dan griefing");
		server.chat("Bob", "/tempban Dan 2d griefing");
		String appeal = Settings.GetMsg("AppealLink");
		assertEquals(Arrays.asList("CONSOLE issued: tempban dan 10y griefing" + appeal, "CONSOLE issued: tempban dan 2d griefing" + appeal), server.issued);

		// Carl, outside the group, is refused; the owner sees the attempt and denyed.txt records
		// it, both in lowered case.
		server.chat("Carl", "/ban Dan");
		assertEquals(2, server.issued.size());
		assertTrue(carl.messages.contains(Settings.GetMsg("bannedCommand")));
		assertTrue(owner.messages.contains("§7Carl: §6/ban dan"));
		assertTrue(read("denyed.txt").contains("[Carl] /ban dan"));
	}

	@Test
	void kickAndMuteGroupsActFromTheConsoleAndOthersAreStopped() throws Exception {
		StandInPlayer owner = legit("Owner");
		StandInPlayer bob = legit("Bob");
		StandInPlayer carl = legit("Carl");
		group("kick", bob);
		group("mute", bob);
		// Kick and mute are likewise reissued by the console, and the muted player is told who
		// muted him.
		server.chat("Bob", "/kick Carl");
		server.chat("Bob", "/mute Carl");
		assertEquals(Arrays.asList("CONSOLE issued: kick carl", "CONSOLE issued: mute carl"), server.issued);
		assertTrue(carl.messages.contains("Muted by player Bob"));

		// Carl's attempts issue nothing and are reported to the owner and to denyed.txt, as with
		// ban.
		server.chat("Carl", "/kick Bob");
		server.chat("Carl", "/mute Bob");
		assertEquals(2, server.issued.size());
		assertTrue(owner.messages.contains("§7Carl: §6/kick bob"));
		assertTrue(read("denyed.txt").contains("[Carl] /kick bob"));
	}

	@Test
	void ocAddAndDelChangeTheGroupsInConfig() throws Exception {
		StandInPlayer owner = legit("Owner");
		StandInPlayer bob = legit("Bob");
		// Groups hold player UUIDs as text, and the change reaches config.yml at once.
		server.chat("Owner", "/oc add Bob kick");
		assertTrue(Settings.getValue("kick").contains(uuid(bob)));
		assertTrue(read("config.yml").contains(uuid(bob)));
		// One reply each, in order: playerExists for the duplicate, noPlayerFound for the unknown
		// player, configNull for the unknown group and for del with no group, then configUpdated
		// for the valid del.
		server.chat("Owner", "/oc add Bob kick");
		server.chat("Owner", "/oc add Nobody kick");
		server.chat("Owner", "/oc add Bob nogroup");
		server.chat("Owner", "/oc del Bob");
		server.chat("Owner", "/oc del Bob kick");
		assertFalse(Settings.getValue("kick").contains(uuid(bob)));
		assertEquals(Arrays.asList(Settings.GetMsg("configUpdated"), Settings.GetMsg("playerExists"), Settings.GetMsg("noPlayerFound"),
				Settings.GetMsg("configNull"), Settings.GetMsg("configNull"), Settings.GetMsg("configUpdated")), owner.messages);

		server.chat("Bob", "/oc add Bob kick");
		assertEquals(Arrays.asList(Settings.GetMsg("bannedCommand")), bob.messages);
		// Membership of the opcontrol group lets Bob run /oc add as the owner does.
		group("opcontrol", bob);
		server.chat("Bob", "/oc add Owner warn");
		assertTrue(Settings.getValue("warn").contains(uuid(owner)));
	}

	@Test
	void informationCommands() {
		StandInPlayer owner = legit("Owner");
		StandInPlayer bob = legit("Bob");
		group("kick", bob);
		server.chat("Owner", "/oc listgroups");
		server.chat("Owner", "/oc help");
		server.chat("Owner", "/oc player Bob");
		assertTrue(owner.messages.get(0).startsWith("§6OPControl groups:"));
		assertTrue(owner.messages.get(1).startsWith("§6OPControl admin commands:"));
		// The listing puts each group Bob is in on its own line after the heading, capitalised,
		// here only Kick.
		assertEquals("§6Player Bob has access to these groups:\nKick", owner.messages.get(2));

		server.chat("Bob", "/oc listgroups");
		server.chat("Bob", "/oc help");
		server.chat("Bob", "/oc player Owner");
		// /opcontrol, /apply and /help are open to Bob and answered with the about text and
		// configured messages, while the three /oc subcommands are refused; none of the six issues
		// a command.
		server.chat("Bob", "/opcontrol");
		server.chat("Bob", "/apply");
		server.chat("Bob", "/help");
		String refused = Settings.GetMsg("bannedCommand");
		assertEquals(Arrays.asList(refused, refused, refused, Functions.aboutPlugin(), Settings.GetMsg("applyLink"), Settings.GetMsg("customHelp")), bob.messages);
		assertTrue(server.issued.isEmpty());
	}

	@Test
	void pluginListIsForTheOwnerAlone() {
		legit("Owner");
		StandInPlayer bob = legit("Bob");
		server.chat("Bob", "/pl");
		server.chat("Bob", "/plugins");
		// An unrelated command gets customUnknown rather than bannedCommand, so only the plugin
		// listing commands are refused for Bob.
		server.chat("Bob", "/plot home");
		assertEquals(Arrays.asList(Settings.GetMsg("bannedCommand"), Settings.GetMsg("bannedCommand"), Settings.GetMsg("customUnknown")), bob.messages);
		// The owner's /plugins is issued as typed.
		server.chat("Owner", "/plugins");
		assertEquals(Arrays.asList("Owner issued: plugins"), server.issued);
	}

	@Test
	void scoreboardOnAndOff() {
		StandInPlayer bob = legit("Bob");
		server.chat("Bob", "/sb off");
		assertEquals("none", bob.scoreboard.sidebar());
		// Carl joins while Bob's sidebar is off, so turning it on must show the new count of two.
		legit("Carl");
		server.chat("Bob", "/sb on");
		assertEquals("OPControl, Players online = 2", bob.scoreboard.sidebar());
	}

	@Test
	void warningsCountUpAndPastTheMaximumPunishAndEmptyTheGroups() {
		StandInPlayer bob = legit("Bob");
		StandInPlayer carl = legit("Carl");
		group("warn", bob);
		group("kick", carl);
		set("Settings.ops", Arrays.asList(uuid(carl)));
		// Each warning tells Carl its reason and running count, from 1 to 3.
		for (int i = 1; i <= 3; i++) {
			server.chat("Bob", "/warn Carl being rude");
			assertEquals("§cYou have been warned: being rude §7(warning " + i + ")", carl.messages.get(i - 1));
		}
		assertEquals(Settings.GetMsg("onWarn"), bob.messages.get(0));
		// The fourth warning passes the maximum: Carl is tempbanned for a day, his count goes back
		// to 0, and his UUID leaves both the kick group and the ops list.
		server.chat("Bob", "/warn Carl again");
		assertEquals(Arrays.asList("CONSOLE issued: tempban carl 1d Too many warnings"), server.issued);
		assertEquals(0, WarningSystem.getPlayerWarns("carl"));
		assertEquals("You have been warned too many times", carl.messages.get(3));
		assertFalse(Settings.getValue("kick").contains(uuid(carl)));
		assertFalse(Settings.getValue("ops").contains(uuid(carl)));

		// Carl is not in the warn group, so his /warn is refused.
		server.chat("Carl", "/warn Bob");
		assertEquals(Settings.GetMsg("bannedCommand"), carl.messages.get(4));
	}

	@Test
	void otherCommandsGoThroughTheChecks() throws Exception {
		StandInPlayer owner = legit("Owner");
		StandInPlayer bob = legit("Bob");
		StandInPlayer carl = legit("Carl");
		group("bypass", carl);
		String refused = Settings.GetMsg("bannedCommand");

		// /eat is refused until Bob has a group; in the eco group /eco passes the check but gets
		// customUnknown instead of being issued.
		server.chat("Bob", "/eat");
		assertEquals(Arrays.asList(refused), bob.messages);
		group("eco", bob);
		server.chat("Bob", "/eco give Carl 5");
		assertEquals(Arrays.asList(refused, Settings.GetMsg("customUnknown")), bob.messages);
		// /enchant is refused and the attempt is both shown to the owner and written to
		// denyed.txt.
		server.chat("Bob", "/enchant sharpness");
		assertEquals(Arrays.asList(refused, Settings.GetMsg("customUnknown"), refused), bob.messages);
		assertTrue(owner.messages.contains("§7Bob: §6/enchant sharpness"));
		assertTrue(read("denyed.txt").contains("[Bob] /enchant sharpness"));
		// Naming the owner in /tpa gets containsServerOwner, while /msg to the owner only gets
		// customUnknown and is not written to denyed.txt.
		server.chat("Bob", "/tpa owner");
		assertTrue(bob.messages.contains(Settings.GetMsg("containsServerOwner")));
		server.chat("Bob", "/msg owner hi");
		assertEquals(Settings.GetMsg("customUnknown"), bob.messages.get(bob.messages.size() - 1));
		assertFalse(read("denyed.txt").contains("/msg owner hi"));
		server.chat("Bob", "/spawn");
		assertEquals(Settings.GetMsg("customUnknown"), bob.messages.get(bob.messages.size() - 1));
		// Among Bob's commands here, only /op reaches the server.
		server.chat("Bob", "/op");
		assertEquals(Arrays.asList("Bob issued: op"), server.issued);

		// With the custom unknown-command setting on, Carl's /stop only earns customUnknown; once
		// it is off, Carl's /stop and Bob's /spawn are issued.
		server.chat("Carl", "/stop");
		server.chat("Owner", "/stop");
		assertEquals(Arrays.asList(Settings.GetMsg("customUnknown")), carl.messages);
		set("Settings.uesCustomUnkownCommand", false);
		server.chat("Carl", "/stop");
		server.chat("Bob", "/spawn");
		assertEquals(Arrays.asList("Bob issued: op", "Carl issued: stop", "Bob issued: spawn"), server.issued);
	}

	@Test
	void logsRecordAndRollOverOnANewDay() throws Exception {
		set("Settings.chatInterval", 0);
		// A chatInterval of 0 lets Bob's chat and command follow each other with no spam refusal.
		legit("Bob");
		server.chat("Bob", "hello there");
		server.chat("Bob", "/pl");
		assertTrue(read("log.txt").contains("[Bob] hello there"));
		assertTrue(read("denyed.txt").contains("[Bob] /pl"));

		String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
		// An empty dateString makes the next day check see a new day, so within 20 ticks
		// updateLogFile renames log.txt after the date of its last line, which is today.
		Main.dateString = "";
		ticks(20);
		assertTrue(new File(data, "log-" + today + ".txt").exists());
		assertFalse(new File(data, "log.txt").exists());
		// The next logged line makes a new log.txt, since writeLine opens the file with CREATE.
		server.console("list");
		assertTrue(read("log.txt").contains("[Server] /list"));
	}

	@Test
	void quitClearsChatLegitAndRepeatState() {
		StandInPlayer bob = legit("Bob");
		server.chat("Bob", "hello");
		// Quitting must drop Bob from all three per-player maps, which are keyed by the player
		// object.
		server.quit("Bob");
		assertFalse(Listeners.playerChat.containsKey(bob) || Listeners.isLegit.containsKey(bob) || Listeners.isSpam.containsKey(bob));
	}

	@Test
	void publicCalls() {
		// A command counts as a command block when it names command_block, or is //set with 137; a
		// bare //set and a give with no item do not.
		assertTrue(Functions.isCommandBlock("/give Bob command_block"));
		assertTrue(Functions.isCommandBlock("//set 137"));
		assertFalse(Functions.isCommandBlock("/give Bob stone"));
		assertFalse(Functions.isCommandBlock("//set"));
		assertFalse(Functions.isCommandBlock("/give Bob"));
		set("Warnings.bob", 2);
		assertEquals(2, WarningSystem.getPlayerWarns("bob"));
		// removeWarn lowers the stored count by one and returns true.
		assertTrue(new WarningSystem().removeWarn("bob"));
		assertEquals(1, WarningSystem.getPlayerWarns("bob"));
	}
}
