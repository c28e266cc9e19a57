/*
 * Checks the single decisions beneath the jobs: the config upgrade on restart, the permission and
 * blocked-command checks in Functions, the advert and caps filters, list values in config, warning
 * bounds and two settings that change the join and op paths. Most tests call the static methods
 * directly on joined players instead of sending chat, so one branch is tested at a time.
 */
package com.evneno.opcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

/** The rules, branches and error paths that the jobs rest on. */
class RulesTest extends PluginTest {

	@Test
	void outdatedConfigGainsMissingKeysAndKeepsItsValues() throws Exception {
		File config = new File(data, "config.yml");
		String text = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
		// An older ConfigVersion with one message removed and one value changed must be upgraded
		// on restart: the missing key returns, the version becomes current and the changed value
		// survives.
		text = text.replace("JoinMsg: true", "JoinMsg: false").replaceAll("  onRepeat: .*\n", "").replace("ConfigVersion: 1.4.7", "ConfigVersion: 1.4.0");
		Files.write(config.toPath(), text.getBytes(StandardCharsets.UTF_8));
		restart();
		text = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
		assertTrue(text.contains("onRepeat:"));
		assertTrue(text.contains("JoinMsg: false"));
		assertTrue(text.contains("ConfigVersion: 1.4.7"));
	}

	@Test
	void hasPermLetsGroupMembersAndTheOwnerPass() {
		StandInPlayer owner = server.join("Owner");
		StandInPlayer bob = server.join("Bob");
		StandInPlayer carl = server.join("Carl");
		group("kill", bob);
		group("groupmanager", bob);
		// hasPerm returns true when the command is to be denied: Bob in kill passes /kill, Carl
		// does not, and the owner passes anything.
		assertFalse(Functions.hasPerm(bob, "/kill Carl"));
		assertTrue(Functions.hasPerm(carl, "/kill Bob"));
		assertFalse(Functions.hasPerm(owner, "/kill Bob"));
		assertTrue(Functions.hasPerm(carl, "/powertool heal"));
		assertFalse(Functions.hasPerm(bob, "/manuadd Carl admin"));
		// The groupmanager group lets Bob use /manuadd but not /mandel.
		assertTrue(Functions.hasPerm(bob, "/mandel Carl"));
		// /sg join is open while /sg create needs a group.
		assertFalse(Functions.hasPerm(carl, "/sg join"));
		assertTrue(Functions.hasPerm(carl, "/sg create"));
		assertTrue(Functions.hasPerm(carl, "//set stone"));
		set("Settings.allowAllWorldedit", true);
		// allowAllWorldedit frees // commands for everyone.
		assertFalse(Functions.hasPerm(carl, "//set stone"));
		// /home with another player's name is denied, plain /home is allowed, and /nick is open.
		assertTrue(Functions.hasPerm(carl, "/home Bob"));
		assertFalse(Functions.hasPerm(carl, "/home"));
		assertFalse(Functions.hasPerm(bob, "/nick bob"));
	}

	@Test
	void bannedCommandsComeFromBlockedcmds() {
		StandInPlayer owner = server.join("Owner");
		StandInPlayer bob = server.join("Bob");
		// Matching ignores case and also finds pex as a later word, as in /pt add pex; /pexx is a
		// different command, and the owner is never refused.
		assertTrue(Functions.isBannedCommand(bob, "/pex user Bob"));
		assertTrue(Functions.isBannedCommand(bob, "/PLUGMAN"));
		assertFalse(Functions.isBannedCommand(bob, "/pexx"));
		assertTrue(Functions.isBannedCommand(bob, "/pt add pex"));
		assertTrue(Functions.isBannedCommand(bob, "/?"));
		assertFalse(Functions.isBannedCommand(owner, "/pex user Bob"));
	}

	@Test
	void powerToolSubCommandsAndEnchantedGiftsAreRefused() {
		// Power-tool lines that bind tempban or op are refused; /pt heal passes.
		assertTrue(Functions.isIllegalSubCommand("/pt tempban"));
		assertTrue(Functions.isIllegalSubCommand("/pt op"));
		assertFalse(Functions.isIllegalSubCommand("/pt heal"));

		set("Settings.uesCustomUnkownCommand", false);
		StandInPlayer bob = legit("Bob");
		group("pt", bob);
		// isCanceldCommand returns true when it stops the command; the power-tool kick and the
		// give carrying ench are stopped, each sending illegalSubCommand.
		assertTrue(Functions.isCanceldCommand("/pt kick", bob));
		assertFalse(Functions.isCanceldCommand("/pt heal", bob));
		assertTrue(Functions.isCanceldCommand("/give bob diamond_sword ench", bob));
		assertEquals(Arrays.asList(Settings.GetMsg("illegalSubCommand"), Settings.GetMsg("illegalSubCommand")), bob.messages);
	}

	@Test
	void advertiseDetectorPatterns() {
		StandInPlayer bob = server.join("Bob");
		// Each address is checked against an emptied advertise map, so an earlier hit cannot
		// change the result.
		for (String address : Arrays.asList("1.2.3.4", "a,b,c,d", "at 12.345", "mc.server", "host:25565", "about.me", "x.mcserver")) {
			AdvertiseDetector.advertise.clear();
			assertTrue(AdvertiseDetector.isAdvertaise(address, bob), address);
		}
		AdvertiseDetector.advertise.clear();
		// Ordinary sentences with periods or commas must pass and leave advertise empty.
		for (String chat : Arrays.asList("hello. world", "see you at 5.30", "a, b, c, d", "lets play.", "thank us.", "a banana.")) {
			assertFalse(AdvertiseDetector.isAdvertaise(chat, bob), chat);
		}
		assertTrue(AdvertiseDetector.advertise.isEmpty());
	}

	@Test
	void capsManagerLowersCapitalsAndDigitsExceptForTheCapsGroupAndOwner() {
		StandInPlayer owner = server.join("Owner");
		StandInPlayer bob = server.join("Bob");
		StandInPlayer carl = server.join("Carl");
		group("caps", carl);
		// The owner keeps capitals and digits but still gets apostrophes in dont; the caps group
		// keeps capitals yet loses digits; others get lowered text, a capital first letter, online
		// names capitalised and digits removed, so 911 leaves two spaces.
		assertEquals("HEY BOB CALL 911 don't", CapsManager.getModifyedMessage("HEY BOB CALL 911 dont", owner));
		assertEquals("Hey Bob, call  i'll you're", CapsManager.getModifyedMessage("HEY bob, CALL 911 ill youre", bob));
		assertEquals("HEY Bob CALL ", CapsManager.getModifyedMessage("HEY bob CALL 911", carl));
		assertEquals("I don't know, let's go", CapsManager.getModifyedMessage("i dont know, lets go", bob));
		assertEquals("Ok i'm can't", CapsManager.getModifyedMessage("ok im cant", bob));
	}

	@Test
	void arrayValuesAreAddedToAndDroppedFromTheTextOfTheList() {
		set("Settings.kick", Arrays.asList());
		// The list is read back as its text form; adding appends even a value already present, so
		// [a, b, a] plus c gives [a, b, a, c], and deleting a removes both copies, leaving [b, c].
		Settings.setArrayValue("kick", "a");
		assertEquals("[a]", Settings.getValue("kick"));
		set("Settings.kick", Arrays.asList("a", "b", "a"));
		Settings.setArrayValue("kick", "c");
		assertEquals("[a, b, a, c]", Settings.getValue("kick"));
		Settings.delArrayValue("kick", "a");
		assertEquals("[b, c]", Settings.getValue("kick"));
		// An unknown group gives a message string rather than null.
		assertEquals("Cannot find path nogroup", Settings.getValue("nogroup"));
	}

	@Test
	void removeWarnKeepsWithinZeroAndMaxwarns() {
		set("Warnings.bob", 0);
		// removeWarn refuses at 0 and at 4, past the maximum, and lowers 3 to 2.
		assertFalse(new WarningSystem().removeWarn("bob"));
		set("Warnings.bob", 4);
		assertFalse(new WarningSystem().removeWarn("bob"));
		set("Warnings.bob", 3);
		assertTrue(new WarningSystem().removeWarn("bob"));
		assertEquals(2, WarningSystem.getPlayerWarns("bob"));
	}

	@Test
	void chatWithoutTheLegitCheckIsFilteredAndDeliveredWithItsText() {
		set("Settings.checkForLegitOnJoin", false);
		StandInPlayer bob = server.join("Bob");
		bob.messages.clear();
		// With checkForLegitOnJoin off, moves are not cancelled and chat goes straight through the
		// caps, repeat and spam filters.
		assertFalse(server.move("Bob"));
		server.chat("Bob", "HELLO all");
		server.chat("Bob", "hello all");
		server.chat("Bob", "more");
		assertEquals(Arrays.asList("<Bob> Hello all", Settings.GetMsg("onRepeat"), Settings.GetMsg("spamMessage")), bob.messages);
	}

	@Test
	void withoutAutoOpTheOwnersOpPassesToTheServerAndTheGuardUndoesIt() {
		set("Settings.AutoOP", false);
		legit("Owner");
		StandInPlayer bob = legit("Bob");
		// With AutoOP off, the owner's /op reaches the server but is not written to ops, so
		// ticking the server takes it away again.
		server.chat("Owner", "/op Bob");
		assertTrue(bob.isOp());
		assertFalse(Settings.getValue("ops").contains(uuid(bob)));
		ticks(20);
		assertFalse(bob.isOp());
	}
}
