// Stand-in for JEI's IGuiProperties (JEI is not available here).
package mezz.jei.api.gui.handlers;

import net.minecraft.client.gui.screens.Screen;

/** Where a non-container screen's GUI sits, so JEI can place its overlays beside it. */
public interface IGuiProperties {
    Class<? extends Screen> screenClass();

    int guiLeft();

    int guiTop();

    int guiXSize();

    int guiYSize();

    int screenWidth();

    int screenHeight();
}
