// Stand-in for JEI's ingredient list overlay (JEI is not available here).
package mezz.jei.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.runtime.IClickableIngredient;
import mezz.jei.api.runtime.IIngredientListOverlay;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.Rect2i;
import org.jetbrains.annotations.Nullable;

/**
 * The ingredient list (first page) in 18px cells right of the open screen's GUI, shown when at least
 * four columns fit. Cells overlapping the global handlers' extra areas stay empty. The config button
 * sits below the list.
 */
public class IngredientListOverlay implements IIngredientListOverlay {
    private static final int CELL = 18;

    /** One shown ingredient and its cell. */
    public record Cell<T>(ITypedIngredient<T> getTypedIngredient, Rect2i getArea) implements IClickableIngredient<T> {
    }

    /** JEI's config button at the bottom left of the list. */
    public class ConfigButton {
        /** Its area on the current screen; empty when the list is not shown. */
        public Rect2i getArea() {
            Rect2i list = listArea();
            return list == null ? new Rect2i(0, 0, 0, 0) : new Rect2i(list.getX(), Minecraft.getInstance().screen.height - 22, 20, 20);
        }
    }

    private final JeiRuntime runtime;
    /** Named like JEI's field: the mod reads it through reflection to place its button beside it. */
    private final ConfigButton configButton = new ConfigButton();

    IngredientListOverlay(JeiRuntime runtime) {
        this.runtime = runtime;
    }

    /** The cells area beside the current screen's GUI, or null when there is no room or no GUI. */
    @Nullable
    public Rect2i listArea() {
        Screen screen = Minecraft.getInstance().screen;
        Rect2i gui = runtime.getGuiHandlers().getGuiArea(screen);
        if (gui == null) {
            return null;
        }
        int x = Math.max(gui.getX() + gui.getWidth() + 4, 2);
        int columns = (screen.width - 2 - x) / CELL;
        int rows = (screen.height - 26) / CELL;
        return columns < 4 || rows < 1 ? null : new Rect2i(x, 2, columns * CELL, rows * CELL);
    }

    @Override
    public boolean isListDisplayed() {
        return listArea() != null;
    }

    @Override
    @Nullable
    public <T> T getIngredientUnderMouse(IIngredientType<T> ingredientType) {
        Minecraft mc = Minecraft.getInstance();
        return cellAt(mc.mouseHandler.guiX(), mc.mouseHandler.guiY())
                .flatMap(c -> c.getTypedIngredient().getIngredient(ingredientType)).orElse(null);
    }

    public Optional<Cell<?>> cellAt(double x, double y) {
        return getShownCells().stream().filter(c -> x >= c.getArea().getX() && y >= c.getArea().getY()
                && x < c.getArea().getX() + CELL && y < c.getArea().getY() + CELL).findFirst();
    }

    /** The ingredients shown with their cells; empty when the list is not shown. */
    public List<Cell<?>> getShownCells() {
        List<Cell<?>> out = new ArrayList<>();
        Rect2i area = listArea();
        if (area == null) {
            return out;
        }
        List<Rect2i> excluded = runtime.getGuiHandlers().getGuiExtraAreas();
        // This is every ingredient that is not removed, in list order. JEI also filters its list
        // by the search text, which this stub does not have.
        List<ITypedIngredient<?>> all = runtime.getIngredientManager().getAllTyped();
        for (int y = area.getY(); y < area.getY() + area.getHeight(); y += CELL) {
            for (int x = area.getX(); x < area.getX() + area.getWidth() && out.size() < all.size(); x += CELL) {
                int cx = x;
                int cy = y;
                if (excluded.stream().noneMatch(b -> cx < b.getX() + b.getWidth() && b.getX() < cx + CELL
                        && cy < b.getY() + b.getHeight() && b.getY() < cy + CELL)) {
                    out.add(new Cell<>(all.get(out.size()), new Rect2i(x, y, CELL, CELL)));
                }
            }
        }
        return out;
    }
}
