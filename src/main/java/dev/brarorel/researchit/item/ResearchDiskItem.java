/*
 * A disk item whose stack may hold a research id in a data component. Its name, enchantment glint
 * and tooltip reflect the stamped research, and using it on the server grants that research once
 * checks pass. forResearch builds stamped stacks, research() resolves the id for display, and
 * use() asks ResearchProgress whether the grant goes ahead before consuming the disk.
 */
package dev.brarorel.researchit.item;

import dev.brarorel.researchit.progress.ResearchProgress;
import dev.brarorel.researchit.registry.ModDataComponents;
import dev.brarorel.researchit.registry.ModItems;
import dev.brarorel.researchit.registry.ModSounds;
import dev.brarorel.researchit.research.Research;
import dev.brarorel.researchit.research.ResearchRegistry;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * An item that may carry a research id (stamped in {@link ModDataComponents#RESEARCH}). Using a
 * stamped disk grants that research to the player if its dependencies are met; a blank disk does
 * nothing.
 */
public class ResearchDiskItem extends Item {

    public ResearchDiskItem(Properties props) {
        super(props);
    }

    /** A disk carrying a specific research. */
    public static ItemStack forResearch(ResourceLocation id) {
        ItemStack stack = new ItemStack(ModItems.RESEARCH_DISK.get());
        stack.set(ModDataComponents.RESEARCH.get(), id);
        return stack;
    }

    /** The research stamped on this disk, or {@code null} if it is blank or unknown. */
    @Nullable
    private static Research research(ItemStack stack, boolean client) {
        ResourceLocation id = stack.get(ModDataComponents.RESEARCH.get());
        if (id == null) {
            return null;
        }
        Research r = ResearchRegistry.get(client).get(id);
        // When the requested side's registry lacks the id, the other side's registry is tried. For
        // example, client=true with an id present only in the server registry returns the server's
        // entry; the result is null only when neither side has it.
        return r != null ? r : ResearchRegistry.get(!client).get(id);
    }

    @Override
    public Component getName(ItemStack stack) {
        Research r = research(stack, true);
        if (r != null) {
            // The translation receives the research title as its argument.
            return Component.translatable("item.researchit.research_disk.named", r.title());
        }
        return super.getName(stack);
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        // Glint depends only on the component being present, so a disk stamped with an unknown id
        // still glints even though its name and tooltip treat it as blank.
        return stack.has(ModDataComponents.RESEARCH.get());
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        ResourceLocation id = stack.get(ModDataComponents.RESEARCH.get());
        if (id == null) {
            // Pass lets a blank disk fall through to other use handling.
            return InteractionResultHolder.pass(stack);
        }
        if (level.isClientSide) {
            // The client reports success without any checks; the checks and the grant happen only
            // on the server.
            return InteractionResultHolder.success(stack);
        }
        // This is not the client side, so the player here is a server player.
        ServerPlayer sp = (ServerPlayer) player;
        Research r = ResearchRegistry.server().get(id);
        // Checks run in a fixed order: unknown id, then already completed, then unmet
        // dependencies. Each failure shows an action-bar message and returns the stack unchanged.
        if (r == null) {
            sp.displayClientMessage(Component.translatable("researchit.disk.unknown", id.toString())
                    .withStyle(ChatFormatting.RED), true);
            return InteractionResultHolder.fail(stack);
        }
        // A player who already knows this learns nothing from it and nothing is used up.
        if (ResearchProgress.isCompleted(sp, id)) {
            sp.displayClientMessage(Component.translatable("researchit.disk.known")
                    .withStyle(ChatFormatting.YELLOW), true);
            return InteractionResultHolder.fail(stack);
        }
        if (!ResearchProgress.dependenciesMet(sp.server, sp.getUUID(), r)) {
            sp.displayClientMessage(Component.translatable("researchit.disk.dependencies")
                    .withStyle(ChatFormatting.RED), true);
            return InteractionResultHolder.fail(stack);
        }
        ResearchProgress.grant(sp, id, true);
        // A null player makes the sound reach every nearby player, the user included.
        level.playSound(null, player.blockPosition(), ModSounds.RESEARCH_COMPLETE.get(), SoundSource.PLAYERS, 0.8f, 1.2f);
        // Players in creative mode keep the disk.
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
        Research r = research(stack, true);
        // Unknown ids land here too, since research() returns null for them.
        if (r == null) {
            tooltip.add(Component.translatable("item.researchit.research_disk.blank")
                    .withStyle(ChatFormatting.DARK_GRAY));
            return;
        }
        // The description line is skipped when its text is empty.
        if (!r.description().getString().isEmpty()) {
            tooltip.add(r.description().copy().withStyle(ChatFormatting.GRAY));
        }
        tooltip.add(Component.translatable("item.researchit.research_disk.tooltip")
                .withStyle(ChatFormatting.DARK_AQUA));
    }
}
