package com.syrinix.multiplayer;

import com.syrinix.SyriNixPlugin;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Parties are kept in memory only, so they are lost on restart. A player belongs to at most one
 * party, and a party never grows past party.max-size members, the leader included.
 */
public class PartyManager {

    public enum InviteResult { INVITED, NOT_LEADER, ALREADY_IN_PARTY, PARTY_FULL }

    public enum AcceptResult { JOINED, NO_INVITE, ALREADY_IN_PARTY, PARTY_FULL }

    private final SyriNixPlugin plugin;
    /** Every member, leader included, mapped to their party. */
    private final Map<UUID, Party> parties = new HashMap<>();
    /** Invited player → inviting party. A newer invite replaces an older one. */
    private final Map<UUID, Party> invites = new HashMap<>();
    private int maxSize;

    public PartyManager(SyriNixPlugin plugin) {
        this.plugin = plugin;
        loadConfig();
    }

    /**
     * A lower maximum applies to later invites and accepts only. Members already in a party stay.
     */
    public void loadConfig() {
        this.maxSize = plugin.getConfig().getInt("party.max-size", 4);
    }

    public Party getParty(UUID player) {
        return parties.get(player);
    }

    /** False when the player is already in a party. */
    public boolean createParty(UUID leader) {
        if (parties.containsKey(leader)) return false;
        parties.put(leader, new Party(leader));
        return true;
    }

    /**
     * Only a leader may invite, only a player who is in no party, and only while the party is not
     * full.
     */
    public InviteResult invite(UUID leader, UUID target) {
        Party party = parties.get(leader);
        if (party == null || !party.getLeader().equals(leader)) return InviteResult.NOT_LEADER;
        if (parties.containsKey(target)) return InviteResult.ALREADY_IN_PARTY;
        if (isFull(party)) return InviteResult.PARTY_FULL;
        invites.put(target, party);
        return InviteResult.INVITED;
    }

    /**
     * The invite is removed whether or not the join succeeds. A player who joined or created a
     * party after being invited cannot accept.
     */
    public AcceptResult accept(UUID player) {
        Party party = invites.remove(player);
        if (party == null) return AcceptResult.NO_INVITE;
        if (parties.containsKey(player)) return AcceptResult.ALREADY_IN_PARTY;
        if (isFull(party)) return AcceptResult.PARTY_FULL;
        party.members.add(player);
        parties.put(player, party);
        return AcceptResult.JOINED;
    }

    /**
     * Returns the party left, or null when the player is in none. When the leader leaves, the
     * party is disbanded: all members are removed and its pending invites are dropped. The returned
     * party still lists its members then, so they can be told.
     */
    public Party leave(UUID player) {
        Party party = parties.remove(player);
        if (party == null) return null;
        if (party.getLeader().equals(player)) {
            for (UUID member : party.getMembers()) {
                parties.remove(member);
            }
            invites.values().removeIf(invited -> invited == party);
        } else {
            party.members.remove(player);
        }
        return party;
    }

    private boolean isFull(Party party) {
        return party.getMembers().size() >= maxSize;
    }

    /**
     * Members are kept in join order, the leader first.
     */
    public static class Party {

        private final UUID leader;
        private final Set<UUID> members = new LinkedHashSet<>();

        private Party(UUID leader) {
            this.leader = leader;
            members.add(leader);
        }

        public UUID getLeader() { return leader; }
        public Set<UUID> getMembers() { return members; }
    }
}
