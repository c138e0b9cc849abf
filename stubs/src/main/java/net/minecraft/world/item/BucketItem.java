// Stand-in for Minecraft's BucketItem (the game is not available here).
package net.minecraft.world.item;

import net.minecraft.world.level.material.Fluid;

/** A bucket holding a fluid (EMPTY for the empty bucket); NeoForge's fluid handler for it reads {@link #content}. */
public class BucketItem extends Item {
    public final Fluid content;

    /**
     * Using this bucket does nothing here, unlike Minecraft's, which picks up or places fluid.
     */
    public BucketItem(Fluid content, Properties properties) {
        super(properties);
        this.content = content;
    }
}
