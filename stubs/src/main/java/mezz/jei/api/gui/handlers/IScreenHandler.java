// Stand-in for JEI's IScreenHandler (JEI is not available here).
package mezz.jei.api.gui.handlers;

import net.minecraft.client.gui.screens.Screen;
import org.jetbrains.annotations.Nullable;

/** Gives the GUI properties of an open screen of the registered class. */
@FunctionalInterface
public interface IScreenHandler<T extends Screen> {
    @Nullable
    IGuiProperties apply(T guiScreen);
}
