// Stand-in for FTB Library's ConfigValue (FTB Library is not available here).
package dev.ftb.mods.ftblibrary.config;

import java.util.function.Consumer;
import java.util.function.Function;

/** One entry of a {@link ConfigGroup}: its current value and the setter that applies an edit. */
public class ConfigValue<T> {
    public final String id;
    private final Consumer<T> setter;
    private final Function<String, T> parser;
    private T value;
    private String nameKey;

    ConfigValue(String id, T value, Consumer<T> setter, Function<String, T> parser) {
        this.id = id;
        this.value = value;
        this.setter = setter;
        this.parser = parser;
        this.nameKey = id;
    }

    public ConfigValue<T> setNameKey(String key) {
        this.nameKey = key;
        return this;
    }

    public String getNameKey() {
        return nameKey;
    }

    public T getValue() {
        return value;
    }

    /** Applies a value typed as text (an enum entry is looked up by its id): keeps it and hands it to the owner's setter. */
    public void setValueFromString(String text) {
        value = parser.apply(text);
        setter.accept(value);
    }
}
