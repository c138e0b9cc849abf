/*
 * Keeps the client's copy of the local player's research state: an immutable set of completed ids
 * and a derived set of ids that are available (not completed, dependencies all completed).
 * Definition sync packets rebuild the client research registry and progress packets replace the
 * completed set; both then recompute availability and call fireChanged, which bumps a version
 * counter and runs every registered listener so open screens can refresh. init must run at client
 * setup so completion checks read this mirror. The class also copies station display values into
 * an open station menu, stores the latest station feedback message, and resets everything through
 * clear.
 */
package dev.brarorel.researchit.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.brarorel.researchit.ResearchConfig;
import dev.brarorel.researchit.ResearchIt;
import dev.brarorel.researchit.client.screen.ResearchDatabaseScreen;
import dev.brarorel.researchit.client.toast.ResearchToast;
import dev.brarorel.researchit.lock.LockRegistry;
import dev.brarorel.researchit.menu.ResearchStationMenu;
import dev.brarorel.researchit.network.ResearchNotifyPayload;
import dev.brarorel.researchit.network.StationSyncPayload;
import dev.brarorel.researchit.network.SyncDefinitionsPayload;
import dev.brarorel.researchit.progress.ResearchProgress;
import dev.brarorel.researchit.registry.ModSounds;
import dev.brarorel.researchit.research.Research;
import dev.brarorel.researchit.research.ResearchCategory;
import dev.brarorel.researchit.research.ResearchParser;
import dev.brarorel.researchit.research.ResearchRegistry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/** Client-side mirror of the player's research progress, updated by sync packets. */
public final class ClientResearchData {
    /**
     * Always replaced as a whole by an immutable set and never mutated in place; together with
     * volatile, a reader sees either the old set or the new one, never a half-updated one.
     */
    private static volatile Set<ResourceLocation> completed = Set.of();
    /**
     * Derived from completed and the registry; applyProgress uses the previous value as its
     * baseline for detecting newly available research.
     */
    private static Set<ResourceLocation> available = new HashSet<>();
    /**
     * Increases by one on every fireChanged, so a caller can store it and compare later to notice
     * any change.
     */
    private static int version;
    /**
     * Copy-on-write lets a listener be added while fireChanged is iterating; the loop sees the
     * list as it was when iteration began.
     */
    private static final List<Runnable> LISTENERS = new CopyOnWriteArrayList<>();

    private ClientResearchData() {}

    /** Called once at client setup: answers completion checks from the client mirror. */
    public static void init() {
        // The player argument is ignored: on the client every check is answered from the local
        // player's mirrored set.
        ResearchProgress.clientCompletion = (player, id) -> completed.contains(id);
    }

    /**
     * There is no removal method, so a listener stays registered for as long as this class is
     * loaded.
     */
    public static void addListener(Runnable r) {
        LISTENERS.add(r);
    }

    /**
     * The version is bumped before listeners run, so they already see the new value; each
     * listener's exception is logged and the remaining listeners still run.
     */
    private static void fireChanged() {
        version++;
        for (Runnable r : LISTENERS) {
            try {
                r.run();
            } catch (Exception e) {
                ResearchIt.LOGGER.error("Research listener failed", e);
            }
        }
    }

    public static int version() {
        return version;
    }

    public static boolean isCompleted(ResourceLocation id) {
        return completed.contains(id);
    }

    public static Set<ResourceLocation> completed() {
        return completed;
    }

    /**
     * Only the registry's valid dependencies count, so research with none of them is always met.
     */
    public static boolean dependenciesMet(Research r) {
        for (ResourceLocation dep : ResearchRegistry.client().validDependencies(r))
            if (!completed.contains(dep)) return false;
        return true;
    }

    public enum State { COMPLETED, AVAILABLE, LOCKED, UNKNOWN, HIDDEN }

    /**
     * Order matters: completion wins first, then met dependencies, and only then visibility. For
     * example, a HIDDEN research whose dependencies are all completed reports AVAILABLE.
     */
    public static State state(Research r) {
        if (completed.contains(r.id())) return State.COMPLETED;
        if (dependenciesMet(r)) return State.AVAILABLE;
        return switch (r.visibility()) {
            case VISIBLE -> State.LOCKED;
            case DISCOVERABLE -> State.UNKNOWN;
            case HIDDEN -> State.HIDDEN;
        };
    }

    /**
     * A full sync starts from empty maps; a delta starts from a copy of the current registry
     * contents.
     */
    public static void applyDefinitions(SyncDefinitionsPayload p) {
        ResearchRegistry reg = ResearchRegistry.client();

        // Merge categories (full replace or delta).
        Map<ResourceLocation, ResearchCategory> cats =
                new LinkedHashMap<>(p.full() ? Map.of() : reg.rawCategories());
        // Removals are applied before additions, so an id that appears in both lists ends up with
        // the new definition.
        p.removedCategories().forEach(cats::remove);
        p.categories().forEach((catId, json) -> {
            try {
                cats.put(catId, ResearchCategory.parse(
                        catId, JsonParser.parseString(json).getAsJsonObject()));
            } catch (Exception e) {
                // Removing the id keeps a previous definition from surviving under a corrupt
                // update.
                cats.remove(catId); // a corrupt category hides, never half-applies
                ResearchIt.LOGGER.error("Failed to parse synced category {}: {}", catId, e.getMessage());
            }
        });

        // Merge research definitions (delta) over the previous client raw map.
        Map<ResourceLocation, Research> before = reg.map();
        // Working on a copy leaves the registry's own map unchanged until the setters run.
        Map<ResourceLocation, Research> res =
                new LinkedHashMap<>(p.full() ? Map.of() : before);
        p.removedResearch().forEach(res::remove);
        p.research().forEach((rid, json) -> {
            try {
                JsonObject o = JsonParser.parseString(json).getAsJsonObject();
                res.put(rid, ResearchParser.parse(rid, o));
            } catch (Exception e) {
                res.remove(rid); // a corrupt definition hides, never half-applies
                ResearchIt.LOGGER.error("Failed to parse synced research {}: {}", rid, e.getMessage());
            }
        });

        reg.setCategories(cats);
        reg.setResearches(res);

        // Locks are derived from unlocks: only rebuild the lock index when a
        // full sync arrives or some research's unlocks actually changed.
        boolean locksChanged = p.full();
        // Every id that was added, changed or removed in this delta is compared old against new;
        // the first difference stops the loop. A delta that only edits a title therefore leaves
        // the lock index as it is.
        if (!locksChanged) {
            Map<ResourceLocation, Research> after = reg.map();
            Set<ResourceLocation> ids = new HashSet<>(p.research().keySet());
            ids.addAll(p.removedResearch());
            for (ResourceLocation rid : ids) {
                if (!Research.sameUnlocks(before.get(rid), after.get(rid))) {
                    locksChanged = true;
                    break;
                }
            }
        }
        if (locksChanged) LockRegistry.client().invalidate();

        // Recomputed because changed definitions can change dependencies; no discovery toast is
        // raised here.
        available = computeAvailable();
        fireChanged();
    }

    /**
     * Applies a progress snapshot. The availability set is recomputed and
     * diffed against the previous one so newly available research can be
     * announced with a discovery toast.
     */
    public static void applyProgress(List<ResourceLocation> list, boolean notify) {
        // Duplicates in the list collapse; Set.copyOf throws on a null element.
        Set<ResourceLocation> next = Set.copyOf(list);
        // An unchanged set returns early: no version bump, no listener calls, no toasts.
        if (next.equals(completed)) return;
        Set<ResourceLocation> before = available;
        // Must be assigned before computeAvailable, which reads it.
        completed = next;
        Set<ResourceLocation> now = computeAvailable();
        // Discovered means in the new available set but not the old one. Example: before {a};
        // completing a makes b and c available, so now is {b, c} and b and c are announced. Ids
        // missing from the registry are skipped.
        if (notify && ResearchConfig.SHOW_DISCOVERY_TOASTS.get()) {
            List<Research> discovered = new ArrayList<>();
            for (ResourceLocation rid : now) {
                if (before.contains(rid)) continue;
                Research r = ResearchRegistry.client().get(rid);
                if (r != null) discovered.add(r);
            }
            if (!discovered.isEmpty())
                ResearchToast.addDiscovered(Minecraft.getInstance().getToasts(), discovered);
        }
        // Updated even when toasts are off or notify is false, so the next diff starts from the
        // current baseline.
        available = now;
        fireChanged();
    }

    private static Set<ResourceLocation> computeAvailable() {
        Set<ResourceLocation> out = new HashSet<>();
        for (Research r : ResearchRegistry.client().all()) {
            if (!completed.contains(r.id()) && dependenciesMet(r)) out.add(r.id());
        }
        return out;
    }

    /**
     * Only the COMPLETED kind produces a toast and sound; an id unknown to the client registry is
     * ignored.
     */
    public static void onNotify(ResourceLocation id, ResearchNotifyPayload.Kind kind, String researcherName) {
        Research r = ResearchRegistry.client().get(id);
        if (r == null) return;
        Minecraft mc = Minecraft.getInstance();
        if (kind == ResearchNotifyPayload.Kind.COMPLETED) {
            mc.getToasts().addToast(ResearchToast.completed(r, researcherName));
            // The arguments after the sound are pitch 1.0 and volume 0.9.
            mc.getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.RESEARCH_DISCOVER.get(), 1.0F, 0.9F));
        }
    }

    // ---- Station display mirror -------------------------------------------

    public static void onStationSync(StationSyncPayload p) {
        // A packet is dropped unless the open menu is a station menu for the same block position.
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || !(mc.player.containerMenu instanceof ResearchStationMenu menu)) return;
        if (!menu.getStation().getBlockPos().equals(p.pos())) return;
        ResearchStationMenu.ClientState s = menu.clientState;
        s.energy = p.energy();
        // A capacity of 0 or less from the packet is stored as 1.
        s.energyCapacity = Math.max(1, p.energyCapacity());
        s.fluid = p.fluid();
        s.fluidCapacity = Math.max(1, p.fluidCapacity());
        s.shown = p.shown().orElse(null);
        s.statuses = p.statuses();
        s.pedestals = p.pedestals();
        // Wall-clock milliseconds of the last applied sync.
        s.lastUpdate = System.currentTimeMillis();
    }

    /**
     * Plain static fields holding only the most recent message; each onStationFeedback call
     * overwrites all three.
     */
    @Nullable public static Component stationFeedback;
    public static boolean stationFeedbackSuccess;
    public static long stationFeedbackTime;

    public static void onStationFeedback(Component message, boolean success) {
        stationFeedback = message;
        stationFeedbackSuccess = success;
        stationFeedbackTime = System.currentTimeMillis();
        // Success plays the click at pitch 1.2, failure the fail sound at pitch 1.0, both at
        // volume 0.6.
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(
                success ? ModSounds.UI_CLICK.get() : ModSounds.RESEARCH_FAIL.get(),
                success ? 1.2F : 1.0F, 0.6F));
    }

    // ---- Screens / lifecycle --------------------------------------------------

    public static void openDatabase(@Nullable ResourceLocation focus) {
        Minecraft mc = Minecraft.getInstance();
        // Replaces whatever screen is open; a null focus is passed straight to the database
        // screen.
        mc.setScreen(new ResearchDatabaseScreen(focus));
    }

    /**
     * Fires listeners after resetting, so anything still watching sees the emptied state.
     */
    public static void clear() {
        completed = Set.of();
        available = new HashSet<>();
        ResearchRegistry.client().clear();
        LockRegistry.client().invalidate();
        fireChanged();
    }
}
