// Stand-in for Minecraft's PackRepository (the game is not available here).
package net.minecraft.server.packs.repository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.packs.PackResources;

/** The packs offered by its sources, and the ordered selection of enabled ones (later wins). */
public class PackRepository {
    private final List<RepositorySource> sources = new ArrayList<>();
    private Map<String, Pack> available = new LinkedHashMap<>();
    private List<Pack> selected = new ArrayList<>();

    public void addPackFinder(RepositorySource source) {
        sources.add(source);
    }

    /** Asks every source again; the selection keeps the packs that still exist. */
    public void reload() {
        Map<String, Pack> found = new LinkedHashMap<>();
        for (RepositorySource source : sources) {
            source.loadPacks(pack -> found.put(pack.getId(), pack));
        }
        available = found;
        setSelected(getSelectedIds());
    }

    /** Selects these ids (unknown ones ignored) plus every required pack. */
    public void setSelected(Collection<String> ids) {
        List<Pack> list = new ArrayList<>();
        for (String id : ids) {
            Pack pack = available.get(id);
            if (pack != null && !list.contains(pack)) list.add(pack);
        }
        for (Pack pack : available.values()) {
            if (pack.isRequired() && !list.contains(pack)) {
                list.add(pack.getDefaultPosition() == Pack.Position.TOP ? list.size() : 0, pack);
            }
        }
        selected = list;
    }

    /** Selects every available pack, ordered by their default position (BOTTOM first, then TOP). */
    public void selectAll() {
        List<String> ids = new ArrayList<>();
        for (Pack.Position position : List.of(Pack.Position.BOTTOM, Pack.Position.TOP)) {
            for (Pack pack : available.values()) {
                if (pack.getDefaultPosition() == position) ids.add(pack.getId());
            }
        }
        setSelected(ids);
    }

    public Collection<String> getAvailableIds() {
        return available.keySet();
    }

    public Pack getPack(String id) {
        return available.get(id);
    }

    public List<String> getSelectedIds() {
        return selected.stream().map(Pack::getId).toList();
    }

    /** Opens every selected pack, bottom first. */
    public List<PackResources> openAllSelected() {
        return selected.stream().map(Pack::open).toList();
    }
}
