// Stand-in for JEI's helpers (JEI is not available here).
package mezz.jei.standin;

import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.widgets.IScrollGridWidgetFactory;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.IFocusFactory;
import mezz.jei.api.recipe.IFocusGroup;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

/** The helpers handed to plugins; the focus factory only makes the empty focus group. */
public class JeiHelpers implements IJeiHelpers, IFocusFactory, IGuiHelper {
    public static final IFocusGroup EMPTY_FOCUS = new IFocusGroup() {
    };

    @Override
    public IGuiHelper getGuiHelper() {
        // Unlike JEI, which keeps the GUI helper and focus factory as separate objects, this one
        // object plays all three roles, so both getters return it.
        return this;
    }

    @Override
    public IFocusFactory getFocusFactory() {
        return this;
    }

    @Override
    public IFocusGroup getEmptyFocusGroup() {
        return EMPTY_FOCUS;
    }

    @Override
    public IDrawable createDrawableItemStack(ItemStack ingredient) {
        return new IDrawable() {
            @Override
            public int getWidth() {
                return 16;
            }

            @Override
            public int getHeight() {
                return 16;
            }

            @Override
            public void draw(GuiGraphics guiGraphics, int xOffset, int yOffset) {
                guiGraphics.renderItem(ingredient, xOffset, yOffset);
            }
        };
    }

    @Override
    public IScrollGridWidgetFactory<?> createScrollGridFactory(int columns, int visibleRows) {
        return new RecipeLayout.ScrollGrid(columns, visibleRows);
    }
}
