// Stand-in for FTB Library's NameMap (FTB Library is not available here).
package dev.ftb.mods.ftblibrary.config;

import java.util.List;
import java.util.function.Function;

import dev.ftb.mods.ftblibrary.icon.Icon;

import net.minecraft.network.chat.Component;

/**
 * A fixed list of values with an id, a display name and an icon for each (the choices of an enum config).
 * {@link #of} starts it; {@link #id}, {@link #name} and {@link #icon} set the getters and {@link #create} ends it.
 */
public final class NameMap<T> {
    public final T defaultValue;
    public final List<T> values;
    private Function<T, String> idGetter = String::valueOf;
    private Function<T, Component> nameGetter = v -> Component.literal(idGetter.apply(v));
    private Function<T, Icon> iconGetter = v -> Icon.empty();

    private NameMap(T defaultValue, List<T> values) {
        this.defaultValue = defaultValue;
        this.values = List.copyOf(values);
    }

    public static <T> NameMap<T> of(T defaultValue, List<T> values) {
        return new NameMap<>(defaultValue, values);
    }

    public NameMap<T> id(Function<T, String> idGetter) {
        this.idGetter = idGetter;
        return this;
    }

    public NameMap<T> name(Function<T, Component> nameGetter) {
        this.nameGetter = nameGetter;
        return this;
    }

    public NameMap<T> icon(Function<T, Icon> iconGetter) {
        this.iconGetter = iconGetter;
        return this;
    }

    public NameMap<T> create() {
        return this;
    }

    /** The id of a value. */
    public String getName(T value) {
        return idGetter.apply(value);
    }

    public Component getDisplayName(T value) {
        return nameGetter.apply(value);
    }

    public Icon getIcon(T value) {
        return iconGetter.apply(value);
    }

    /** The value with this id, or the default value when none has it. */
    public T get(String id) {
        return values.stream().filter(v -> getName(v).equals(id)).findFirst().orElse(defaultValue);
    }
}
