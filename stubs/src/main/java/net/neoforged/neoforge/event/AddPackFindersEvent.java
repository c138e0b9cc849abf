// Stand-in for NeoForge's AddPackFindersEvent (the game is not available here).
package net.neoforged.neoforge.event;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.repository.RepositorySource;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Fired on the mod buses when a pack repository is built; listeners add pack sources. */
public class AddPackFindersEvent extends Event implements IModBusEvent {
    private final PackType packType;
    private final Consumer<RepositorySource> sources;

    public AddPackFindersEvent(PackType packType, Consumer<RepositorySource> sources) {
        this.packType = packType;
        this.sources = sources;
    }

    public PackType getPackType() {
        return packType;
    }

    /**
     * Offers a pack the mod ships in its resources: {@code packLocation}'s path is the folder (holding
     * pack.mcmeta) on the classpath; the pack id is {@code mod/<packLocation>}. Nothing is offered when the
     * folder is missing or the pack type differs.
     */
    public void addPackFinders(ResourceLocation packLocation, PackType packType, Component packNameDisplay,
                               PackSource packSource, boolean alwaysActive, Pack.Position packPosition) {
        if (packType != this.packType) return;
        sources.accept(consumer -> {
            Pack pack = Pack.fromClasspath(packLocation, packType, packNameDisplay, packSource, alwaysActive, packPosition);
            if (pack != null) consumer.accept(pack);
        });
    }
}
