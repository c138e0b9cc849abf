// Stand-in for Minecraft's EntitySelector (the game is not available here).
package net.minecraft.commands.arguments.selector;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

/** A parsed target: {@code @s}, {@code @p} (the source, else the first player), {@code @a}, a player name or a UUID. */
public class EntitySelector {
    private final String text;

    public EntitySelector(String text) {
        this.text = text;
    }

    /** The online players this selector names for the given source. */
    public List<ServerPlayer> findPlayers(CommandSourceStack source) {
        PlayerList list = source.getServer().getPlayerList();
        ServerPlayer self = source.getPlayer();
        List<ServerPlayer> out = new ArrayList<>();
        switch (text) {
            case "@a" -> out.addAll(list.getPlayers());
            case "@s" -> {
                if (self != null) out.add(self);
            }
            // The game picks the player nearest the source's position, not the first one listed.
            case "@p" -> {
                if (self != null) out.add(self);
                else if (!list.getPlayers().isEmpty()) out.add(list.getPlayers().get(0));
            }
            default -> {
                ServerPlayer p = list.getPlayerByName(text);
                if (p == null && text.length() == 36) {
                    try {
                        p = list.getPlayer(UUID.fromString(text));
                    } catch (IllegalArgumentException ignored) {
                        // neither a name nor a UUID online
                    }
                }
                if (p != null) out.add(p);
            }
        }
        return out;
    }
}
