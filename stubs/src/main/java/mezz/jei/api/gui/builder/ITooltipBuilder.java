// Stand-in for JEI's ITooltipBuilder (JEI is not available here).
package mezz.jei.api.gui.builder;

import net.minecraft.network.chat.Component;

/** Collects tooltip lines. */
public interface ITooltipBuilder {
    void add(Component line);
}
