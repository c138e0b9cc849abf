// Stand-in for JEI's IGuiHelper (JEI is not available here).
package mezz.jei.api.helpers;

import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.widgets.IScrollGridWidgetFactory;
import net.minecraft.world.item.ItemStack;

public interface IGuiHelper {
    /** A 16x16 drawable showing the stack. */
    IDrawable createDrawableItemStack(ItemStack ingredient);

    IScrollGridWidgetFactory<?> createScrollGridFactory(int columns, int visibleRows);
}
