/*
 * Exercises the chat commands /syrinix and its subcommands, /survivalstatus, /apocalypse and
 * /party, sent by plain players, operators and the console. Each run string is either a sender
 * name plus a command, a bare command sent from the console, or a tick or tab step. Replies are
 * read back per player with news and from the console with console. Some tests edit the plugin's
 * files on disk or pass config overrides to start, so the limits being checked, such as party size
 * and faction thresholds, come from those values.
 */
package com.syrinix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import com.syrinix.data.PlayerData;

class CommandsTest extends PluginTest {
    /**
     * The reply a permission-gated command sends to a sender who lacks the permission.
     */
    static final String DENIED = "chat: You don't have permission to do that.";

    /**
     * Copies the console lines before clearing them, so each call returns only what was printed
     * since the previous call. List.copyOf gives an immutable copy that the clear does not touch.
     */
    List<String> console() {
        List<String> lines = List.copyOf(server.getConsoleSender().shown());
        server.getConsoleSender().shown().clear();
        return lines;
    }

    /**
     * Rewrites one text fragment in a file under the plugin's data folder. If the fragment is
     * absent, the assertion fails first with the fragment as its message, so a changed default
     * file cannot turn the edit into a silent no-op.
     */
    void edit(String file, String from, String to) throws Exception {
        File f = new File(folder, "plugins/SyriNix/" + file);
        String text = Files.readString(f.toPath());
        assertTrue(text.contains(from), from);
        Files.writeString(f.toPath(), text.replace(from, to));
    }

    @Test
    void infoShowsTheAdminLineOnlyToAdmins() throws Exception {
        start();
        Player steve = player("Steve");
        Player alex = op("Alex");
        // A bare /syrinix gives the same summary as /syrinix info.
        run("Steve /syrinix", "Alex /syrinix info");
        List<String> summary = List.of("chat: [SyriNix] Version 3.1.0",
                "chat: Systems: Skills, Smart Zombies, Cinematics, Blood Moon V3, Hordes, Survival Injuries, Parties",
                "chat: Commands: /skills | /stats | /party | /apocalypse | /survivalstatus");
        assertEquals(summary, news(steve));
        List<String> admin = news(alex);
        // An admin sees the three summary lines first, and the admin line is everything after
        // them.
        assertEquals(summary, admin.subList(0, 3));
        assertEquals(List.of("chat: Admin: /syrinix admin | /syrinix reload | /syrinix debug"), admin.subList(3, admin.size()));
    }

    @Test
    void tabSuggestsByPermissionAndOnlineNames() throws Exception {
        start();
        player("Amy");
        player("Bob");
        op("Alex");
        // The trailing space asks for suggestions for the next, still empty, argument. The party
        // invite case filters online names by the prefix "A", which leaves out Bob.
        run("tab Steve /syrinix ", "tab Alex /syrinix ", "tab Steve /party invite A");
        List<String> lines = printed().lines().toList();
        assertTrue(lines.contains("Steve | suggestions: info"));
        assertTrue(lines.contains("Alex | suggestions: info, reload, admin, debug, blood-moon, cinematic,"
                + " base-mark, base-repair, vehicle, faction-rep"));
        assertTrue(lines.contains("Steve | suggestions: Amy, Alex"));
    }

    @Test
    void reloadRereadsConfigAndMessagesForAdminsOnly() throws Exception {
        start();
        Player steve = player("Steve");
        player("Alex");
        // Both files are edited before any reload, so the running plugin keeps the old prefix and
        // a party limit of 4 until a reload succeeds.
        edit("messages.yml", "&cSyriNix&8]", "&cDeadLands&8]");
        edit("config.yml", "max-size: 4", "max-size: 1");
        // Steve's reload is refused, so the supply-drop announcement still carries the old
        // [SyriNix] prefix.
        run("Steve /syrinix reload", "/apocalypse start supply-drop", "/apocalypse stop");
        List<String> before = news(steve);
        assertEquals(DENIED, before.get(0));
        assertTrue(before.contains("chat: [SyriNix] A supply drop is incoming! Watch the sky."), before.toString());

        // The console has permission, so this reload succeeds. Afterwards the new prefix shows,
        // and a party of one already fills the new limit of 1, so the invite is refused.
        run("/syrinix reload", "/apocalypse start supply-drop", "Steve /party create", "Steve /party invite Alex");
        assertTrue(console().contains("SyriNix has been reloaded successfully."));
        List<String> after = news(steve);
        assertTrue(after.contains("chat: [DeadLands] A supply drop is incoming! Watch the sky."), after.toString());
        assertEquals("chat: Your party is full.", after.get(after.size() - 1));
    }

    @Test
    void debugTogglesDebugLinesOnTheConsole() throws Exception {
        start();
        Player alex = op("Alex");
        String line = "[SyriNix][DEBUG] Cannot start supply-drop: event already active.";
        // The second start fails because supply-drop is still running, and with debug on that
        // failure is logged.
        run("Alex /syrinix debug", "/apocalypse start supply-drop", "/apocalypse start supply-drop");
        assertTrue(news(alex).contains("chat: Debug mode: ENABLED"));
        assertTrue(plugin.getConfig().getBoolean("general.debug"));
        assertTrue(console().contains(line));

        // The supply-drop from the first half is still active, so this start fails the same way,
        // but with debug off the line is not printed.
        run("Alex /syrinix debug", "/apocalypse start supply-drop");
        assertTrue(news(alex).contains("chat: Debug mode: DISABLED"));
        assertFalse(plugin.getConfig().getBoolean("general.debug"));
        assertFalse(console().contains(line));
    }

    @Test
    void factionRepAddsReputationAndAnnouncesTheTier() throws Exception {
        // Friendly is lowered to 30 so that 25 + 5 reaches it in two steps.
        start(Map.of("factions.thresholds.friendly", 30));
        Player steve = player("Steve");
        Player alex = op("Alex");
        // faction-rep with no arguments adds 25 reputation to SURVIVORS.
        run("Steve /syrinix faction-rep survivors 100", "Alex /syrinix faction-rep");
        assertEquals(List.of(DENIED), news(steve));
        assertEquals(List.of("chat: +25 SURVIVORS reputation (25)"), news(alex));
        run("Alex /syrinix faction-rep survivors 5");
        assertEquals(List.of("chat: +5 SURVIVORS reputation (30)",
                "chat: SURVIVORS reputation advanced to FRIENDLY"), news(alex));
    }

    @Test
    void factionTiersFollowConfigFloorAtZeroAndAnnounceOnlyRises() throws Exception {
        start(Map.of("factions.thresholds.friendly", 10, "factions.thresholds.trusted", 20,
                "factions.thresholds.allied", 30));
        Player alex = op("Alex");
        run("Alex /syrinix faction-rep military 19");
        assertEquals(List.of("chat: +19 MILITARY reputation (19)",
                "chat: MILITARY reputation advanced to FRIENDLY"), news(alex));
        // 19 + 11 = 30 jumps past trusted at 20 to allied at 30, and only the tier reached is
        // announced.
        run("Alex /syrinix faction-rep military 11");
        assertEquals(List.of("chat: +11 MILITARY reputation (30)",
                "chat: MILITARY reputation advanced to ALLIED"), news(alex));
        // Reputation floors at 0 rather than -81, and the fall is not announced.
        run("Alex /syrinix faction-rep military -100");
        assertEquals(List.of("chat: +-100 MILITARY reputation (0)"), news(alex));
        // Climbing from 0 back to 10 crosses friendly again, so the rise is announced a second
        // time.
        run("Alex /syrinix faction-rep military 10");
        assertEquals(List.of("chat: +10 MILITARY reputation (10)",
                "chat: MILITARY reputation advanced to FRIENDLY"), news(alex));
    }

    @Test
    void survivalStatusShowsTheMetersToPlayersAndToTheConsoleNamingOne() throws Exception {
        start();
        Player steve = player("Steve");
        PlayerData data = plugin.getPlayerDataManager().getPlayerData(steve.getUniqueId());
        data.setThirst(7);
        // The temperature 31.46 is shown with one decimal as 31.5, and stamina 55.4 as a whole 55.
        data.setTemperature(31.46f);
        data.setStamina(55.4);
        data.setInfected(true);
        data.setInfectionProgress(40);
        List<String> status = List.of("[Survival Status] Steve", "💧 Thirst: 7/20 | 🌡 Temp: 31.5°C",
                "⚡ Stamina: 55/100 | ☣ Infected: 40%");
        run("Steve /survivalstatus");
        assertEquals(status.stream().map(s -> "chat: " + s).toList(), news(steve));
        // Drops console lines from startup so the next assertion sees only the status replies.
        console();
        // Naming a player from the console prints that player's status without the chat prefix.
        // Without a name the console is refused, since it has no meters of its own.
        run("/survivalstatus Steve", "/survivalstatus");
        assertEquals(List.of(status.get(0), status.get(1), status.get(2), "Only players can use this command."), console());
        run("/survivalstatus Nobody");
        assertEquals(List.of("Player not found."), console());
    }

    @Test
    void apocalypseShowsStatusToAllAndStartsAndStopsForAdmins() throws Exception {
        start();
        Player steve = player("Steve");
        Player alex = op("Alex");
        // Anyone may read the status, but start and stop need the admin permission.
        run("Steve /apocalypse", "Steve /apocalypse start toxic-rain", "Steve /apocalypse stop");
        assertEquals(List.of("chat: No apocalypse event is running.", DENIED, DENIED), news(steve));
        run("Alex /apocalypse start nope");
        assertEquals(List.of("chat: Unknown event: nope. Available: blood-moon, toxic-rain, zombie-horde, supply-drop"),
                news(alex));

        // Twenty ticks after the start, the status reads 4m 59s left.
        run("Alex /apocalypse start toxic-rain", "tick 20");
        assertTrue(news(alex).contains("chat: Event started: toxic-rain"));
        news(steve);
        run("Steve /apocalypse status");
        assertEquals(List.of("chat: [Apocalypse] Toxic Rain — 4m 59s left"), news(steve));

        run("Alex /apocalypse stop", "Steve /apocalypse");
        assertTrue(news(alex).contains("chat: Event stopped: Toxic Rain"));
        assertNull(plugin.getEventManager().getCurrentEvent());
        assertTrue(news(steve).contains("chat: No apocalypse event is running."));
    }

    @Test
    void partyCreateInviteAcceptListLeaveAndRefusals() throws Exception {
        // With a limit of two, the leader plus one member fills the party.
        start(Map.of("party.max-size", 2));
        Player steve = player("Steve");
        Player alex = player("Alex");
        Player bob = player("Bob");
        // The invite before create fails because Steve leads no party yet. The second create fails
        // because he is already in one.
        run("Steve /party invite Alex", "Steve /party create", "Steve /party create", "Steve /party invite Nobody");
        assertEquals(List.of("chat: Only a party leader can invite players.",
                "chat: Party created. Invite players with /party invite <player>.",
                "chat: You are already in a party.", "chat: Player not found."), news(steve));

        // Alex's first accept has no invite to take. After joining he is a member, not the leader,
        // so he cannot invite Bob.
        run("Alex /party accept", "Steve /party invite Alex", "Alex /party accept", "Alex /party invite Bob");
        assertEquals(List.of("chat: You have no pending party invite.",
                "chat: Steve invited you to their party. Type /party accept to join.",
                "chat: You joined Steve's party.", "chat: Only a party leader can invite players."), news(alex));
        // Re-inviting Alex fails because he already belongs to a party, and Bob is refused because
        // two members fill the limit. Steve's first expected line is the confirmation from the
        // earlier invite.
        run("Steve /party invite Alex", "Steve /party invite Bob", "Alex /party list");
        assertEquals(List.of("chat: Invited Alex to your party.", "chat: Alex is already in a party.",
                "chat: Your party is full."), news(steve));
        // The leader is marked with a star and each member with a dash.
        assertEquals(List.of("chat: ===== Party =====", "chat: ★ Steve", "chat: - Alex"), news(alex));

        // Alex leaving frees a place for Bob. When leader Steve then leaves, the party is
        // disbanded and Bob is left without one.
        run("Alex /party leave", "Steve /party invite Bob", "Bob /party accept", "Steve /party leave", "Bob /party list");
        assertEquals(List.of("chat: You left the party."), news(alex));
        assertEquals(List.of("chat: Invited Bob to your party.", "chat: You left and your party was disbanded."),
                news(steve));
        assertEquals(List.of("chat: Steve invited you to their party. Type /party accept to join.",
                "chat: You joined Steve's party.", "chat: Your party was disbanded because the leader left.",
                "chat: You are not in a party."), news(bob));
    }
}
