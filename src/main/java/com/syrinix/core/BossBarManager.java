/*
 * Shows, updates and hides named Adventure boss bars per player, keeping each bar in a two-level
 * map (player UUID, then bar name) so callers can reach it again by name. showBar replaces any bar
 * already under the same name, and the update methods change the stored bar in place. A repeating
 * server task started in the constructor drops bars whose deadline has passed, and shutdown
 * cancels that task and hides what is left. Bars that are never removed stay in the map until
 * shutdown.
 */
package com.syrinix.core;

import com.syrinix.SyriNixPlugin;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * BossBarManager — Gerencia barras de estado no topo da tela do jogador.
 *
 * NOTA: usa a API de BossBar do Adventure (BossBar.bossBar / player.showBossBar).
 * A cor vem do chamador.
 */
public class BossBarManager {

    private final SyriNixPlugin plugin;
    /**
     * Outer key is the player UUID and inner key is the bar name; an empty inner map is removed by
     * cleanupExpired, not by removeBar.
     */
    private final Map<UUID, Map<String, BarEntry>> activeBars = new ConcurrentHashMap<>();
    private BukkitTask cleanupTask;

    /**
     * expiresAt is an absolute System.currentTimeMillis() time; 0 means the bar never expires,
     * which is why isExpired checks expiresAt > 0 first.
     */
    private record BarEntry(BossBar bar, long expiresAt) {
        boolean isExpired() {
            return expiresAt > 0 && System.currentTimeMillis() > expiresAt;
        }
    }

    public BossBarManager(SyriNixPlugin plugin) {
        // The timer is scheduled through the Bukkit scheduler, so cleanupExpired runs on the main
        // server thread and a bar can stay visible up to about two seconds past its deadline.
        this.plugin = plugin;
        // Cleanup task: checks expiration every 2 seconds
        this.cleanupTask = plugin.getServer().getScheduler()
                .runTaskTimer(plugin, this::cleanupExpired, 40L, 40L);
    }

    // ──────────────────────────────────────────────────────────────
    // CORE API
    // ──────────────────────────────────────────────────────────────

    /**
     * Mostra (ou substitui) uma boss bar nomeada para um jogador.
     *
     * @param player     jogador alvo
     * @param name       identificador único da barra
     * @param title      título exibido (aceita cores via &)
     * @param progress   progresso de 0.0 a 1.0
     * @param color      cor da boss bar (ex: BossBar.Color.GREEN)
     * @param overlay    estilo da barra
     * @param durationMs duração em milissegundos (0 = permanente)
     */
    public void showBar(Player player, String name, String title, float progress,
                        BossBar.Color color, BossBar.Overlay overlay, long durationMs) {
        UUID uuid = player.getUniqueId();
        // Hiding and dropping any bar already under this name first keeps the old bar from staying
        // on screen when it is replaced.
        removeBar(player, name);

        // Legacy '&' codes in the title are turned into Adventure formatting.
        Component titleComponent = LegacyComponentSerializer.legacyAmpersand().deserialize(title);
        // Progress is clamped to the 0..1 range the bar accepts, so 1.5 becomes 1.0 and -0.2
        // becomes 0.0.
        BossBar bar = BossBar.bossBar(
                titleComponent,
                Math.max(0.0f, Math.min(1.0f, progress)),
                color,
                overlay
        );
        player.showBossBar(bar);

        // Example: durationMs 5000 at time T gives expiresAt T+5000, and the bar is hidden on the
        // first sweep after that; 0 or a negative duration gives a permanent bar.
        long expiresAt = durationMs > 0 ? System.currentTimeMillis() + durationMs : 0L;
        activeBars.computeIfAbsent(uuid, k -> new ConcurrentHashMap<>())
                .put(name, new BarEntry(bar, expiresAt));
    }

    public void showTemporary(Player player, String name, String title, float progress,
                              BossBar.Color color, long durationMs) {
        showBar(player, name, title, progress, color, BossBar.Overlay.PROGRESS, durationMs);
    }

    public void showPermanent(Player player, String name, String title, float progress,
                              BossBar.Color color) {
        showBar(player, name, title, progress, color, BossBar.Overlay.PROGRESS, 0L);
    }

    /**
     * Does nothing if no bar with this name is stored; the deadline is left as it was, so updating
     * never extends the bar's life.
     */
    public void updateBar(Player player, String name, String title, float progress) {
        Map<String, BarEntry> bars = activeBars.get(player.getUniqueId());
        if (bars == null) return;
        BarEntry entry = bars.get(name);
        if (entry == null) return;

        // Changing the Adventure bar pushes the new title and progress to players already viewing
        // it, so no re-show is needed.
        entry.bar().name(LegacyComponentSerializer.legacyAmpersand().deserialize(title));
        entry.bar().progress(Math.max(0.0f, Math.min(1.0f, progress)));
    }

    public void updateColor(Player player, String name, BossBar.Color color) {
        Map<String, BarEntry> bars = activeBars.get(player.getUniqueId());
        if (bars == null) return;
        BarEntry entry = bars.get(name);
        if (entry == null) return;

        entry.bar().color(color);
    }

    public void updateProgress(Player player, String name, float progress) {
        Map<String, BarEntry> bars = activeBars.get(player.getUniqueId());
        if (bars == null) return;
        BarEntry entry = bars.get(name);
        if (entry == null) return;

        entry.bar().progress(Math.max(0.0f, Math.min(1.0f, progress)));
    }

    public void removeBar(Player player, String name) {
        Map<String, BarEntry> bars = activeBars.get(player.getUniqueId());
        if (bars == null) return;

        BarEntry removed = bars.remove(name);
        if (removed != null) {
            player.hideBossBar(removed.bar());
        }
    }

    public void removeAllBars(Player player) {
        // The whole per-player map is taken out at once, so every bar of this player is hidden and
        // forgotten together.
        Map<String, BarEntry> bars = activeBars.remove(player.getUniqueId());
        if (bars == null) return;
        for (BarEntry entry : bars.values()) {
            player.hideBossBar(entry.bar());
        }
    }

    public boolean hasBar(Player player, String name) {
        Map<String, BarEntry> bars = activeBars.get(player.getUniqueId());
        return bars != null && bars.containsKey(name);
    }

    // ──────────────────────────────────────────────────────────────
    // CLEANUP TASK
    // ──────────────────────────────────────────────────────────────

    private void cleanupExpired() {
        for (Map.Entry<UUID, Map<String, BarEntry>> playerEntry : activeBars.entrySet()) {
            UUID uuid = playerEntry.getKey();
            // The player may have logged off; the expired entry is still dropped, but hideBossBar
            // is only called while they are online.
            Player player = plugin.getServer().getPlayer(uuid);
            Map<String, BarEntry> bars = playerEntry.getValue();

            Iterator<Map.Entry<String, BarEntry>> it = bars.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, BarEntry> barEntry = it.next();
                if (barEntry.getValue().isExpired()) {
                    if (player != null && player.isOnline()) {
                        player.hideBossBar(barEntry.getValue().bar());
                    }
                    // Removing through the iterator is allowed here because ConcurrentHashMap
                    // iterators are weakly consistent and do not throw on concurrent change.
                    it.remove();
                }
            }

            // Limpa lista vazia
            if (bars.isEmpty()) {
                // Dropping empty per-player maps keeps activeBars from growing with one entry for
                // every player who ever had a bar.
                activeBars.remove(uuid);
            }
        }
    }

    // ──────────────────────────────────────────────────────────────
    // CLEANUP
    // ──────────────────────────────────────────────────────────────

    public void shutdown() {
        // Cancelling first stops the timer from sweeping the map while it is being emptied below.
        if (cleanupTask != null) cleanupTask.cancel();

        for (Map.Entry<UUID, Map<String, BarEntry>> playerEntry : activeBars.entrySet()) {
            Player player = plugin.getServer().getPlayer(playerEntry.getKey());
            if (player == null || !player.isOnline()) continue;
            for (BarEntry entry : playerEntry.getValue().values()) {
                player.hideBossBar(entry.bar());
            }
        }
        activeBars.clear();
    }
}
