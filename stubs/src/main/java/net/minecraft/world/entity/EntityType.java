// Stand-in for Minecraft's EntityType (the game is not available here).
package net.minecraft.world.entity;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * A kind of entity with its size and factory. The vanilla kinds the mod and the example
 * data pack name register into {@link BuiltInRegistries#ENTITY_TYPE} when this class initialises.
 */
public class EntityType<T extends Entity> {
    /**
     * Only these seven types exist in this stub, while Minecraft registers every vanilla entity
     * type.
     */
    public static final EntityType<Player> PLAYER = register("player", null, 0.6F, 1.8F);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, 0.25F, 0.25F);
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb", ExperienceOrb::new, 0.5F, 0.5F);
    public static final EntityType<Mob> PIG = register("pig", Mob::new, 0.9F, 0.9F);
    public static final EntityType<Mob> COW = register("cow", Mob::new, 0.9F, 1.4F);
    public static final EntityType<Mob> HORSE = register("horse", Mob::new, 1.3965F, 1.6F);
    public static final EntityType<Mob> VILLAGER = register("villager", Mob::new, 0.6F, 1.95F);

    @Nullable
    private final EntityFactory<T> factory;
    private final float width;
    private final float height;

    public EntityType(@Nullable EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> register(String name, @Nullable EntityFactory<T> factory, float w, float h) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(name), new EntityType<>(factory, w, h));
    }

    /** A new entity of this type in the level (not yet added), or null for types made elsewhere (players). */
    @Nullable
    public T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public Component getDescription() {
        ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return Component.translatable("entity." + key.getNamespace() + "." + key.getPath().replace('/', '.'));
    }

    /** Whether this type is in the tag (as the registry's tags hold now). */
    public boolean is(TagKey<EntityType<?>> tag) {
        for (Holder<EntityType<?>> h : BuiltInRegistries.ENTITY_TYPE.getTagOrEmpty(tag)) {
            if (h.value() == this) return true;
        }
        return false;
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
