// Stand-in for JEI's registration objects and screen helper (JEI is not available here).
package mezz.jei.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.handlers.IGlobalGuiHandler;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.gui.handlers.IGuiProperties;
import mezz.jei.api.gui.handlers.IScreenHandler;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IClickableIngredient;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

/** What plugins register with (writes straight into the runtime); keeps the GUI handlers and asks them about screens. */
public class Registration implements IRecipeCategoryRegistration, IRecipeRegistration, IRecipeCatalystRegistration, IGuiHandlerRegistration {
    private final JeiRuntime runtime;
    private final Map<Class<?>, IGuiContainerHandler<?>> containerHandlers = new LinkedHashMap<>();
    private final Map<Class<?>, IScreenHandler<?>> screenHandlers = new HashMap<>();
    private final List<IGlobalGuiHandler> globalHandlers = new ArrayList<>();

    Registration(JeiRuntime runtime) {
        this.runtime = runtime;
    }

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... recipeCategories) {
        // In this stub a category whose recipe type is already registered silently replaces the
        // earlier one, dropping that type's recipes and catalysts, while JEI throws an
        // IllegalArgumentException for a recipe type that was registered before.
        for (IRecipeCategory<?> category : recipeCategories) {
            runtime.getRecipeManager().addCategory(category);
        }
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return runtime.getJeiHelpers();
    }

    @Override
    public <T> void addRecipes(RecipeType<T> recipeType, List<T> recipes) {
        runtime.getRecipeManager().addRecipes(recipeType, recipes);
    }

    @Override
    public void addRecipeCatalyst(ItemStack ingredient, RecipeType<?>... recipeTypes) {
        for (RecipeType<?> type : recipeTypes) {
            runtime.getRecipeManager().data(type).catalysts().add(new IngredientManager.Typed<>(VanillaTypes.ITEM_STACK, ingredient));
        }
    }

    @Override
    public <T extends AbstractContainerScreen<?>> void addGuiContainerHandler(Class<? extends T> guiClass, IGuiContainerHandler<T> guiHandler) {
        containerHandlers.put(guiClass, guiHandler);
    }

    @Override
    public <T extends Screen> void addGuiScreenHandler(Class<T> guiClass, IScreenHandler<T> handler) {
        screenHandlers.put(guiClass, handler);
    }

    @Override
    public void addGlobalGuiHandler(IGlobalGuiHandler globalGuiHandler) {
        globalHandlers.add(globalGuiHandler);
    }

    /** The screen's GUI area: from its screen handler, else a container screen's own; null for other screens. */
    @Nullable
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Rect2i getGuiArea(@Nullable Screen screen) {
        IScreenHandler handler = screen == null ? null : screenHandlers.get(screen.getClass());
        IGuiProperties props = handler == null ? null : handler.apply(screen);
        if (props != null) {
            return new Rect2i(props.guiLeft(), props.guiTop(), props.guiXSize(), props.guiYSize());
        }
        if (screen instanceof AbstractContainerScreen<?> acs) {
            return new Rect2i(acs.getGuiLeft(), acs.getGuiTop(), acs.getXSize(), acs.getYSize());
        }
        return null;
    }

    /** Areas the global handlers ask JEI to keep clear. */
    public List<Rect2i> getGuiExtraAreas() {
        List<Rect2i> out = new ArrayList<>();
        for (IGlobalGuiHandler handler : globalHandlers) {
            out.addAll(handler.getGuiExtraAreas());
        }
        return out;
    }

    /** Asks the container handlers for the screen's class, then the global handlers. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    Optional<IClickableIngredient<?>> getClickableIngredientUnderMouse(@Nullable Screen screen, double mouseX, double mouseY) {
        for (Map.Entry<Class<?>, IGuiContainerHandler<?>> e : containerHandlers.entrySet()) {
            if (e.getKey().isInstance(screen)) {
                Optional<IClickableIngredient<?>> found = ((IGuiContainerHandler) e.getValue())
                        .getClickableIngredientUnderMouse((AbstractContainerScreen) screen, mouseX, mouseY);
                if (found.isPresent()) {
                    return found;
                }
            }
        }
        for (IGlobalGuiHandler handler : globalHandlers) {
            Optional<IClickableIngredient<?>> found = handler.getClickableIngredientUnderMouse(mouseX, mouseY);
            if (found.isPresent()) {
                return found;
            }
        }
        return Optional.empty();
    }
}
