// Stand-in for Minecraft's PackSource (the game is not available here).
package net.minecraft.server.packs.repository;

import java.util.function.UnaryOperator;

import net.minecraft.network.chat.Component;

/** Where a pack comes from: decorates its name, and says whether it is enabled automatically. */
public interface PackSource {
    /**
     * Literal suffix here; the game's is a translation.
     */
    PackSource WORLD = create(name -> Component.literal("").append(name).append(" (world)"), true);

    Component decorate(Component name);

    boolean shouldAddAutomatically();

    static PackSource create(UnaryOperator<Component> decorator, boolean addAutomatically) {
        return new PackSource() {
            @Override
            public Component decorate(Component name) {
                return decorator.apply(name);
            }

            @Override
            public boolean shouldAddAutomatically() {
                return addAutomatically;
            }
        };
    }
}
