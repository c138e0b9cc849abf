// Stand-in for FTB Library's ConfigGroup (FTB Library is not available here).
package dev.ftb.mods.ftblibrary.config;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

/** The editable settings of an object, by id, in the order they were added. */
public class ConfigGroup {
    public final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

    /**
     * Ignores defaultValue, which FTB Library keeps as the entry's default value.
     */
    public ConfigValue<String> addString(String id, String value, Consumer<String> setter, String defaultValue) {
        return add(new ConfigValue<>(id, value, setter, text -> text));
    }

    public <E> ConfigValue<E> addEnum(String id, E value, Consumer<E> setter, NameMap<E> nameMap) {
        return add(new ConfigValue<>(id, value, setter, nameMap::get));
    }

    private <T> ConfigValue<T> add(ConfigValue<T> value) {
        values.put(value.id, value);
        return value;
    }

    public ConfigValue<?> getValue(String id) {
        return values.get(id);
    }
}
