// Stand-in for FTB Teams' Team (FTB Teams is not available here).
package dev.ftb.mods.ftbteams.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * A team: a player's own team (its id is the player's UUID, the player its only member) or a party made by
 * {@link TeamManager#createParty}. Members are changed through the {@link TeamManager}.
 */
public class Team {
    private final MinecraftServer server;
    private final UUID id;
    private final boolean party;
    private final String name;
    UUID owner;
    final Set<UUID> members = new LinkedHashSet<>();

    Team(MinecraftServer server, UUID id, boolean party, String name, UUID owner) {
        this.server = server;
        this.id = id;
        this.party = party;
        this.name = name;
        this.owner = owner;
        members.add(owner);
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isPartyTeam() {
        return party;
    }

    public UUID getOwner() {
        return owner;
    }

    public Set<UUID> getMembers() {
        return Set.copyOf(members);
    }

    /** The members who are on the server now. */
    public Collection<ServerPlayer> getOnlineMembers() {
        List<ServerPlayer> online = new ArrayList<>();
        for (UUID member : members) {
            ServerPlayer p = server.getPlayerList().getPlayer(member);
            if (p != null) {
                online.add(p);
            }
        }
        return online;
    }
}
