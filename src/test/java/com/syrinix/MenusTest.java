/*
 * Tests the inventory menus: the admin panel, the skills menu and the stats menu, plus their text
 * forms. Menus are opened by commands and used by clicking slots. An opened menu appears in a
 * player's messages as a title line followed by one line per filled slot, and lore reads one
 * slot's item from the open top inventory as plain text. With /skills and /stats, a plain player
 * who names someone else still gets their own data, an admin gets the named player's data, and an
 * unknown name sends the admin to their own menu.
 */
package com.syrinix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import com.syrinix.data.PlayerData;

class MenusTest extends PluginTest {

    String event() {
        var current = plugin.getEventManager().getCurrentEvent();
        return current == null ? null : current.getId();
    }

    List<String> lore(Player player, int slot) {
        ItemStack item = player.getOpenInventory().getTopInventory().getItem(slot);
        // Strips formatting from each lore line so tests compare plain text.
        return item.getItemMeta().lore().stream().map(Server::plain).toList();
    }

    @Test
    void adminPanelStartsAndStopsEventsReloadsTogglesDebugAndCloses() throws Exception {
        start();
        Player steve = player("Steve");
        Player alex = op("Alex");
        // panel opens the same admin menu as admin.
        run("Steve /syrinix admin", "Alex /syrinix panel");
        assertEquals(List.of("chat: You don't have permission to do that."), news(steve));
        assertEquals(List.of("menu: ⚙ Admin Panel", "  slot 10: Blood Moon", "  slot 12: Toxic Rain",
                "  slot 14: Zombie Horde", "  slot 16: Supply Drop", "  slot 20: Reload Config", "  slot 22: Debug: OFF",
                "  slot 24: ⚠ Stop All Events", "  slot 31: Plugin Status", "  slot 40: Close"), news(alex));

        // Clicking an event's slot starts that event when nothing is running, and clicking the
        // same slot stops it while it is active.
        run("click Alex 12");
        assertEquals("toxic-rain", event());
        assertTrue(news(alex).contains("chat: [SyriNix] Event started: toxic-rain"));
        // The panel redraws after the click, so the slot's lore and the status item reflect the
        // running event.
        assertTrue(lore(alex, 12).contains("✔ ACTIVE (click to stop)"));
        assertTrue(lore(alex, 31).contains("Active Event: Toxic Rain"));
        run("click Alex 12");
        assertNull(event());
        assertTrue(news(alex).contains("chat: [SyriNix] Event stopped: toxic-rain"));

        run("click Alex 16");
        assertEquals("supply-drop", event());
        // Stop All Events ends the supply-drop started from slot 16.
        run("click Alex 24");
        assertNull(event());
        assertTrue(news(alex).contains("chat: [SyriNix] All events stopped."));

        // The debug toggle redraws the panel, which is why the slot-22 line appears again, now
        // showing ON.
        run("click Alex 22");
        assertTrue(plugin.getConfig().getBoolean("general.debug"));
        assertTrue(news(alex).containsAll(List.of("chat: [SyriNix] Debug mode: ENABLED", "  slot 22: Debug: ON")));
        // Reload rereads the config, so general.debug returns to false, and the panel closes.
        run("click Alex 20");
        assertFalse(plugin.getConfig().getBoolean("general.debug"));
        assertTrue(news(alex).contains("chat: [SyriNix] Configuration reloaded!"));
        assertNull(alex.getOpenInventory());

        // Clicking the status item leaves the menu open.
        run("Alex /syrinix admin", "click Alex 31");
        assertNotNull(alex.getOpenInventory().getTopInventory().getItem(31));
        run("click Alex 40");
        assertNull(alex.getOpenInventory());
        // After the menu closes, the player's own inventory is empty, so no menu item ended up in
        // it.
        assertTrue(Arrays.stream(alex.getInventory().getContents()).allMatch(Objects::isNull));
    }

    @Test
    void skillsMenuAndTextForSelfAndForOthersByAdmins() throws Exception {
        start();
        Player steve = player("Steve");
        Player alex = op("Alex");
        PlayerData data = plugin.getPlayerDataManager().getPlayerData(steve.getUniqueId());
        data.setSkillLevel("mining", 7);
        // The 119.6 XP is shown rounded, as 120.
        data.setSkillXp("mining", 119.6);

        // Steve is not an admin, so naming Alex still shows Steve's own skills under "Your
        // Skills".
        run("Steve /skills Alex");
        assertEquals(List.of("menu: ⚔ Your Skills", "  slot 11: Mining", "  slot 13: Farming", "  slot 15: Combat",
                "  slot 20: Survival", "  slot 22: Woodcutting", "  slot 24: Fishing", "  slot 31: Total Power",
                "  slot 40: Close"), news(steve));
        assertTrue(lore(steve, 11).containsAll(List.of("Level: 7 / 50", "XP: 120 / 450", "▸ Next perk at level 10")));
        // The combined level of 12 is mining's 7 plus 1 for each of the other five skills.
        assertTrue(lore(steve, 31).contains("Combined Level: 12"));

        run("Steve /skills text Alex");
        List<String> text = List.of("chat: ===== Steve's Skills =====", "chat: Mining: Level 7 (120/450 XP)",
                "chat: Farming: Level 1 (0/150 XP)", "chat: Combat: Level 1 (0/150 XP)",
                "chat: Survival: Level 1 (0/150 XP)", "chat: Woodcutting: Level 1 (0/150 XP)",
                "chat: Fishing: Level 1 (0/150 XP)");
        assertEquals(text, news(steve));
        // An admin who names Steve sees exactly Steve's text.
        run("Alex /skills text Steve");
        assertEquals(text, news(alex));

        run("Alex /skills Steve");
        assertEquals("menu: ⚔ Steve's Skills", news(alex).get(0));
        assertTrue(lore(alex, 11).contains("Level: 7 / 50"));
        // With an unknown name, the menu falls back to Alex's own skills after a notice, while the
        // text form only reports that the player was not found.
        run("Alex /skills Nobody", "Alex /skills text Nobody");
        List<String> unknown = news(alex);
        assertEquals(List.of("chat: Player not found. Opening your skills instead.", "menu: ⚔ Your Skills"),
                unknown.subList(0, 2));
        assertEquals("chat: Player not found.", unknown.get(unknown.size() - 1));
    }

    @Test
    void statsMenuAndTextForSelfAndForOthersByAdmins() throws Exception {
        start();
        Player steve = player("Steve");
        Player alex = op("Alex");
        PlayerData data = plugin.getPlayerDataManager().getPlayerData(steve.getUniqueId());
        data.setZombieKills(12);
        data.setEventsSurvived(3);
        // 50,000 ticks at 24,000 ticks per Minecraft day gives 2 whole days.
        data.setTicksPlayed(50_000);
        data.setThirst(5);
        data.setInfected(true);
        data.setInfectionProgress(40);

        // With infection set, slot 24 is titled ☣ INFECTED and its lore carries the 40% progress.
        run("Steve /stats Alex");
        assertEquals(List.of("menu: ☠ Survival Stats", "  slot 11: Zombie Kills", "  slot 13: Events Survived",
                "  slot 15: Days Survived", "  slot 20: 💧 Thirst", "  slot 22: 🌡 Temperature", "  slot 24: ☣ INFECTED",
                "  slot 31: Steve", "  slot 40: Close"), news(steve));
        assertTrue(lore(steve, 11).contains("Total Kills: 12"));
        // Ticks are printed with thousands separators.
        assertTrue(lore(steve, 15).containsAll(List.of("Days: 2", "Ticks Played: 50,000")));
        assertTrue(lore(steve, 20).contains("Current: 5 / 20"));
        assertTrue(lore(steve, 24).contains("Progress: 40%"));

        run("Steve /stats text Alex");
        List<String> text = List.of("chat: ===== Steve's Survival Stats =====", "chat: Zombie Kills: 12",
                "chat: Events Survived: 3", "chat: Days Survived: 2");
        assertEquals(text, news(steve));
        run("Alex /stats text Steve");
        assertEquals(text, news(alex));
        run("Alex /stats Steve");
        assertEquals("menu: ☠ Steve's Stats", news(alex).get(0));
        assertTrue(lore(alex, 13).contains("Events: 3"));
        // An unknown name opens the admin's own stats after a notice.
        run("Alex /stats Nobody");
        assertEquals(List.of("chat: Player not found. Opening your stats instead.", "menu: ☠ Survival Stats"),
                news(alex).subList(0, 2));
    }
}
