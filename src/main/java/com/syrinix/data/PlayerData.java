/*
 * Holds one player's state: skill levels and XP, persisted counters, first-join time, and survival
 * values such as thirst, infection, bleeding and radiation. The survival fields are kept only in
 * memory, and several of their setters clamp input to a fixed range. Skill names are lower-cased
 * on every per-skill read and write so lookups ignore case.
 */
package com.syrinix.data;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PlayerData {

    private final UUID uuid;
    private String lastKnownName;

    // Progress
    private Map<String, Integer> skillLevels = new HashMap<>();
    private Map<String, Double> skillXp = new HashMap<>();

    // Stats
    private int zombieKills = 0;
    private int eventsSurvived = 0;
    private long ticksPlayed = 0;

    // Metadata
    private long firstJoinTime = 0;

    // Survival (transientes — não persistidos entre restarts)
    private transient int thirst = 20;
    /**
     * The survival fields are never written by PlayerDataManager.saveToFile, so they go back to
     * these start values whenever the object is rebuilt.
     */
    private transient float temperature = 20.0f;
    private transient boolean infected = false;
    private transient int infectionProgress = 0;
    private transient double stamina = 100.0;
    private transient int bleedingStacks = 0;
    private transient int bleedingSecondsRemaining = 0;
    private transient double radiation = 0.0;

    public PlayerData(UUID uuid, String name) {
        this.uuid = uuid;
        this.lastKnownName = name;
        // Set to now for a new player; PlayerDataManager.loadFromFile overwrites it with the saved
        // value.
        this.firstJoinTime = System.currentTimeMillis();
        initializeSkills();
    }

    /**
     * Seeds the six known skills at level 1 with 0 XP, so each of them has an entry before any XP
     * is earned.
     */
    private void initializeSkills() {
        String[] skills = {"mining", "farming", "combat", "survival", "woodcutting", "fishing"};
        for (String skill : skills) {
            skillLevels.put(skill, 1);
            skillXp.put(skill, 0.0);
        }
    }

    // ============ SKILL ============
    public int getSkillLevel(String skill) {
        // A skill with no entry reads as level 1, matching the seeded default.
        return skillLevels.getOrDefault(skill.toLowerCase(), 1);
    }

    public void setSkillLevel(String skill, int level) {
        skillLevels.put(skill.toLowerCase(), level);
    }

    public double getSkillXp(String skill) {
        return skillXp.getOrDefault(skill.toLowerCase(), 0.0);
    }

    public void setSkillXp(String skill, double xp) {
        skillXp.put(skill.toLowerCase(), xp);
    }

    public void addSkillXp(String skill, double xp) {
        // merge adds to the current XP, or stores xp as-is when the skill has no entry yet.
        skillXp.merge(skill.toLowerCase(), xp, Double::sum);
    }

    // ============ STATS ============
    public void incrementZombieKills() {
        zombieKills++;
    }

    public void incrementEventsSurvived() {
        eventsSurvived++;
    }

    public void addTicksPlayed(long ticks) {
        ticksPlayed += ticks;
    }

    public int getDaysSurvived() {
        // Integer division by the 24000 ticks of a Minecraft day, so 50000 ticks gives 2 days.
        return (int)(ticksPlayed / 24000L);
    }

    // ============ GETTERS / SETTERS ============
    public UUID getUuid() {
        return uuid;
    }

    public String getLastKnownName() {
        return lastKnownName;
    }

    public void setLastKnownName(String name) {
        this.lastKnownName = name;
    }

    public int getZombieKills() {
        return zombieKills;
    }

    public void setZombieKills(int kills) {
        this.zombieKills = kills;
    }

    public int getEventsSurvived() {
        return eventsSurvived;
    }

    public void setEventsSurvived(int events) {
        this.eventsSurvived = events;
    }

    public long getTicksPlayed() {
        return ticksPlayed;
    }

    public void setTicksPlayed(long ticks) {
        this.ticksPlayed = ticks;
    }

    public long getFirstJoinTime() {
        return firstJoinTime;
    }

    public void setFirstJoinTime(long time) {
        this.firstJoinTime = time;
    }

    public int getThirst() {
        return thirst;
    }

    public void setThirst(int thirst) {
        // Clamped to 0..20; setThirst(25) stores 20 and setThirst(-3) stores 0.
        this.thirst = Math.max(0, Math.min(20, thirst));
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temp) {
        this.temperature = temp;
    }

    public boolean isInfected() {
        return infected;
    }

    public void setInfected(boolean infected) {
        this.infected = infected;
    }

    public int getInfectionProgress() {
        return infectionProgress;
    }

    public void setInfectionProgress(int progress) {
        // Clamped to 0..100.
        this.infectionProgress = Math.max(0, Math.min(100, progress));
    }

    public double getStamina() {
        return stamina;
    }

    public void setStamina(double stamina) {
        // Only a floor of 0 is applied; there is no upper limit.
        this.stamina = Math.max(0, stamina);
    }

    public int getBleedingStacks() {
        return bleedingStacks;
    }

    public void setBleedingStacks(int bleedingStacks) {
        this.bleedingStacks = Math.max(0, bleedingStacks);
    }

    public int getBleedingSecondsRemaining() {
        return bleedingSecondsRemaining;
    }

    public void setBleedingSecondsRemaining(int seconds) {
        this.bleedingSecondsRemaining = Math.max(0, seconds);
    }

    public double getRadiation() {
        return radiation;
    }

    public void setRadiation(double radiation) {
        // Clamped to 0..100, like infection progress.
        this.radiation = Math.max(0, Math.min(100, radiation));
    }

    public Map<String, Integer> getSkillLevels() {
        // Returns the live map, so changes made through it change this object.
        return skillLevels;
    }

    public void setSkillLevels(Map<String, Integer> levels) {
        // The map is stored as given; its keys must already be lower case, because the per-skill
        // getters lower-case the name before looking it up.
        this.skillLevels = levels;
    }

    public Map<String, Double> getSkillXp() {
        return skillXp;
    }

    public void setSkillXpMap(Map<String, Double> xp) {
        this.skillXp = xp;
    }
}
