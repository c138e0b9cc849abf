/*
 * Using the item opens the research database screen on the client and reports success on both
 * sides, returning the held stack unchanged.
 */
package dev.brarorel.researchit.item;

import dev.brarorel.researchit.client.ClientResearchData;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A handheld view of the research database: using it opens the database screen. Nothing is consumed.
 */
public class ResearchTabletItem extends Item {

    public ResearchTabletItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only the client opens the screen, and the server does nothing.
        if (level.isClientSide) {
            ClientResearchData.openDatabase(null);
        }
        return InteractionResultHolder.success(stack);
    }
}
