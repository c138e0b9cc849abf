/*
 * Carries a batch of definition edits from the client to the server, where handle applies them
 * through EditorService and answers with one StationFeedbackPayload. The handler first checks that
 * the sender is a server player allowed to edit, then dispatches on the action. A research save
 * passes the whole map in one call, while category saves and both kinds of delete go entry by
 * entry. Deletes use only the keys, so their string values are ignored.
 */
package dev.brarorel.researchit.network;

import dev.brarorel.researchit.ResearchIt;
import dev.brarorel.researchit.editor.EditorService;

import io.netty.buffer.ByteBuf;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client → server: one definition-editing action with a batch of entries. The {@link Action} selects
 * whether {@code entries} are research definitions or category definitions and whether it saves or deletes them.
 */
public record EditorActionPayload(Action action, Map<ResourceLocation, String> entries) implements CustomPacketPayload {

    public static final Type<EditorActionPayload> TYPE = new Type<>(ResearchIt.id("editor_action"));

    /**
     * Actions travel as their ordinal, and on decode Math.floorMod wraps any integer into range:
     * with four actions, 5 becomes index 1 (DELETE_RESEARCH) and -1 becomes index 3
     * (DELETE_CATEGORY). Entries decode into a LinkedHashMap, which keeps wire order, and each
     * value is capped at 256 * 1024 = 262144 characters.
     */
    public static final StreamCodec<ByteBuf, EditorActionPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT.map(i -> Action.values()[Math.floorMod(i, Action.values().length)], Enum::ordinal),
            EditorActionPayload::action,
            ByteBufCodecs.map(LinkedHashMap::new, ResourceLocation.STREAM_CODEC, ByteBufCodecs.stringUtf8(256 * 1024)),
            EditorActionPayload::entries,
            EditorActionPayload::new);

    public enum Action { SAVE_RESEARCH, DELETE_RESEARCH, SAVE_CATEGORY, DELETE_CATEGORY }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(EditorActionPayload payload, IPayloadContext ctx) {
        // The work is queued onto the main thread, so the editor service and the player's
        // connection are used from there rather than from the network thread.
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) {
                return;
            }
            if (!EditorService.canEdit(player)) {
                ModNetwork.send(player, new StationFeedbackPayload(
                        Component.translatable("researchit.editor.no_permission"), false));
                return;
            }

            // Stays null when every call succeeds. When several entries fail, the reported message
            // is the one from the last failing entry, and earlier errors are dropped.
            Component error = null;
            switch (payload.action()) {
                case SAVE_RESEARCH -> error = EditorService.saveResearch(player, payload.entries());
                case DELETE_RESEARCH -> {
                    for (ResourceLocation id : payload.entries().keySet()) {
                        Component e = EditorService.deleteResearch(player, id);
                        if (e != null) {
                            error = e;
                        }
                    }
                }
                case SAVE_CATEGORY -> {
                    for (Map.Entry<ResourceLocation, String> e : payload.entries().entrySet()) {
                        Component err = EditorService.saveCategory(player, e.getKey(), e.getValue());
                        if (err != null) {
                            error = err;
                        }
                    }
                }
                case DELETE_CATEGORY -> {
                    for (ResourceLocation id : payload.entries().keySet()) {
                        Component e = EditorService.deleteCategory(player, id);
                        if (e != null) {
                            error = e;
                        }
                    }
                }
            }
            // One reply covers the whole batch. Success is true only when no error was recorded,
            // and in that case the generic saved message is shown.
            ModNetwork.send(player, new StationFeedbackPayload(
                    error != null ? error : Component.translatable("researchit.editor.saved"), error == null));
        });
    }
}
