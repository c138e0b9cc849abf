/*
 * Exposes research entries to JEI as a recipe type and connects the JEI runtime to the mod's
 * client code. During registration it adds the category, one recipe per entry in the client
 * research registry, the station and tablet as catalysts, and GUI handlers. The handlers let JEI
 * see the hovered requirement ingredient on the research station and database screens.
 * onRuntimeAvailable stores the runtime in runtimeRef and wires it into JeiLockSync,
 * HideLockedButton and the ClientEvents hooks, and onRuntimeUnavailable undoes that wiring. Until
 * a runtime is stored, hovered returns no ingredient.
 */
package dev.brarorel.researchit.jei;

import dev.brarorel.researchit.ResearchIt;
import dev.brarorel.researchit.client.ClientEvents;
import dev.brarorel.researchit.client.ClientResearchData;
import dev.brarorel.researchit.client.HoveredIngredient;
import dev.brarorel.researchit.client.screen.ResearchDatabaseScreen;
import dev.brarorel.researchit.client.screen.ResearchStationScreen;
import dev.brarorel.researchit.registry.ModItems;
import dev.brarorel.researchit.research.Research;
import dev.brarorel.researchit.research.ResearchRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.handlers.IGlobalGuiHandler;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.gui.handlers.IGuiProperties;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.neoforge.NeoForgeTypes;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IClickableIngredient;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;

import org.jetbrains.annotations.Nullable;

@JeiPlugin
public class ResearchItJeiPlugin implements IModPlugin {
    /**
     * Shared key for research recipes, used by the category's getRecipeType and when registering
     * recipes and catalysts.
     */
    public static final RecipeType<Research> RESEARCH =
            RecipeType.create("researchit", "research", Research.class);

    /**
     * Stays true once set, so repeated onRuntimeAvailable calls add only one ClientResearchData
     * listener; it is not reset when the runtime goes away.
     */
    private static boolean listenerRegistered;
    /**
     * Written only by the runtime callbacks and read by hovered, where null means no clickable
     * ingredient.
     */
    @Nullable
    private static IJeiRuntime runtimeRef;

    @Override
    public ResourceLocation getPluginUid() {
        return ResearchIt.id("jei");
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        registration.addRecipeCategories(new ResearchRecipeCategory(registration.getJeiHelpers().getGuiHelper()));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // The registered marks are cleared before each research handed to JEI is marked, so the
        // marks follow this registration pass.
        JeiLockSync.resetRegistered();
        // The registry's collection is copied into a fresh list for JEI.
        registration.addRecipes(RESEARCH, new ArrayList<>(ResearchRegistry.client().all()));
        for (Research r : ResearchRegistry.client().all()) {
            JeiLockSync.markRegistered(r);
        }
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // With both items as catalysts, looking up the uses of either item in JEI shows the
        // research recipes.
        registration.addRecipeCatalyst(new ItemStack(ModItems.RESEARCH_STATION.get()), RESEARCH);
        registration.addRecipeCatalyst(new ItemStack(ModItems.RESEARCH_TABLET.get()), RESEARCH);
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        // report the hovered requirement ingredient on the research station screen
        registration.addGuiContainerHandler(ResearchStationScreen.class, new IGuiContainerHandler<>() {
            @Override
            public Optional<IClickableIngredient<?>> getClickableIngredientUnderMouse(ResearchStationScreen screen, double mouseX, double mouseY) {
                return hovered(mouseX, mouseY);
            }
        });
        // the research database is a full-screen GUI; its gui area covers the whole screen
        registration.addGuiScreenHandler(ResearchDatabaseScreen.class, screen -> {
            return new IGuiProperties() {
                @Override
                public Class<? extends Screen> screenClass() {
                    return ResearchDatabaseScreen.class;
                }

                @Override
                public int guiLeft() {
                    return 0;
                }

                @Override
                public int guiTop() {
                    return 0;
                }

                @Override
                public int guiXSize() {
                    // The screen's width and height are read on every call, so the reported area
                    // follows a resize.
                    return screen.width;
                }

                @Override
                public int guiYSize() {
                    return screen.height;
                }

                @Override
                public int screenWidth() {
                    return screen.width;
                }

                @Override
                public int screenHeight() {
                    return screen.height;
                }
            };
        });
        // keeps JEI clear of the hide-locked button, and reports hovered ingredients
        // only while the research database screen is open
        registration.addGlobalGuiHandler(new IGlobalGuiHandler() {
            @Override
            public Collection<Rect2i> getGuiExtraAreas() {
                // A null area from the button gives an empty list, so JEI then has no extra area
                // to avoid.
                Rect2i area = HideLockedButton.area();
                return area == null ? List.of() : List.of(area);
            }

            @Override
            public Optional<IClickableIngredient<?>> getClickableIngredientUnderMouse(double mouseX, double mouseY) {
                if (!(Minecraft.getInstance().screen instanceof ResearchDatabaseScreen)) return Optional.empty();
                return hovered(mouseX, mouseY);
            }
        });
    }

    /** JEI ingredient under the mouse (per HoveredIngredient), as a clickable ingredient. */
    private static Optional<IClickableIngredient<?>> hovered(double mouseX, double mouseY) {
        // A missing runtime or no hovered object both give an empty result. The slot rectangle
        // comes from HoveredIngredient's x, y, w and h, which are read after at(...).
        IJeiRuntime runtime = runtimeRef;
        Object ingredient = HoveredIngredient.at(mouseX, mouseY);
        if (runtime == null || ingredient == null) return Optional.empty();
        Rect2i area = new Rect2i(HoveredIngredient.x(), HoveredIngredient.y(), HoveredIngredient.w(), HoveredIngredient.h());
        // Only ItemStack and FluidStack are converted; any other hovered object, or a stack the
        // ingredient manager rejects, stays empty.
        Optional<? extends ITypedIngredient<?>> typed = Optional.empty();
        if (ingredient instanceof ItemStack stack) {
            typed = runtime.getIngredientManager().createTypedIngredient(VanillaTypes.ITEM_STACK, stack);
        } else if (ingredient instanceof FluidStack fluid) {
            typed = runtime.getIngredientManager().createTypedIngredient(NeoForgeTypes.FLUID_STACK, fluid);
        }
        return typed.map(t -> new Clickable<>(t, area));
    }

    /**
     * The record components carry IClickableIngredient's getter names, so the generated accessors
     * implement the interface directly.
     */
    private record Clickable<T>(ITypedIngredient<T> getTypedIngredient, Rect2i getArea) implements IClickableIngredient<T> {
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime runtime) {
        // The runtime is stored before anything else so hovered and JeiLockSync can use it as soon
        // as the hooks below are set.
        runtimeRef = runtime;
        JeiLockSync.setRuntime(runtime);
        // the hide-locked toggle button
        HideLockedButton.init(runtime);
        ClientEvents.hideLockedToggle = JeiLockSync::toggleHideAll;
        // item under the mouse in JEI's ingredient list, else in its bookmarks
        ClientEvents.jeiHovered = () -> {
            ItemStack s = runtime.getIngredientListOverlay().getIngredientUnderMouse(VanillaTypes.ITEM_STACK);
            if (s == null) s = runtime.getBookmarkOverlay().getIngredientUnderMouse(VanillaTypes.ITEM_STACK);
            return s == null ? ItemStack.EMPTY : s;
        };
        if (!listenerRegistered) {
            listenerRegistered = true;
            ClientResearchData.addListener(JeiLockSync::markDirty);
        }
        // Runs after the runtime has been handed to JeiLockSync, so the refresh works against the
        // new runtime.
        JeiLockSync.refresh();
    }

    @Override
    public void onRuntimeUnavailable() {
        // Reverses onRuntimeAvailable. hideLockedToggle becomes null, but jeiHovered becomes a
        // supplier of ItemStack.EMPTY, which is the same value the live supplier returns when
        // nothing is hovered. The ClientResearchData listener is left in place.
        runtimeRef = null;
        JeiLockSync.setRuntime(null);
        HideLockedButton.init(null);
        ClientEvents.hideLockedToggle = null;
        ClientEvents.jeiHovered = () -> ItemStack.EMPTY;
    }
}
