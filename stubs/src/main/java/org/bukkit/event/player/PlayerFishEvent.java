// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerFishEvent extends PlayerCancellableEvent {
    public enum State { FISHING, CAUGHT_FISH, CAUGHT_ENTITY, REEL_IN }

    private final State state;

    public PlayerFishEvent(Player player, State state) {
        super(player);
        this.state = state;
    }

    public State getState() { return state; }
}
