// Stand-in for JEI's recipe layout, slots and scroll grid (JEI is not available here).
package mezz.jei.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.IRecipeLayoutDrawable;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotRichTooltipCallback;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.widgets.IScrollGridWidgetFactory;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.neoforge.NeoForgeTypes;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * One recipe laid out by its category's setRecipe: the slots it added. Draws the slots and the
 * category's drawing, and answers tooltips; positions are relative to the recipe.
 */
public class RecipeLayout<R> implements IRecipeLayoutDrawable<R>, IRecipeSlotsView, IRecipeLayoutBuilder {
    /** A grid of 18px cells, {@code columns} wide, showing its first {@code rows} rows (the stand-in does not scroll). */
    static class ScrollGrid implements IScrollGridWidgetFactory<Object> {
        final int columns;
        final int rows;
        int x;
        int y;
        int count;

        ScrollGrid(int columns, int rows) {
            this.columns = columns;
            this.rows = rows;
        }

        @Override
        public void setPosition(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    /** One slot: its role, place, and the ingredients it cycles through (the first one is shown). */
    static class Slot implements IRecipeSlotBuilder, IRecipeSlotView {
        final RecipeIngredientRole role;
        final List<ITypedIngredient<?>> list = new ArrayList<>();
        final List<IRecipeSlotRichTooltipCallback> tooltipCallbacks = new ArrayList<>();
        int x;
        int y;
        boolean shown = true;

        Slot(RecipeIngredientRole role, int x, int y) {
            this.role = role;
            this.x = x;
            this.y = y;
        }

        @Override
        public IRecipeSlotBuilder addItemStack(ItemStack stack) {
            if (!stack.isEmpty()) {
                list.add(new IngredientManager.Typed<>(VanillaTypes.ITEM_STACK, stack));
            }
            return this;
        }

        @Override
        public IRecipeSlotBuilder addItemStacks(List<ItemStack> stacks) {
            stacks.forEach(this::addItemStack);
            return this;
        }

        @Override
        public IRecipeSlotBuilder addFluidStack(Fluid fluid, long amount) {
            FluidStack stack = new FluidStack(fluid, (int) amount);
            if (!stack.isEmpty()) {
                list.add(new IngredientManager.Typed<>(NeoForgeTypes.FLUID_STACK, stack));
            }
            return this;
        }

        @Override
        public IRecipeSlotBuilder setFluidRenderer(long capacity, boolean showCapacity, int width, int height) {
            return this;
        }

        @Override
        public IRecipeSlotBuilder setStandardSlotBackground() {
            return this;
        }

        @Override
        public IRecipeSlotBuilder addRichTooltipCallback(IRecipeSlotRichTooltipCallback callback) {
            tooltipCallbacks.add(callback);
            return this;
        }

        @Override
        public RecipeIngredientRole getRole() {
            return role;
        }

        @Override
        public Stream<ITypedIngredient<?>> getAllIngredients() {
            return list.stream();
        }
    }

    private final IRecipeCategory<R> category;
    private final R recipe;
    private final List<IRecipeSlotView> slots = new ArrayList<>();

    /** Runs the category's setRecipe and collects the slots; exceptions from the category propagate. */
    RecipeLayout(IRecipeCategory<R> category, R recipe, IFocusGroup focuses) {
        this.category = category;
        this.recipe = recipe;
        category.setRecipe(this, recipe, focuses);
    }

    @Override
    public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
        Slot slot = new Slot(role, x, y);
        slots.add(slot);
        return slot;
    }

    /** The slot goes into the grid's next cell; cells below its visible rows are not shown. */
    @Override
    public IRecipeSlotBuilder addSlotToWidget(RecipeIngredientRole role, IScrollGridWidgetFactory<?> widgetFactory) {
        ScrollGrid grid = (ScrollGrid) widgetFactory;
        int index = grid.count++;
        Slot slot = (Slot) addSlot(role, grid.x + index % grid.columns * 18 + 1, grid.y + index / grid.columns * 18 + 1);
        slot.shown = index / grid.columns < grid.rows;
        return slot;
    }

    @Override
    public IRecipeSlotsView getRecipeSlotsView() {
        return this;
    }

    @Override
    public List<IRecipeSlotView> getSlotViews() {
        return slots;
    }

    /** Draws the shown slots and the category's content. */
    public void drawRecipe(GuiGraphics g, int mouseX, int mouseY) {
        for (IRecipeSlotView view : slots) {
            Slot slot = (Slot) view;
            if (slot.shown && !slot.list.isEmpty()) {
                // Only item stacks are drawn and fluid ingredients stay blank, whereas JEI renders
                // them.
                slot.list.get(0).getIngredient(VanillaTypes.ITEM_STACK).ifPresent(stack -> g.renderItem(stack, slot.x, slot.y));
            }
        }
        category.draw(recipe, this, g, mouseX, mouseY);
    }

    /** Tooltip at the mouse: over a shown slot its ingredient's name and callbacks, else the category's. */
    public List<Component> getTooltip(double mouseX, double mouseY) {
        List<Component> lines = new ArrayList<>();
        for (IRecipeSlotView view : slots) {
            Slot slot = (Slot) view;
            if (slot.shown && mouseX >= slot.x && mouseY >= slot.y && mouseX < slot.x + 16 && mouseY < slot.y + 16) {
                if (!slot.list.isEmpty()) {
                    Object shown = slot.list.get(0).getIngredient();
                    lines.add(shown instanceof ItemStack s ? s.getHoverName() : ((FluidStack) shown).getHoverName());
                }
                slot.tooltipCallbacks.forEach(c -> c.onRichTooltip(slot, lines::add));
                return lines;
            }
        }
        category.getTooltip(lines::add, recipe, this, mouseX, mouseY);
        return lines;
    }
}
