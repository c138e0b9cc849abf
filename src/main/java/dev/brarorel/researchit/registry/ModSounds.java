/*
 * Registers six sound events through one helper, which builds each id from the given name with
 * ResearchIt.id. Each field is a deferred holder, so its SoundEvent exists only after the sound
 * registry has been filled and must be read with get().
 */
package dev.brarorel.researchit.registry;

import dev.brarorel.researchit.ResearchIt;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModSounds {

    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "researchit");

    public static final DeferredHolder<SoundEvent, SoundEvent> RESEARCH_START = register("research_start");
    public static final DeferredHolder<SoundEvent, SoundEvent> RESEARCH_LOOP = register("research_loop");
    public static final DeferredHolder<SoundEvent, SoundEvent> RESEARCH_COMPLETE = register("research_complete");
    public static final DeferredHolder<SoundEvent, SoundEvent> RESEARCH_FAIL = register("research_fail");
    public static final DeferredHolder<SoundEvent, SoundEvent> RESEARCH_DISCOVER = register("research_discover");
    public static final DeferredHolder<SoundEvent, SoundEvent> UI_CLICK = register("ui_click");

    /**
     * The same name string serves as the registry entry name and as the event's own location.
     * createVariableRangeEvent sets no fixed range, so how far a sound carries scales with the
     * volume it is played at.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
        return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(ResearchIt.id(name)));
    }

    private ModSounds() {}
}
