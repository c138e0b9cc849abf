/*
 * Lays out and draws one research entry as a JEI recipe. setRecipe adds requirement slots and
 * output slots. Item and fluid requirements become real inputs, and other requirement types become
 * icon-only slots. They sit in one row, or in a scrolling grid when there are more than REQ_ROW of
 * them. The outputs are the items the compiled lock registry ties to the research, and the
 * research's own unlocked-item list is used when there are none. draw paints the header, the
 * requirement arrow and a status footer, and getTooltip describes the research when the header
 * band is hovered. Research in the UNKNOWN or HIDDEN state shows no requirements, a "?" icon, a
 * "???" title and no tooltip, but its outputs are still listed.
 */
package dev.brarorel.researchit.jei;

import dev.brarorel.researchit.api.requirement.Requirement;
import dev.brarorel.researchit.client.ClientResearchData;
import dev.brarorel.researchit.client.screen.McGui;
import dev.brarorel.researchit.lock.LockRegistry;
import dev.brarorel.researchit.registry.ModItems;
import dev.brarorel.researchit.research.Research;
import dev.brarorel.researchit.research.ResearchRegistry;
import dev.brarorel.researchit.research.requirement.FluidRequirement;
import dev.brarorel.researchit.research.requirement.ItemRequirement;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.widgets.IScrollGridWidgetFactory;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;

/** Renders a research as a JEI recipe — requirements in, unlocked items out. */
public class ResearchRecipeCategory implements IRecipeCategory<Research> {
    /**
     * Fixed recipe size in pixels. The footer drawn at y 87 sits inside the 96-pixel height.
     */
    private static final int WIDTH = 170;
    private static final int HEIGHT = 96;
    /**
     * REQ_Y is the top of the requirement row and GRID_Y the top of the output grid. REQ_ROW is
     * the most requirements drawn as a plain row: 7 slots at 18 pixels span 126 of the 170-pixel
     * width.
     */
    private static final int REQ_Y = 20;
    private static final int GRID_Y = 42;
    private static final int REQ_ROW = 7;
    private static final int SCROLLBAR_W = 16;
    /**
     * ARGB colour used for the title and the available status.
     */
    private static final int TEXT = 0xFF404040;

    private final IGuiHelper helper;
    private final IDrawable icon;

    public ResearchRecipeCategory(IGuiHelper helper) {
        this.helper = helper;
        // The icon drawable is built once and reused by every getIcon call.
        icon = helper.createDrawableItemStack(new ItemStack(ModItems.RESEARCH_STATION.get()));
    }

    @Override
    public RecipeType<Research> getRecipeType() {
        return ResearchItJeiPlugin.RESEARCH;
    }

    @Override
    public Component getTitle() {
        return Component.translatable("researchit.jei.title");
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public int getWidth() {
        return WIDTH;
    }

    @Override
    public int getHeight() {
        return HEIGHT;
    }

    @Override
    public ResourceLocation getRegistryName(Research recipe) {
        return recipe.id();
    }

    /** Undiscovered and hidden research reveal nothing in JEI. */
    private static boolean hidden(Research r) {
        // Returns true only for the UNKNOWN and HIDDEN states.
        ClientResearchData.State s = ClientResearchData.state(r);
        return s == ClientResearchData.State.UNKNOWN || s == ClientResearchData.State.HIDDEN;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, Research r, IFocusGroup focuses) {
        // Computed before the hidden check, but manyRequirements is false for hidden research, so
        // hidden entries keep the two-row output grid at GRID_Y.
        boolean many = manyRequirements(r);
        if (!hidden(r)) {
            List<Requirement> reqs = r.requirements();
            // long requirement lists go into a scroll grid instead of a single row
            IScrollGridWidgetFactory<?> reqGrid = null;
            if (many) {
                // A 7-column grid with 2 visible rows at x 0, y REQ_Y.
                reqGrid = helper.createScrollGridFactory(REQ_ROW, 2);
                reqGrid.setPosition(0, REQ_Y);
            }
            for (int i = 0; i < reqs.size(); i++) {
                Requirement req = reqs.get(i);
                // item + fluid requirements are real inputs; other types only render their icons
                RecipeIngredientRole role = req instanceof ItemRequirement || req instanceof FluidRequirement
                        ? RecipeIngredientRole.INPUT : RecipeIngredientRole.RENDER_ONLY;
                // In a plain row, slot i sits at x = 1 + i * 18. For example, i = 3 gives x 55,
                // and the seventh slot (i = 6) is at x 109.
                IRecipeSlotBuilder slot = reqGrid != null
                        ? builder.addSlotToWidget(role, reqGrid)
                        : builder.addSlot(role, 1 + i * 18, REQ_Y).setStandardSlotBackground();
                if (req instanceof ItemRequirement ir) {
                    List<ItemStack> stacks = new ArrayList<>();
                    // Each ingredient variant is copied with the required count, so the slot shows
                    // the amount needed.
                    for (ItemStack s : ir.ingredient().getItems()) stacks.add(s.copyWithCount(ir.count()));
                    slot.addItemStacks(stacks);
                } else if (req instanceof FluidRequirement fr) {
                    // Each fluid variant is added with the required amount. Using that amount as
                    // the renderer capacity draws the gauge full.
                    for (FluidStack f : fr.fluid().getStacks()) {
                        slot.addFluidStack(f.getFluid(), fr.amount());
                    }
                    slot.setFluidRenderer(fr.amount(), false, 16, 16);
                } else {
                    // Other requirement types supply their own icon stacks.
                    slot.addItemStacks(req.icons());
                }
                // The tooltip shows the requirement's description in aqua, followed by its extra
                // tooltip lines.
                slot.addRichTooltipCallback((view, tooltip) -> {
                    tooltip.add(req.describe().copy().withStyle(ChatFormatting.AQUA));
                    for (Component c : req.tooltip()) tooltip.add(c);
                });
            }
        }
        // items locked behind this research
        List<ItemStack> outputs = new ArrayList<>();
        // Items come from the compiled lock data, keyed by the research id.
        for (Item item : LockRegistry.client().compiled().itemsLockedBy(r.id())) {
            outputs.add(new ItemStack(item));
        }
        if (outputs.isEmpty()) {
            // fall back to the authored list
            outputs.addAll(r.unlockedItems());
        }
        // the output grid moves down and shrinks to one row when requirements use the scroll grid
        IScrollGridWidgetFactory<?> grid = helper.createScrollGridFactory(8, many ? 1 : 2);
        grid.setPosition(0, many ? GRID_Y + 16 : GRID_Y);
        for (ItemStack s : outputs) {
            builder.addSlotToWidget(RecipeIngredientRole.OUTPUT, grid).addItemStack(s);
        }
    }

    /** Whether the visible requirements don't fit in a single row. */
    private static boolean manyRequirements(Research r) {
        // For example, 7 requirements still fit one row, while 8 switch both sections to the
        // scroll-grid layout.
        return !hidden(r) && r.requirements().size() > REQ_ROW;
    }

    @Override
    public void draw(Research r, IRecipeSlotsView recipeSlotsView, GuiGraphics gfx, double mouseX, double mouseY) {
        Font font = Minecraft.getInstance().font;
        boolean hidden = hidden(r);
        ClientResearchData.State state = ClientResearchData.state(r);
        // research icon, or the undiscovered glyph for research you can't see yet
        if (hidden) gfx.drawString(font, "?", 6, 4, TEXT, false);
        else gfx.renderItem(r.displayIcon(), 0, 0);
        // research time, right-aligned across the width
        String time = McGui.formatTicks(r.timeTicks());
        // The time string is right-aligned by starting it at WIDTH minus its own width.
        gfx.drawString(font, time, WIDTH - font.width(time), 4, 0xFF707070, false);
        // title, right of the icon and clipped before the time
        McGui.clipped(gfx, font, hidden ? Component.literal("???") : r.title(), 20, 4, WIDTH - 24 - font.width(time), TEXT, false);

        if (hidden) {
            // requirements are unknown yet — don't hint that there are any
            gfx.drawString(font, Component.translatable("researchit.jei.undiscovered"), 1, REQ_Y + 5, 0xFF707070, false);
        } else if (r.requirements().isEmpty()) {
            gfx.drawString(font, Component.translatable("researchit.gui.no_requirements"), 1, REQ_Y + 5, 0xFF707070, false);
        } else {
            // The arrow is filled only for completed research; every other state draws it empty.
            float progress = state == ClientResearchData.State.COMPLETED ? 1F : 0F;
            if (manyRequirements(r)) {
                // The scroll-grid layout places the arrow at a fixed x 144, beside the grid.
                McGui.arrow(gfx, 144, REQ_Y + 10, progress, 0xFF8B8B8B, 0xFF5CB85C);
            } else {
                // In a plain row the arrow starts 2 pixels after the last slot. With 3
                // requirements the last slot ends at x 55 and the arrow starts at x 57.
                McGui.arrow(gfx, 3 + r.requirements().size() * 18, REQ_Y, progress, 0xFF8B8B8B, 0xFF5CB85C);
            }
        }

        Component status;
        int color;
        switch (state) {
            case COMPLETED -> {
                status = Component.translatable("researchit.jei.footer.done");
                color = 0xFF2E8B3E;
            }
            case AVAILABLE -> {
                status = Component.translatable("researchit.jei.footer.available");
                color = TEXT;
            }
            // one comma-separated "Requires: ..." line listing every missing valid dependency
            default -> {
                MutableComponent deps = Component.empty();
                int count = 0;
                // Every state other than COMPLETED and AVAILABLE reaches this branch. Dependencies
                // that are already completed, or whose id has no research entry, are skipped. The
                // count puts a comma only between names, and hidden or unknown dependencies appear
                // as "???".
                for (var d : ResearchRegistry.client().validDependencies(r)) {
                    if (ClientResearchData.isCompleted(d)) continue;
                    Research dr = ResearchRegistry.client().get(d);
                    if (dr == null) continue;
                    if (count++ > 0) deps.append(", ");
                    ClientResearchData.State ds = ClientResearchData.state(dr);
                    deps.append(ds == ClientResearchData.State.UNKNOWN || ds == ClientResearchData.State.HIDDEN
                            ? Component.literal("???") : dr.title());
                }
                // With no missing dependency, an empty component is passed into the "requires"
                // text.
                status = Component.translatable("researchit.gui.requires", deps);
                color = 0xFFA83232;
            }
        }
        // The footer is clipped to the full recipe width at y 87.
        McGui.clipped(gfx, font, status, 0, 87, WIDTH, color, false);
    }

    @Override
    public void getTooltip(ITooltipBuilder tooltip, Research r, IRecipeSlotsView recipeSlotsView, double mouseX, double mouseY) {
        // The tooltip appears only over the top 16-pixel header band and only for visible
        // research. The description line is added only when its text is non-empty.
        if (mouseY < 0 || mouseY >= 16 || hidden(r)) return;
        tooltip.add(r.title().copy().withStyle(ChatFormatting.WHITE));
        if (!r.description().getString().isEmpty()) {
            tooltip.add(r.description().copy().withStyle(ChatFormatting.GRAY));
        }
        tooltip.add(r.scope().displayName().copy().withStyle(ChatFormatting.DARK_AQUA));
    }
}
