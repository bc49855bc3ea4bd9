/*
 * Checks the plug-in's start and stop. Enabling writes its config and message files and answers
 * the info command. Disabling writes each player's data to a YAML file named by UUID, including
 * the rewards of a world event that is still running at the stop.
 */
package com.syrinix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import com.syrinix.data.PlayerData;

class StartStopTest extends PluginTest {

    @Test
    void enableWritesFilesAndAnswersInfoThenDisableSavesPlayers() throws Exception {
        start();
        File data = new File(folder, "plugins/SyriNix");
        assertTrue(new File(data, "config.yml").isFile());
        assertTrue(new File(data, "messages.yml").isFile());

        Player steve = player("Steve");
        run("Steve /syrinix info");
        assertTrue(news(steve).contains("chat: [SyriNix] Version 3.1.0"));

        host.disable();
        // Reads the file that disable wrote under playerdata, named by the player's UUID.
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(
                new File(data, "playerdata/" + steve.getUniqueId() + ".yml"));
        assertEquals("Steve", saved.getString("name"));
    }

    @Test
    void rewardsOfAnEventRunningAtStopAreSaved() throws Exception {
        start();
        Player steve = op("Steve");
        // The op is needed to run /apocalypse; five ticks leave the toxic rain running when
        // disable is called.
        run("Steve /apocalypse start toxic-rain", "tick 5");
        host.disable();

        // The second start loads the stored file back into the cache; 40 survival XP and one
        // survived event are the toxic rain reward seen in the world events tests.
        start();
        PlayerData back = plugin.getPlayerDataManager().getCache().get(steve.getUniqueId());
        assertEquals(40.0, back.getSkillXp("survival"));
        assertEquals(1, back.getEventsSurvived());
    }
}
