/*
 * Caches PlayerData by UUID and reads and writes each player as a separate YAML file under the
 * plugin's playerdata folder. getPlayerData loads from disk or creates a new record on first use,
 * and later calls return the cached object. Saving writes only identity, counters and skills, and
 * loading reads back only the six known skills, filling defaults for missing keys. unloadPlayer
 * saves before evicting, so the next access reloads from the file.
 */
package com.syrinix.data;

import com.syrinix.SyriNixPlugin;
import com.syrinix.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * PlayerDataManager — Cache em memoria + persistencia por jogador em YAML.
 *
 * Uso:
 *   PlayerData data = dataManager.getOrCreate(player.getUniqueId(), player.getName());
 *   dataManager.savePlayerData(player.getUniqueId());
 */
public class PlayerDataManager {

    private final SyriNixPlugin plugin;
    private final File dataFolder;
    private final Map<UUID, PlayerData> cache = new ConcurrentHashMap<>();

    public PlayerDataManager(SyriNixPlugin plugin) {
        this.plugin = plugin;
        // Each player is stored as <uuid>.yml inside this folder; a failed mkdirs is only logged,
        // so later saves to the folder may fail with an IOException.
        this.dataFolder = new File(plugin.getDataFolder(), "playerdata");
        if (!dataFolder.exists() && !dataFolder.mkdirs()) {
            Logger.warn("Could not create playerdata directory: " + dataFolder.getAbsolutePath());
        }
    }

    // ──────────────────────────────────────────────────────────────
    // API PUBLICA
    // ──────────────────────────────────────────────────────────────

    /**
     * Retorna o PlayerData do jogador, carregando do disco ou criando um novo se necessario.
     */
    public PlayerData getPlayerData(UUID uuid) {
        // The load runs inside computeIfAbsent, so the disk is read only once per UUID while the
        // player stays cached.
        return cache.computeIfAbsent(uuid, id -> {
            // Carrega do arquivo se existir
            PlayerData loaded = loadFromFile(id);
            if (loaded != null) return loaded;

            // Cria novo
            Logger.debug("Creating new PlayerData for " + id);
            // A brand-new record keeps "Unknown" as its name until getOrCreate sets the real one.
            return new PlayerData(id, "Unknown");
        });
    }

    /**
     * Conveniencia: retorna PlayerData e atualiza lastKnownName.
     */
    public PlayerData getOrCreate(UUID uuid, String name) {
        PlayerData data = getPlayerData(uuid);
        data.setLastKnownName(name);
        return data;
    }

    /**
     * Salva o PlayerData de um jogador especifico em disco.
     */
    public void savePlayerData(UUID uuid) {
        PlayerData data = cache.get(uuid);
        if (data == null) return;
        // A UUID that is not cached is skipped, so nothing is written for players never loaded.
        saveToFile(data);
    }

    /**
     * Salva todos os PlayerData em cache em disco.
     */
    public synchronized void saveAllData() {
        // Itera sobre uma copia do cache
        Map<UUID, PlayerData> snapshot = Map.copyOf(cache);
        // Iterating a copy lets other threads add or remove cache entries while the files are
        // written.
        for (PlayerData data : snapshot.values()) {
            saveToFile(data);
        }
    }

    /**
     * Carrega todos os PlayerData do disco para o cache.
     */
    public void loadAllData() {
        File[] files = dataFolder.listFiles((dir, name) -> name.endsWith(".yml"));
        if (files == null) return;

        for (File file : files) {
            // Turns a file name such as <uuid>.yml back into the UUID string; names that do not
            // parse are logged and skipped.
            String uuidStr = file.getName().replace(".yml", "");
            try {
                UUID uuid = UUID.fromString(uuidStr);
                PlayerData data = loadFromFile(uuid);
                if (data != null) {
                    // put replaces any entry already cached for this UUID with the copy read from
                    // disk.
                    cache.put(uuid, data);
                }
            } catch (IllegalArgumentException e) {
                Logger.warn("Invalid UUID file in playerdata: " + file.getName());
            }
        }
        Logger.debug("Loaded data for " + cache.size() + " players at startup.");
    }

    /**
     * Remove o PlayerData do cache (jogador saiu do servidor).
     */
    public void unloadPlayer(UUID uuid) {
        // Salva antes de remover
        savePlayerData(uuid);
        // Removed only after saving, so the next getPlayerData call reloads what was just written.
        cache.remove(uuid);
        Logger.debug("Unloaded data for " + uuid);
    }

    public Map<UUID, PlayerData> getCache() {
        // Returns the live cache, so callers see and can change it directly.
        return cache;
    }

    // ──────────────────────────────────────────────────────────────
    // PERSISTENCIA
    // ──────────────────────────────────────────────────────────────

    private void saveToFile(PlayerData data) {
        // Each save builds a fresh configuration and overwrites the whole file, so keys not set
        // below are not kept.
        File file = new File(dataFolder, data.getUuid().toString() + ".yml");
        YamlConfiguration config = new YamlConfiguration();

        config.set("uuid",      data.getUuid().toString());
        config.set("name",      data.getLastKnownName());
        config.set("firstJoin", data.getFirstJoinTime());
        config.set("ticksPlayed", data.getTicksPlayed());
        config.set("stats.zombieKills",    data.getZombieKills());
        config.set("stats.eventsSurvived", data.getEventsSurvived());

        // Salva skills
        for (Map.Entry<String, Integer> entry : data.getSkillLevels().entrySet()) {
            // Skills are stored as skills.<name>.level and skills.<name>.xp, the paths
            // loadFromFile reads.
            config.set("skills." + entry.getKey() + ".level", entry.getValue());
        }
        for (Map.Entry<String, Double> entry : data.getSkillXp().entrySet()) {
            config.set("skills." + entry.getKey() + ".xp", entry.getValue());
        }

        try {
            config.save(file);
        } catch (IOException e) {
            // A failed write is only logged; the caller carries on and the data stays in memory.
            Logger.error("Failed to save data for " + data.getLastKnownName() + ": " + e.getMessage());
        }
    }

    private PlayerData loadFromFile(UUID uuid) {
        File file = new File(dataFolder, uuid.toString() + ".yml");
        // A missing file returns null, which getPlayerData takes as the signal to create a new
        // record.
        if (!file.exists()) return null;

        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        String name = config.getString("name", "Unknown");

        PlayerData data = new PlayerData(uuid, name);
        // A file without firstJoin gets the current time, the same value a new player would get.
        data.setFirstJoinTime(config.getLong("firstJoin", System.currentTimeMillis()));
        data.setTicksPlayed(config.getLong("ticksPlayed", 0));
        data.setZombieKills(config.getInt("stats.zombieKills", 0));
        data.setEventsSurvived(config.getInt("stats.eventsSurvived", 0));

        // Carrega skills
        String[] skills = {"mining", "farming", "combat", "survival", "woodcutting", "fishing"};
        // Only these six skill names are read back, so any other skill saved in the file is
        // ignored; a missing level reads as 1 and missing XP as 0.
        for (String skill : skills) {
            int level = config.getInt("skills." + skill + ".level", 1);
            double xp = config.getDouble("skills." + skill + ".xp", 0.0);
            data.setSkillLevel(skill, level);
            data.setSkillXp(skill, xp);
        }

        Logger.debug("Loaded data for " + name + " (" + uuid + ")");
        return data;
    }
}
