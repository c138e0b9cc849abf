// Stand-in for Minecraft's Rarity (the game is not available here).
package net.minecraft.world.item;

import net.minecraft.ChatFormatting;

/** How rare an item is; decides its name colour. */
public enum Rarity {
    COMMON(ChatFormatting.WHITE),
    UNCOMMON(ChatFormatting.YELLOW),
    RARE(ChatFormatting.AQUA),
    EPIC(ChatFormatting.LIGHT_PURPLE);

    private final ChatFormatting color;

    Rarity(ChatFormatting color) {
        this.color = color;
    }

    public ChatFormatting color() {
        return color;
    }
}
