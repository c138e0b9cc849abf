// Stand-in for FTB Teams' TeamEvent (FTB Teams is not available here).
package dev.ftb.mods.ftbteams.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import dev.ftb.mods.ftbteams.api.Team;

/** Base of the team events, and the hooks listeners register on. */
public class TeamEvent {
    /** A player moved from one team to another (joined or left a party). */
    public static final Hook<PlayerChangedTeamEvent> PLAYER_CHANGED = new Hook<>();
    /** A player logged in and has been attached to their team. */
    public static final Hook<PlayerLoggedInAfterTeamEvent> PLAYER_LOGGED_IN = new Hook<>();

    private final Team team;

    public TeamEvent(Team team) {
        this.team = team;
    }

    public Team getTeam() {
        return team;
    }

    /** Listeners of one kind of team event, called in registration order. */
    public static final class Hook<T> {
        private final List<Consumer<T>> listeners = new ArrayList<>();

        public void register(Consumer<T> listener) {
            listeners.add(listener);
        }

        public void post(T event) {
            listeners.forEach(listener -> listener.accept(event));
        }
    }
}
