/*
 * Bukkit plugin entry point that builds every manager and GUI, wires them into the server, and
 * tears them down again. onEnable runs in a fixed order: write default files, construct managers
 * (player data loaded early), publish them in ServiceRegistry keyed by class, register listeners
 * and commands, then start repeating tasks. onDisable reverses this: it cancels scheduled work,
 * stops or restores world systems, saves player data and empties the registry. Other code reaches
 * the managers through the getters, the static getInstance(), or ServiceRegistry.
 * reloadPluginConfiguration re-reads config.yml and asks each manager to reload its settings.
 */
package com.syrinix;

import com.syrinix.ai.ZombieAIManager;
import com.syrinix.commands.ApocalypseCommand;
import com.syrinix.commands.MainCommand;
import com.syrinix.commands.PartyCommand;
import com.syrinix.commands.SkillsCommand;
import com.syrinix.commands.StatsCommand;
import com.syrinix.commands.StatusCommand;
import com.syrinix.core.BossBarManager;
import com.syrinix.core.ServiceRegistry;
import com.syrinix.data.PlayerDataManager;
import com.syrinix.events.EventManager;
import com.syrinix.gui.AdminGui;
import com.syrinix.gui.GuiManager;
import com.syrinix.gui.SkillsGui;
import com.syrinix.gui.StatsGui;
import com.syrinix.listeners.CombatListener;
import com.syrinix.listeners.EnvironmentListener;
import com.syrinix.listeners.PlayerJoinListener;
import com.syrinix.listeners.SkillListener;
import com.syrinix.listeners.SurvivalMechanicsListener;
import com.syrinix.listeners.BaseVehicleListener;
import com.syrinix.listeners.ZombieListener;
import com.syrinix.manager.BaseManager;
import com.syrinix.manager.CinematicManager;
import com.syrinix.manager.EnemyRegistry;
import com.syrinix.manager.FactionManager;
import com.syrinix.manager.HordeManager;
import com.syrinix.manager.RadiationZoneManager;
import com.syrinix.manager.SurvivalManager;
import com.syrinix.manager.VehicleManager;
import com.syrinix.managers.MessageManager;
import com.syrinix.mechanics.InfectionManager;
import com.syrinix.mechanics.StaminaManager;
import com.syrinix.mechanics.TemperatureManager;
import com.syrinix.mechanics.ThirstManager;
import com.syrinix.multiplayer.PartyManager;
import com.syrinix.skills.SkillManager;
import com.syrinix.utils.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabExecutor;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * SyriNixPlugin — Main plugin entry point.
 */
public class SyriNixPlugin extends JavaPlugin {

    /**
     * Assigned as the very first step of onEnable, before any manager is built, so getInstance()
     * already returns this object while the constructors below run.
     */
    private static SyriNixPlugin instance;

    // ── Core Managers ──
    private MessageManager messageManager;
    /**
     * Filled by loadAllData during enable, written back by the auto-save timer and once more in
     * onDisable.
     */
    private PlayerDataManager playerDataManager;
    private BossBarManager bossBarManager;
    private GuiManager guiManager;
    private SkillManager skillManager;
    private ZombieAIManager zombieAIManager;
    private EventManager eventManager;
    private TemperatureManager temperatureManager;
    private ThirstManager thirstManager;
    private InfectionManager infectionManager;
    private StaminaManager staminaManager;
    private SurvivalManager survivalManager;
    private PartyManager partyManager;

    // ── World Systems ──
    private CinematicManager cinematicManager;
    private HordeManager hordeManager;
    private EnemyRegistry enemyRegistry;
    private BaseManager baseManager;
    private FactionManager factionManager;
    private VehicleManager vehicleManager;
    private RadiationZoneManager radiationZoneManager;

    // ── GUI instances ──
    private SkillsGui skillsGui;
    private StatsGui statsGui;
    private AdminGui adminGui;

    /**
     * Steps depend on their order: files exist before managers read them, every field is set
     * before registration, and tasks start only after listeners and commands are in place.
     */
    @Override
    public void onEnable() {
        instance = this;

        printBanner();

        // Each call copies a bundled file into the data folder only if it is absent; the false
        // argument keeps an existing messages.yml instead of overwriting edits.
        saveDefaultConfig();
        saveResource("messages.yml", false);

        // ── Initialize core services ──
        messageManager = new MessageManager(this);
        bossBarManager = new BossBarManager(this);
        guiManager = new GuiManager();
        playerDataManager = new PlayerDataManager(this);
        // Data is loaded before any listener is registered, so no event handler from this plugin
        // can fire while player data is still unloaded.
        playerDataManager.loadAllData();

        // ── Initialize skill and enemy managers ──
        skillManager = new SkillManager(this);
        enemyRegistry = new EnemyRegistry(this);

        // ── Initialize world systems ──
        cinematicManager = new CinematicManager(this);
        hordeManager = new HordeManager(this);
        baseManager = new BaseManager(this);
        factionManager = new FactionManager(this);
        vehicleManager = new VehicleManager(this);
        radiationZoneManager = new RadiationZoneManager(this);

        // ── Zombie AI ──
        zombieAIManager = new ZombieAIManager(this);

        // ── Event Manager ──
        eventManager = new EventManager(this);

        // ── Survival mechanics ──
        temperatureManager = new TemperatureManager(this);
        thirstManager = new ThirstManager(this);
        infectionManager = new InfectionManager(this);
        staminaManager = new StaminaManager(this);
        survivalManager = new SurvivalManager(this);

        // ── Multiplayer ──
        partyManager = new PartyManager(this);

        // ── GUI instances ──
        skillsGui = new SkillsGui(this);
        statsGui = new StatsGui(this);
        adminGui = new AdminGui(this);

        // ── Register ──
        registerServices();
        // registerServices runs only after every field is assigned, so ServiceRegistry holds no
        // entries while the constructors above execute; a lookup made in a constructor happens
        // before these registrations.
        registerListeners();
        registerCommands();
        // Repeating tasks start last, once listeners, commands and the registry are all populated.
        startTasks();

        checkSoftDependencies();

        Logger.info("&aSyriNixPlugin v" + getPluginMeta().getVersion() + " enabled successfully!");
        Logger.info("&7Survival awaits. Good luck, survivor.");
    }

    @Override
    public void onDisable() {
        // Cancelling first stops the auto-save timer and the managers' repeating tasks from
        // starting new runs while the systems below shut down and the final save is made.
        getServer().getScheduler().cancelTasks(this);

        // Each call is null-guarded because Bukkit also invokes onDisable when onEnable throws
        // partway, leaving later fields unassigned.
        if (bossBarManager != null) bossBarManager.shutdown();

        if (cinematicManager != null) cinematicManager.restoreAll();
        if (hordeManager != null) hordeManager.cleanup();
        if (baseManager != null) baseManager.stopTask();
        if (radiationZoneManager != null) radiationZoneManager.stopTask();

        if (eventManager != null) eventManager.stopAllEvents();

        // Player data is saved after the other systems have stopped, so the final save is the last
        // change made to it.
        if (playerDataManager != null) {
            playerDataManager.saveAllData();
            Logger.info("Player data saved successfully.");
        }

        // Cleared last so shutdown code above can still resolve services; a later enable registers
        // fresh instances.
        ServiceRegistry.clear();
        Logger.info("SyriNixPlugin disabled. Stay alive.");
    }

    /**
     * Keys each instance by its class, so a second registration under the same class is decided by
     * ServiceRegistry, not here.
     */
    private void registerServices() {
        ServiceRegistry.register(SyriNixPlugin.class, this);
        ServiceRegistry.register(MessageManager.class, messageManager);
        ServiceRegistry.register(BossBarManager.class, bossBarManager);
        ServiceRegistry.register(GuiManager.class, guiManager);
        ServiceRegistry.register(PlayerDataManager.class, playerDataManager);
        ServiceRegistry.register(SkillManager.class, skillManager);
        ServiceRegistry.register(EnemyRegistry.class, enemyRegistry);
        ServiceRegistry.register(CinematicManager.class, cinematicManager);
        ServiceRegistry.register(HordeManager.class, hordeManager);
        ServiceRegistry.register(BaseManager.class, baseManager);
        ServiceRegistry.register(FactionManager.class, factionManager);
        ServiceRegistry.register(VehicleManager.class, vehicleManager);
        ServiceRegistry.register(RadiationZoneManager.class, radiationZoneManager);
        ServiceRegistry.register(ZombieAIManager.class, zombieAIManager);
        ServiceRegistry.register(EventManager.class, eventManager);
        ServiceRegistry.register(TemperatureManager.class, temperatureManager);
        ServiceRegistry.register(ThirstManager.class, thirstManager);
        ServiceRegistry.register(InfectionManager.class, infectionManager);
        ServiceRegistry.register(StaminaManager.class, staminaManager);
        ServiceRegistry.register(SurvivalManager.class, survivalManager);
        ServiceRegistry.register(PartyManager.class, partyManager);
    }

    private void registerListeners() {
        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(new PlayerJoinListener(this), this);
        pm.registerEvents(new SkillListener(this), this);
        pm.registerEvents(new ZombieListener(this), this);
        pm.registerEvents(new CombatListener(this), this);
        pm.registerEvents(new SurvivalMechanicsListener(this), this);
        pm.registerEvents(new EnvironmentListener(this), this);
        pm.registerEvents(new BaseVehicleListener(this), this);
        // GuiManager is itself a Listener (registerEvents requires one), so the single shared
        // instance both tracks GUIs and receives their events.
        pm.registerEvents(guiManager, this);
        Logger.debug("Registered all event listeners.");
    }

    private void registerCommands() {
        // Main command
        registerCommand("syrinix", new MainCommand(this));

        // Dedicated command executors
        registerCommand("skills", new SkillsCommand(this));
        registerCommand("apocalypse", new ApocalypseCommand(this));
        registerCommand("stats", new StatsCommand(this));
        registerCommand("survivalstatus", new StatusCommand(this));
        registerCommand("party", new PartyCommand(this));

        Logger.debug("Registered all commands.");
    }

    /**
     * Looks up the command declared in plugin.yml and binds one object as both executor and tab
     * completer, which is why every argument must be a TabExecutor.
     */
    private void registerCommand(String name, TabExecutor executor) {
        PluginCommand command = getCommand(name);
        // A command missing from plugin.yml only logs a warning; the remaining commands are still
        // registered.
        if (command == null) {
            Logger.warn("Command '" + name + "' is missing from plugin.yml — skipping registration.");
            return;
        }
        command.setExecutor(executor);
        command.setTabCompleter(executor);
    }

    /** Reload all configurations. */
    public void reloadPluginConfiguration() {
        // Must precede the manager calls so each loadConfig sees the freshly read config.yml
        // rather than the cached copy.
        reloadConfig();
        messageManager.loadMessages();
        skillManager.loadConfig();
        zombieAIManager.loadConfig();
        temperatureManager.loadConfig();
        thirstManager.loadConfig();
        infectionManager.loadConfig();
        staminaManager.loadConfig();
        survivalManager.loadConfig();
        cinematicManager.loadConfig();
        hordeManager.loadConfig();
        enemyRegistry.loadConfig();
        baseManager.loadConfig();
        factionManager.loadConfig();
        vehicleManager.loadConfig();
        radiationZoneManager.loadConfig();
        partyManager.loadConfig();
    }

    private void startTasks() {
        // The interval is in seconds and Bukkit schedules in ticks (20 per second); with the
        // default 300, both the first delay and the period are 300 * 20 = 6000 ticks, i.e. five
        // minutes. The long multiplier keeps the product in long arithmetic.
        int saveInterval = getConfig().getInt("general.auto-save-interval", 300);
        if (getConfig().getBoolean("general.auto-save", true)) {
            // The timer runs off the main server thread, so saveAllData executes concurrently with
            // gameplay code touching player data.
            getServer().getScheduler().runTaskTimerAsynchronously(this, () -> {
                playerDataManager.saveAllData();
            }, saveInterval * 20L, saveInterval * 20L);
        }

        // Each manager schedules its own repeating work; all of these are stopped by the
        // cancelTasks call in onDisable.
        eventManager.startAutoTriggerTask();
        temperatureManager.startTask();
        thirstManager.startTask();
        infectionManager.startTask();
        zombieAIManager.startTask();

        hordeManager.startTask();
        baseManager.startTask();
        radiationZoneManager.startTask();

        staminaManager.startTask();
        survivalManager.startTask();

        Logger.debug("All repeating tasks started.");
    }

    /**
     * Only detects and logs the presence of PlaceholderAPI and Vault; nothing is hooked into
     * either plugin here.
     */
    private void checkSoftDependencies() {
        if (getServer().getPluginManager().getPlugin("PlaceholderAPI") != null) {
            Logger.info("&aPlaceholderAPI found! Registering placeholders...");
        }
        if (getServer().getPluginManager().getPlugin("Vault") != null) {
            Logger.info("&aVault found! Economy integration enabled.");
        }
    }

    /**
     * Uses the plugin's own Bukkit logger directly rather than the Logger utility, so these lines
     * carry no colour-code prefixes.
     */
    private void printBanner() {
        getLogger().info("========================================");
        getLogger().info("  SMART SURVIVAL RPG v3.1");
        getLogger().info("  Cinematics | Bases | Factions | Vehicles");
        getLogger().info("========================================");
    }

    // ── Getters ──
    public static SyriNixPlugin getInstance() { return instance; }
    public PlayerDataManager getPlayerDataManager() { return playerDataManager; }
    public MessageManager getMessageManager() { return messageManager; }
    public BossBarManager getBossBarManager() { return bossBarManager; }
    public GuiManager getGuiManager() { return guiManager; }
    public SkillManager getSkillManager() { return skillManager; }
    public ZombieAIManager getZombieAIManager() { return zombieAIManager; }
    public EventManager getEventManager() { return eventManager; }
    public CinematicManager getCinematicManager() { return cinematicManager; }
    public HordeManager getHordeManager() { return hordeManager; }
    public EnemyRegistry getEnemyRegistry() { return enemyRegistry; }
    public BaseManager getBaseManager() { return baseManager; }
    public FactionManager getFactionManager() { return factionManager; }
    public VehicleManager getVehicleManager() { return vehicleManager; }
    public RadiationZoneManager getRadiationZoneManager() { return radiationZoneManager; }
    public TemperatureManager getTemperatureManager() { return temperatureManager; }
    public ThirstManager getThirstManager() { return thirstManager; }
    public InfectionManager getInfectionManager() { return infectionManager; }
    public StaminaManager getStaminaManager() { return staminaManager; }
    public SurvivalManager getSurvivalManager() { return survivalManager; }
    public PartyManager getPartyManager() { return partyManager; }
    public SkillsGui getSkillsGui() { return skillsGui; }
    public StatsGui getStatsGui() { return statsGui; }
    public AdminGui getAdminGui() { return adminGui; }
}
