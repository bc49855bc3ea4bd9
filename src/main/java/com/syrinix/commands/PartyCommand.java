/*
 * Turns a player's /party subcommands into calls on PartyManager and turns each result into chat
 * replies. Replies go to the sender, and for invites and disbanding also to other online players.
 * The switches over InviteResult and AcceptResult name every constant, so each outcome gets its
 * own message. nameOf turns member UUIDs into names for the join reply and the member list,
 * whether the member is online or offline.
 */
package com.syrinix.commands;

import com.syrinix.SyriNixPlugin;
import com.syrinix.multiplayer.PartyManager;

import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Players only. Party rules live in PartyManager; this class parses arguments and replies.
 */
public class PartyCommand extends AbstractPluginCommand {

    public PartyCommand(SyriNixPlugin plugin) {
        super(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // When requirePlayer rejects the sender, the method still returns true, so no usage text
        // is added.
        if (!requirePlayer(sender)) return true;
        // This cast depends on requirePlayer having passed just above.
        Player player = (Player) sender;
        PartyManager parties = plugin.getPartyManager();

        // No argument lists the party, the same as "list".
        String sub = args.length == 0 ? "list" : args[0].toLowerCase();
        switch (sub) {
            case "create" -> {
                // Returns false for any player already in a party, whether they lead it or are a
                // member.
                if (!parties.createParty(player.getUniqueId())) {
                    send(sender, "&cYou are already in a party.");
                    return true;
                }
                send(sender, "&aParty created. Invite players with &f/" + label + " invite <player>&a.");
            }
            case "invite" -> {
                if (args.length < 2) {
                    send(sender, usage(label));
                    return true;
                }
                // Needs the whole name of a player who is online. A partial name or an offline
                // player gives "Player not found".
                Player target = Bukkit.getPlayerExact(args[1]);
                if (target == null) {
                    send(sender, "&cPlayer not found.");
                    return true;
                }
                // Leadership is checked before the target. A leader who invites themselves gets
                // ALREADY_IN_PARTY, because the leader is stored in the party map.
                switch (parties.invite(player.getUniqueId(), target.getUniqueId())) {
                    case NOT_LEADER -> send(sender, "&cOnly a party leader can invite players.");
                    case ALREADY_IN_PARTY -> send(sender, "&c" + target.getName() + " is already in a party.");
                    case PARTY_FULL -> send(sender, "&cYour party is full.");
                    case INVITED -> {
                        send(sender, "&aInvited &f" + target.getName() + "&a to your party.");
                        // Only the target is told. The invite is held by PartyManager, and a newer
                        // invite from another party replaces it.
                        send(target, "&f" + player.getName() + " &einvited you to their party. Type &f/party accept &eto join.");
                    }
                }
            }
            case "accept" -> {
                switch (parties.accept(player.getUniqueId())) {
                    case NO_INVITE -> send(sender, "&cYou have no pending party invite.");
                    case ALREADY_IN_PARTY -> send(sender, "&cYou are already in a party.");
                    case PARTY_FULL -> send(sender, "&cThat party is full.");
                    // After JOINED, getParty returns the party just joined, so its leader's name
                    // is shown.
                    case JOINED -> send(sender, "&aYou joined &f" + nameOf(parties.getParty(player.getUniqueId()).getLeader()) + "&a's party.");
                }
            }
            case "leave" -> {
                // By the time this returns, the player has already been removed. If they led the
                // party, every member has been removed too, before any reply below.
                PartyManager.Party party = parties.leave(player.getUniqueId());
                if (party == null) {
                    send(sender, "&cYou are not in a party.");
                    return true;
                }
                // When a member who is not the leader leaves, only that member gets a reply. The
                // others are not told.
                if (!party.getLeader().equals(player.getUniqueId())) {
                    send(sender, "&eYou left the party.");
                    return true;
                }
                // The leader left, so the party is gone. Members who are offline are not told.
                send(sender, "&eYou left and your party was disbanded.");
                // The returned party still lists every member, the leader included, so the equals
                // check skips the leader, who was already told above.
                for (UUID member : party.getMembers()) {
                    Player online = Bukkit.getPlayer(member);
                    if (online != null && !member.equals(player.getUniqueId())) {
                        send(online, "&cYour party was disbanded because the leader left.");
                    }
                }
            }
            case "list" -> {
                PartyManager.Party party = parties.getParty(player.getUniqueId());
                if (party == null) {
                    send(sender, "&cYou are not in a party.");
                    return true;
                }
                send(sender, "&8&m=====&r &6&lParty &r&8&m=====");
                // Members are listed in join order, so the leader, marked with a star, comes
                // first.
                for (UUID member : party.getMembers()) {
                    String marker = member.equals(party.getLeader()) ? "&6★ " : "&7- ";
                    send(sender, marker + "&f" + nameOf(member));
                }
            }
            default -> send(sender, usage(label));
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            // All five subcommands are suggested to every player, since none of them needs a
            // permission.
            return filter(List.of("create", "invite", "accept", "leave", "list"), args[0]);
        }
        if (args.length == 2 && args[0].equalsIgnoreCase("invite")) {
            // Suggests the names of everyone online for "invite", the sender included.
            return filter(Bukkit.getOnlinePlayers().stream().map(Player::getName).toList(), args[1]);
        }
        return List.of();
    }

    /**
     * The label is the alias typed, so the usage line uses the same command name.
     */
    private String usage(String label) {
        return "&cUsage: /" + label + " <create|invite <player>|accept|leave|list>";
    }

    /**
     * Online players show their current name. Offline members show the name stored in their
     * player data.
     */
    private String nameOf(UUID uuid) {
        // Used for the leader's name after joining and for each line of the member list.
        Player online = Bukkit.getPlayer(uuid);
        if (online != null) return online.getName();
        return plugin.getPlayerDataManager().getPlayerData(uuid).getLastKnownName();
    }
}
