/*
 * Checks that per-player data is written to disk and read back: created when a player joins, saved
 * on the auto-save timer, on quit and when the plugin is disabled, and loaded into the cache on
 * the next start. The files sit in the plugin's playerdata folder and are named by UUID. A file
 * whose name is not a UUID is skipped and a message is logged.
 */
package com.syrinix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import com.syrinix.data.PlayerData;

class PlayerDataTest extends PluginTest {

    private File file(UUID uuid) {
        // The YAML file for one player, named after the UUID's string form.
        return new File(folder, "plugins/SyriNix/playerdata/" + uuid + ".yml");
    }

    private PlayerData loaded(UUID uuid) {
        // Reads the cache directly instead of going through getPlayerData.
        return plugin.getPlayerDataManager().getCache().get(uuid);
    }

    @Test
    void dataIsCreatedOnJoinSavedOnQuitTimerAndStopAndLoadedOnStart() throws Exception {
        // An interval of 5 shows up below as a first save after 100 ticks.
        start(Map.of("general.auto-save-interval", 5));
        Player steve = player("Steve");
        UUID id = steve.getUniqueId();
        PlayerData data = plugin.getPlayerDataManager().getPlayerData(id);
        assertEquals("Steve", data.getLastKnownName());
        data.setSkillLevel("mining", 7);
        run("tick 99");
        assertFalse(file(id).exists());
        // The 100th tick triggers the save, which writes the mining level set above.
        run("tick 1");
        assertEquals(7, YamlConfiguration.loadConfiguration(file(id)).getInt("skills.mining.level"));

        // 100 + 2300 = 2400 ticks played are saved when Steve quits, and his entry leaves the
        // cache.
        run("tick 2300", "quit Steve");
        assertEquals(2400, YamlConfiguration.loadConfiguration(file(id)).getLong("ticksPlayed"));
        assertFalse(plugin.getPlayerDataManager().getCache().containsKey(id));

        UUID alex = player("Alex").getUniqueId();
        plugin.getPlayerDataManager().getPlayerData(alex).setZombieKills(3);
        // Disabling the plugin saves the data of players still online, here Alex.
        host.disable();
        assertEquals(3, YamlConfiguration.loadConfiguration(file(alex)).getInt("stats.zombieKills"));

        // The fresh start loads the saved files of Steve, who is offline, and of Alex.
        start();
        assertEquals("Steve", loaded(id).getLastKnownName());
        assertEquals(7, loaded(id).getSkillLevel("mining"));
        assertEquals(3, loaded(alex).getZombieKills());
    }

    @Test
    void saveAndLoadKeepEveryStoredFieldAndSkipBadFileNames() throws Exception {
        start();
        UUID id = player("Steve").getUniqueId();
        PlayerData data = plugin.getPlayerDataManager().getPlayerData(id);
        data.setSkillLevel("woodcutting", 12);
        data.setSkillXp("fishing", 33.5);
        data.setZombieKills(4);
        data.setEventsSurvived(2);
        // Fixed values so that each one can be compared exactly after the reload.
        data.setFirstJoinTime(1234567890123L);
        data.setTicksPlayed(98765);
        Files.writeString(new File(folder, "plugins/SyriNix/playerdata/not-a-uuid.yml").toPath(), "name: Bad\n");
        host.disable();

        start();
        // Only Steve's file loads; the file with the bad name is skipped.
        assertEquals(1, plugin.getPlayerDataManager().getCache().size());
        PlayerData back = loaded(id);
        assertEquals(12, back.getSkillLevel("woodcutting"));
        // Only XP was set for fishing, so its level stays at 1.
        assertEquals(1, back.getSkillLevel("fishing"));
        assertEquals(33.5, back.getSkillXp("fishing"));
        assertEquals(4, back.getZombieKills());
        assertEquals(2, back.getEventsSurvived());
        assertEquals(1234567890123L, back.getFirstJoinTime());
        assertEquals(98765, back.getTicksPlayed());
        assertTrue(printed().contains("Invalid UUID file in playerdata: not-a-uuid.yml"));
    }
}
