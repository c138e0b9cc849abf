/*
 * Declares the callback through which an unlock reports each thing it gates: single items, blocks
 * and entity types, their tags, recipes by id or by namespace, whole mod namespaces, command
 * literals, dimensions and stage names.
 */
package dev.brarorel.researchit.api.unlock;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Sink that [Unlock] types push their gating targets into.
 */
public interface LockCollector {
    void item(Item item);
    void itemTag(TagKey<Item> tag);
    void block(Block block);
    void blockTag(TagKey<Block> tag);
    /**
     * Gates an entire namespace; the options and the exception ids are passed through to the
     * implementation to apply.
     */
    void mod(String namespace, ModLockOptions options, Set<ResourceLocation> exceptions);
    void entity(EntityType<?> type);
    void entityTag(TagKey<EntityType<?>> tag);
    void recipe(ResourceLocation recipeId);
    void recipeNamespace(String namespace);
    void command(String literal);
    void dimension(ResourceLocation dimension);
    void stage(String stage);

    record ModLockOptions(boolean items, boolean blocks, boolean entities, boolean recipes, boolean dimensions) {
        /**
         * Turns on all five kinds of content for a mod lock.
         */
        public static final ModLockOptions ALL = new ModLockOptions(true, true, true, true, true);
    }
}
