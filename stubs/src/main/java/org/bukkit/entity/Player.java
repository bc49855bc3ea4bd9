// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.WorldBorder;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/**
 * A connected player. What the player is shown (chat, action bar, titles, boss bars, menus) is
 * kept as plain text lines in {@link #shown()} and handed to the server's output. A player
 * whose health reaches zero respawns at once at the world spawn.
 */
public class Player extends HumanEntity implements CommandSender {
    private final Server server;
    private final List<String> shown = new ArrayList<>();
    private final List<BossBar> bossBars = new ArrayList<>();
    private boolean online = true;
    private boolean allowFlight;
    private boolean flying;
    private boolean sprinting;
    private Entity spectatorTarget;
    private WorldBorder worldBorder;

    public Player(Server server, String name, Location location) {
        super(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), location);
        this.server = server;
    }

    // ── What the player is shown ──

    private void show(String line) {
        shown.add(line);
        server.print(getName() + " | " + line);
    }

    /** Every line shown to this player so far, oldest first. */
    public List<String> shown() { return shown; }

    /** The boss bars on the player's screen now. */
    public List<BossBar> bossBars() { return bossBars; }

    @Override
    public void sendMessage(Component message) { show("chat: " + Server.plain(message)); }

    @Override
    public void sendActionBar(Component message) { show("action bar: " + Server.plain(message)); }

    @Override
    public void showTitle(Title title) {
        show("title: " + Server.plain(title.title()) + " / " + Server.plain(title.subtitle()));
    }

    @Override
    public void showBossBar(BossBar bar) {
        if (bossBars.contains(bar)) return;
        bossBars.add(bar);
        show("boss bar: " + Server.plain(bar.name()));
    }

    @Override
    public void hideBossBar(BossBar bar) { bossBars.remove(bar); }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        InventoryView view = super.openInventory(inventory);
        show("menu: " + Server.plain(inventory.title()));
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            Component name = item == null ? null : item.getItemMeta().displayName();
            if (item != null && (name == null || !Server.plain(name).isBlank())) {
                show("  slot " + slot + ": " + (name == null ? item.getType().name() : Server.plain(name)));
            }
        }
        return view;
    }

    // ── Permissions and connection ──

    @Override
    public boolean isOp() { return server.isOp(getName()); }

    public void setOp(boolean op) { server.setOp(getName(), op); }

    @Override
    public boolean hasPermission(String permission) { return server.hasPermission(this, permission); }

    public boolean isOnline() { return online; }

    public void setOnline(boolean online) { this.online = online; }

    @Override
    public boolean isValid() { return online && !isDead(); }

    // ── Movement and state ──

    public boolean getAllowFlight() { return allowFlight; }
    public void setAllowFlight(boolean allow) { this.allowFlight = allow; }
    public boolean isFlying() { return flying; }
    public void setFlying(boolean flying) { this.flying = flying; }
    public boolean isGliding() { return false; }
    public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }
    public boolean isSneaking() { return false; }
    public Entity getSpectatorTarget() { return spectatorTarget; }
    public void setSpectatorTarget(Entity target) { this.spectatorTarget = target; }
    public WorldBorder getWorldBorder() { return worldBorder; }
    public void setWorldBorder(WorldBorder border) { this.worldBorder = border; }
    public void leaveVehicle() { }

    /** Rain reaches the player during a storm when no block stands above their head. */
    public boolean isInRain() {
        Location at = getLocation();
        return getWorld().hasStorm() && getWorld().getHighestBlockYAt(at) < at.getY() + 1;
    }

    /** The first non-air block along the line of sight from the eyes, within the distance. */
    public Block getTargetBlockExact(int maxDistance) {
        Location eye = getLocation().add(0, 1.62, 0);
        Vector step = eye.getDirection().multiply(0.05);
        for (double travelled = 0; travelled <= maxDistance; travelled += 0.05) {
            Block block = eye.getBlock();
            if (!block.getType().isAir()) return block;
            eye.add(step);
        }
        return null;
    }

    @Override
    public void damage(double amount, Entity source) {
        if (getGameMode() == GameMode.CREATIVE || getGameMode() == GameMode.SPECTATOR) return;
        super.damage(amount, source);
    }

    @Override
    protected void die() {
        super.die();
        show("died");
        revive();
        teleport(getWorld().getSpawnLocation());
        Bukkit.getPluginManager().callEvent(new PlayerRespawnEvent(this));
    }

    // ── Sounds and particles are not played or drawn by the stand-in ──

    public void playSound(Location location, Sound sound, float volume, float pitch) { }

    public void spawnParticle(Particle particle, Location location, int count, double... offsetsAndSpeed) { }

    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                                  double offsetZ, double speed, T data) { }
}
