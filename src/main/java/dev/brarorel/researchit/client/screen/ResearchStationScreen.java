/*
 * Client screen for the research station menu. It keeps a sorted list of the researches the player
 * can pick and decides which one to show: the running one, then a local pick, then the server's
 * synced pick, then the first in the list. From the menu's synced state and the block entity it
 * draws the card, requirement wells, gauges, progress arrow and result slot. Paging, scrolling and
 * the action button send select, start or cancel packets. Each tick rebuilds the list when the
 * research data version changes and refreshes the buttons, and the popup gets first claim on
 * input.
 */
package dev.brarorel.researchit.client.screen;

import com.mojang.blaze3d.platform.InputConstants;

import dev.brarorel.researchit.api.requirement.Requirement;
import dev.brarorel.researchit.api.requirement.RequirementStatus;
import dev.brarorel.researchit.block.ResearchStationBlockEntity;
import dev.brarorel.researchit.client.ClientResearchData;
import dev.brarorel.researchit.client.HoveredIngredient;
import dev.brarorel.researchit.menu.ResearchStationMenu;
import dev.brarorel.researchit.network.StationActionPayload;
import dev.brarorel.researchit.research.Research;
import dev.brarorel.researchit.research.ResearchRegistry;
import dev.brarorel.researchit.research.requirement.FluidRequirement;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

import org.jetbrains.annotations.Nullable;

/**
 * Research Station GUI: research card with paging, requirement slots, energy
 * and fluid gauges, progress arrow and result slot.
 */
public class ResearchStationScreen extends AbstractContainerScreen<ResearchStationMenu> {

    /**
     * Layout offsets in pixels from the screen's top-left corner; the render methods add x and y,
     * and in() adds leftPos and topPos, so changing a value moves drawing and hit-testing
     * together.
     */
    private static final int CARD_X = 20, CARD_Y = 17;
    /**
     * Nine 18-pixel wells form the requirement row; when a research has more than nine
     * requirements, the ninth well becomes the "more" button, so eight are shown inline.
     */
    private static final int REQ_X = 7, REQ_Y = 38, REQ_MAX = 9;
    private static final int GRID_X = 7, GRID_Y = 61;
    private static final int ENERGY_X = 84, FLUID_X = 94, GAUGE_Y = 61, GAUGE_W = 7, GAUGE_H = 54;
    private static final int ARROW_X = 108, ARROW_Y = 71;
    private static final int RESULT_X = 140, RESULT_Y = 66;

    /**
     * Action button colours: the first while the station is active (the button cancels), the
     * second otherwise, chosen through the supplier given to the button in init.
     */
    private static final McGui.Palette ABORT =
            new McGui.Palette(0xFF1A0707, 0xFFF0A0A0, 0xFFB44A4A, 0xFF6A2222, 0xFF000000, 0xFF000000, 0xFF000000, 0xFFFFFFFF, true);
    private static final McGui.Palette GO =
            new McGui.Palette(0xFF07170C, 0xFFA8F0B4, 0xFF4E9A5C, 0xFF255231, 0xFF000000, 0xFF000000, 0xFF000000, 0xFFFFFFFF, true);

    /**
     * Kept as fields so containerTick can update their enabled flags and the action button's label
     * every tick.
     */
    private McButton prevButton;
    private McButton nextButton;
    private McButton actionButton;

    /**
     * Locally selected research, shown immediately on paging so the card and
     * button reflect the click before the server round-trip. Cleared while a
     * research is running.
     */
    @Nullable
    private net.minecraft.resources.ResourceLocation localSelection;

    /** Client-side list of researches the player could select, in page order. */
    private final List<Research> selectable = new ArrayList<>();
    /**
     * Data version the selectable list was built from; containerTick compares it with the current
     * version to know when to rebuild.
     */
    private int lastVersion = -1;

    /** "All requirements" popup, and the research it was opened for. */
    @Nullable private SlotPopup popup;

    /**
     * Compared with the displayed research's id each tick; a mismatch closes the popup.
     */
    @Nullable private net.minecraft.resources.ResourceLocation popupFor;

    public ResearchStationScreen(ResearchStationMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // 176 is also the width of the panels in renderBg and of the scroll strip hit-tested in
        // mouseScrolled.
        this.imageWidth = 176;
        this.imageHeight = 208; // station (120) + player inventory (88)
    }

    /**
     * Every read of the active, selected, stalled and progress state in this screen goes through
     * this accessor.
     */
    private ResearchStationBlockEntity station() {
        return menu.getStation();
    }

    @Override
    protected void init() {
        super.init();
        // The arrow buttons sit on either side of the research card row and page backward and
        // forward through the selectable list.
        prevButton = addRenderableWidget(new McButton(
                leftPos + 6, topPos + CARD_Y + 1, 11, 16, Component.literal("<"), () -> cycle(-1)));
        nextButton = addRenderableWidget(new McButton(
                leftPos + 159, topPos + CARD_Y + 1, 11, 16, Component.literal(">"), () -> cycle(1)));
        // The action button's handler and colour both depend on whether the station is active at
        // that moment: cancel while running, otherwise start.
        actionButton = addRenderableWidget(new McButton(
                        leftPos + 104, topPos + 98, 66, 16, Component.empty(), this::action)
                .palette(() -> station().isActive() ? ABORT : GO));
        // Database icon at the very top-right corner.
        addRenderableWidget(new McButton(
                        leftPos + 158, topPos + 3, 13, 13, Component.empty(),
                        () -> ClientResearchData.openDatabase(
                                displayed() != null ? displayed().id() : null))
                .icon(new net.minecraft.world.item.ItemStack(
                        dev.brarorel.researchit.registry.ModItems.RESEARCH_TABLET.get())));
        // Building the list here gives the first frame a fallback research and brings lastVersion
        // up to date before the first tick.
        rebuild();
    }

    private void rebuild() {
        // Storing the version first means the next containerTick sees no change and does not
        // rebuild again.
        lastVersion = ClientResearchData.version();
        // Only researches whose client state is AVAILABLE are kept, so a completed research is
        // shown only while it is the active, local or synced selection.
        selectable.clear();
        for (Research r : ResearchRegistry.client().all()) {
            if (ClientResearchData.state(r) == ClientResearchData.State.AVAILABLE) selectable.add(r);
        }
        // Deterministic order: by category display order, then title.
        selectable.sort(java.util.Comparator.comparing(
                (Research r) -> ResearchRegistry.client().category(r.category()).order())
                .thenComparing(r -> r.title().getString()));
    }

    /**
     * The research currently presented by the GUI: the active one, else the
     * local or synced selection, else the first selectable research.
     */
    @Nullable
    private Research displayed() {
        // The active research wins even over a local pick, which is why containerTick clears
        // localSelection while a research runs.
        net.minecraft.resources.ResourceLocation id = station().getActive();
        if (id == null) {
            id = localSelection != null ? localSelection : station().getSelected();
        }
        // An id the client registry does not know yields null and, like having no id, falls
        // through to the first selectable research.
        Research r = id != null ? ResearchRegistry.client().get(id) : null;
        // Null only when nothing usable is selected and the selectable list is empty.
        if (r == null && !selectable.isEmpty()) r = selectable.get(0);
        return r;
    }

    private void cycle(int dir) {
        // Paging is ignored while a research runs, because displayed() keeps showing the active
        // one; an empty list has nothing to page through.
        if (station().isActive() || selectable.isEmpty()) return;
        Research cur = displayed();
        // floorMod wraps both ends: with 5 entries, index 4 with dir +1 gives 0 and index 0 with
        // dir -1 gives 4. A displayed research missing from the list counts as index -1, so +1
        // lands on entry 0.
        int idx = cur == null ? -1 : selectable.indexOf(cur);
        int next = Math.floorMod(idx + dir, selectable.size());
        select(selectable.get(next));
    }

    /**
     * Selects a research both locally (instant feedback) and on the server.
     */
    private void select(Research r) {
        // Setting the local pick first lets displayed() show it on the next frame; containerTick
        // then sees the id equal to localSelection and does not send it again.
        localSelection = r.id();
        // The packet identifies the station by its block position.
        net.neoforged.neoforge.network.PacketDistributor.sendToServer(
                new StationActionPayload(station().getBlockPos(),
                        StationActionPayload.Action.SELECT, java.util.Optional.of(r.id())));
    }

    private void action() {
        // The request depends on the station's state at click time: a cancel with no research id
        // while active, otherwise a start for the displayed research. Nothing is sent when no
        // research is displayed.
        if (station().isActive()) {
            net.neoforged.neoforge.network.PacketDistributor.sendToServer(
                    new StationActionPayload(station().getBlockPos(),
                            StationActionPayload.Action.CANCEL, java.util.Optional.empty()));
        } else {
            Research r = displayed();
            if (r != null) {
                net.neoforged.neoforge.network.PacketDistributor.sendToServer(
                        new StationActionPayload(station().getBlockPos(),
                                StationActionPayload.Action.START, java.util.Optional.of(r.id())));
            }
        }
    }

    /**
     * Synced statuses for the given research, or null when the menu's synced
     * statuses belong to another research or don't match its requirements.
     */
    @Nullable
    private List<RequirementStatus> statuses(Research r) {
        // The size check guards the index-based lookups in the render, hover and popup code.
        // Example: a research with 3 requirements while the menu still holds 5 statuses gives
        // null, and its wells show the icon's own count instead of synced amounts.
        ResearchStationMenu.ClientState cs = menu.clientState;
        return r.id().equals(cs.shown) && cs.statuses.size() == r.requirements().size()
                ? cs.statuses : null;
    }

    /**
     * True only when every requirement's synced status says met; false when no
     * statuses are synced.
     */
    private boolean allMet(Research r) {
        List<RequirementStatus> st = statuses(r);
        if (st == null) return false;
        // A research with no requirements gets an empty synced list, which passes the size check
        // and counts as all met.
        for (RequirementStatus s : st) if (!s.met()) return false;
        return true;
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // A new data version can add or remove selectable researches, so the list is rebuilt. Any
        // open popup is dropped because its entries hold the old research's requirements.
        if (lastVersion != ClientResearchData.version()) {
            rebuild();
            popup = null; // research data changed
        }
        ResearchStationBlockEntity be = station();
        // Clearing the local pick here also means that once the run ends, displayed() falls back
        // to the server's synced selection.
        if (be.isActive()) localSelection = null; // the running research is shown
        Research r = displayed();
        // Requirement popup belongs to one research — close when it changes.
        if (popup != null && (r == null || !r.id().equals(popupFor))) popup = null;
        // Tell the server which research is browsed; nothing starts from this.
        if (r != null && !be.isActive()
                && !r.id().equals(be.getSelected()) && !r.id().equals(localSelection)) {
            // This also covers the fallback to the first selectable research, which the server has
            // not been told about. The localSelection check stops a resend every tick while the
            // server has not yet echoed the pick.
            select(r);
        }
        // Paging needs at least two choices, so both arrows are disabled when the list holds one
        // research or none.
        boolean browsing = !be.isActive() && selectable.size() > 1;
        prevButton.active = nextButton.active = browsing;
        // Three states, checked in order: running (cancel, always enabled), the displayed research
        // already completed (done, disabled), otherwise start.
        if (be.isActive()) {
            actionButton.setMessage(Component.translatable("researchit.gui.cancel"));
            actionButton.active = true;
        } else if (r != null && ClientResearchData.state(r)
                == ClientResearchData.State.COMPLETED) {
            actionButton.setMessage(Component.translatable("researchit.gui.done"));
            actionButton.active = false;
        } else {
            actionButton.setMessage(Component.translatable("researchit.gui.start"));
            // Enabled only when every synced requirement status is met.
            actionButton.active = r != null
                    && ClientResearchData.state(r) == ClientResearchData.State.AVAILABLE
                    && allMet(r);
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The hovered ingredient is cleared at the start of every frame and set again only by
        // recordHover, so it stays empty while the mouse is over the popup.
        HoveredIngredient.clear(this);
        super.render(g, mouseX, mouseY, partialTick);
        if (popup != null) {
            // The popup is drawn after the widgets and slots so it sits on top. While the mouse is
            // inside it, only its own tooltip shows, and the early return skips hover recording
            // and the screen's tooltips.
            popup.render(g, font, this, mouseX, mouseY);
            if (popup.isInside(mouseX, mouseY)) {
                popup.renderTooltip(g, font, mouseX, mouseY);
                return;
            }
        }
        recordHover(mouseX, mouseY);
        renderCustomTooltips(g, mouseX, mouseY);
        renderTooltip(g, mouseX, mouseY);
    }

    /** Slots under the open popup are not hovered. */
    @Override
    protected boolean isHovering(int x, int y, int width, int height, double mouseX, double mouseY) {
        if (popup != null && popup.isInside(mouseX, mouseY)) return false;
        return super.isHovering(x, y, width, height, mouseX, mouseY);
    }

    // =========================================================================
    // "All requirements" popup — shared mechanics in client.screen.SlotPopup.
    // =========================================================================

    private boolean onMoreSlot(double mx, double my, @Nullable Research r) {
        // Hit-tests the ninth well, at REQ_X + 8 * 18 = 151 pixels from the left, only when there
        // are more than nine requirements; with exactly nine, that well shows the ninth
        // requirement.
        return r != null && r.requirements().size() > REQ_MAX
                && in((int) mx, (int) my, REQ_X + (REQ_MAX - 1) * 18, REQ_Y, 18, 18);
    }

    private void togglePopup(Research r) {
        // A second click on the more slot closes the popup instead of rebuilding it.
        if (popup != null) { popup = null; return; }
        var reqs = r.requirements();
        List<SlotPopup.Entry> entries = new ArrayList<>(reqs.size());
        for (int i = 0; i < reqs.size(); i++) {
            // The entries get suppliers rather than fixed values, so the popup can read the latest
            // statuses and stall state whenever it asks. The index is copied into a local so the
            // lambdas can capture it.
            int index = i;
            entries.add(SlotPopup.requirement(reqs.get(i),
                    () -> {
                        // This is null while the synced list belongs to another research or
                        // differs in size, and the entry then gets null.
                        List<RequirementStatus> st = statuses(r);
                        return st != null ? st.get(index) : null;
                    },
                    () -> r.id().equals(station().getActive())
                            && station().getStalledIndex() == index));
        }
        // Anchored to the more slot's on-screen rectangle, and given the full screen size.
        popup = new SlotPopup(font,
                Component.translatable("researchit.gui.all_requirements", reqs.size()),
                entries)
                .at(leftPos + REQ_X + (REQ_MAX - 1) * 18, topPos + REQ_Y,
                        18, 18, width, height);
        // Stored so containerTick can close the popup when the displayed research changes.
        popupFor = r.id();
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // Recent action feedback replaces the title for three seconds, then
        // the title returns.
        Component fb = ClientResearchData.stationFeedback;
        // Example: feedback stamped 2500 ms ago is still shown. At 3000 ms or later, or with no
        // feedback, the title is drawn instead.
        long age = System.currentTimeMillis()
                - ClientResearchData.stationFeedbackTime;
        if (fb != null && age < 3000L) {
            int c = ClientResearchData.stationFeedbackSuccess
                    ? McGui.GREEN : McGui.RED;
            // The 146-pixel clip from x 8 ends at 154, which keeps the text clear of the database
            // button at x 158.
            McGui.clipped(g, font, fb, 8, 6, 146, c, true);
        } else {
            McGui.label(g, font, title, 8, 6, McGui.TEAL);
        }
    }

    // =========================================================================
    // Background: panels + each element in its McGui language
    // =========================================================================

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // The three panels stack to 120 + 62 + 26 = 208 pixels, the full imageHeight, and the
        // middle one is inset 3 pixels on each side.
        int x = leftPos, y = topPos;
        // Station part on teal, below it a dark panel.
        McGui.panel(g, x, y, imageWidth, 120, McGui.TEAL);
        McGui.panel(g, x + 3, y + 120, imageWidth - 6, 62, McGui.DARK);
        // Bottom strip on the vanilla backdrop.
        McGui.panel(g, x, y + 182, imageWidth, 26, McGui.VANILLA);

        for (Slot slot : menu.slots) {
            // Slots outside the player inventory are teal; player slots from
            // y 187 use the vanilla palette, the others dark.
            McGui.Palette p = !(slot.container instanceof Inventory) ? McGui.TEAL
                    : slot.y >= 187 ? McGui.VANILLA : McGui.DARK;
            // Each frame starts one pixel up and left of the slot's item position so it surrounds
            // the item.
            McGui.slot(g, x + slot.x - 1, y + slot.y - 1, p);
        }

        // Resolved once per frame and passed to all three painters so they agree on one research.
        Research r = displayed();
        renderCard(g, r, x, y);
        renderRequirements(g, r, x, y);
        renderMachine(g, r, x, y);
    }

    /**
     * The displayed research: small icon + title; underneath, its progress
     * while running, its completion, or otherwise its research time.
     */
    private void renderCard(GuiGraphics g, @Nullable Research r, int x, int y) {
        McGui.slot(g, x + CARD_X, y + CARD_Y, McGui.TEAL);
        // With nothing displayed, only the empty frame and a notice are drawn.
        if (r == null) {
            McGui.clipped(g, font, Component.translatable("researchit.gui.none_available"),
                    x + CARD_X + 22, y + CARD_Y + 5, 112, McGui.GREY, true);
            return;
        }
        g.renderItem(r.displayIcon(), x + CARD_X + 1, y + CARD_Y + 1);
        McGui.clipped(g, font, r.title(), x + CARD_X + 22, y + CARD_Y + 1,
                114, 0xFFFFFFFF, true);
        ClientResearchData.State s = ClientResearchData.state(r);
        // Running is judged from the station's active id, not from the research's client state.
        boolean running = r.id().equals(station().getActive());
        Component sub;
        int color;
        if (running) {
            // A stall index of 0 or more means a requirement is blocking progress; a negative
            // index means none is.
            boolean stalled = station().getStalledIndex() >= 0;
            sub = Component.translatable(stalled
                            ? "researchit.gui.state_stalled" : "researchit.gui.state_running",
                    (int) (station().getProgressFraction() * 100));
            color = stalled ? McGui.RED : McGui.GOLD;
        } else if (s == ClientResearchData.State.COMPLETED) {
            sub = Component.translatable("researchit.state.completed");
            color = McGui.GREEN;
        } else {
            sub = Component.literal("⌚ " + McGui.formatTicks(r.timeTicks()));
            color = McGui.GREY;
        }
        McGui.clipped(g, font, sub, x + CARD_X + 22, y + CARD_Y + 10, 114, color, false);
    }

    /**
     * Requirements as a small slot grid: first {@code REQ_MAX-1} shown, the last
     * one becomes the "more" button when there are more — its
     * "All requirements" popup lists them all.
     */
    private void renderRequirements(GuiGraphics g, @Nullable Research r, int x, int y) {
        // A null research yields an empty list, so all nine wells draw empty.
        List<Requirement> reqs = r != null ? r.requirements() : List.of();
        List<RequirementStatus> st = r != null ? statuses(r) : null;
        boolean overflow = reqs.size() > REQ_MAX;
        // Example: 12 requirements give overflow, 8 shown and a more button reading +4; 5
        // requirements give 5 shown and four empty wells.
        int shown = overflow ? REQ_MAX - 1 : reqs.size();
        for (int i = 0; i < REQ_MAX; i++) {
            int sx = x + REQ_X + i * 18, sy = y + REQ_Y;
            if (i >= shown) {
                if (overflow && i == REQ_MAX - 1) {
                    // The "more" button.
                    McGui.slot(g, sx, sy, McGui.TEAL);
                    // The more button is tinted while the popup is open.
                    if (popup != null) g.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0x50FFFFFF);
                    String more = "+" + (reqs.size() - shown);
                    // The label is centred horizontally in the 18-pixel well.
                    g.drawString(font, more, sx + 9 - font.width(more) / 2, sy + 5, 0xFFFFFFFF, true);
                } else {
                    g.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0x18000000); // empty well
                }
                continue;
            }
            Requirement req = reqs.get(i);
            RequirementStatus s = st != null ? st.get(i) : null;
            // Only the running research can be stalled on this slot.
            boolean stalledHere = r.id().equals(station().getActive())
                    && station().getStalledIndex() == i;
            // A requirement is flagged when the station stalled on it or its synced status is
            // unmet; with no synced statuses, only a stall can flag it.
            boolean bad = stalledHere || s != null && !s.met();
            McGui.slot(g, sx, sy, McGui.TEAL, bad ? 0xFF6E3036 : McGui.TEAL.slot());
            net.minecraft.world.item.ItemStack icon =
                    McGui.cycle(req.icons(), 20);
            if (icon != null) {
                // The icon is drawn with a count of one, and the amount is passed as custom
                // decoration text, so the stack's own count badge never shows.
                net.minecraft.world.item.ItemStack one = icon.copyWithCount(1);
                g.renderItem(one, sx + 1, sy + 1);
                // The needed amount when synced, else the icon's own count;
                // only shown when above 1.
                long needed = s != null ? s.needed() : icon.getCount();
                String text = needed > 1 ? McGui.shortAmount(needed) : null;
                // The §c prefix is the red formatting code, used when the requirement is flagged.
                if (text != null) g.renderItemDecorations(font, one, sx + 1, sy + 1,
                        (bad ? "§c" : "") + text);
            }
        }
    }

    /**
     * The machine part: energy and fluid gauges, the progress arrow and the
     * result slot.
     */
    private void renderMachine(GuiGraphics g, @Nullable Research r, int x, int y) {
        ResearchStationMenu.ClientState cs = menu.clientState;
        // Each gauge fills by stored amount over capacity; for example, 25,000 of 100,000 FE fills
        // a quarter.
        McGui.gauge(g, x + ENERGY_X, y + GAUGE_Y, GAUGE_W, GAUGE_H,
                (float) cs.energy / cs.energyCapacity, 0xFFD8453C, McGui.TEAL);
        McGui.gauge(g, x + FLUID_X, y + GAUGE_Y, GAUGE_W, GAUGE_H,
                (float) cs.fluid.getAmount() / cs.fluidCapacity,
                cs.fluid.isEmpty() ? 0xFF3F76E4 : fluidColor(cs.fluid), McGui.TEAL);

        // Progress arrow, filled with the running research's progress.
        ResearchStationBlockEntity be = station();
        // Progress and the red stall fill apply only when the displayed research is the one
        // running, so any other research shows an empty arrow.
        boolean running = r != null && r.id().equals(be.getActive());
        float progress = running ? be.getProgressFraction() : 0;
        int fill = running && be.getStalledIndex() >= 0 ? McGui.RED : McGui.GOLD;
        McGui.arrow(g, x + ARROW_X, y + ARROW_Y, progress, McGui.TEAL.shadow(), fill);

        // Result slot showing the displayed research.
        McGui.inset(g, x + RESULT_X, y + RESULT_Y, 26, 26, McGui.TEAL);
        if (r != null) {
            boolean done = ClientResearchData.state(r) == ClientResearchData.State.COMPLETED;
            // A completed research gets a steady tint on the result slot.
            if (done) g.fill(x + RESULT_X + 1, y + RESULT_Y + 1,
                    x + RESULT_X + 25, y + RESULT_Y + 25, 0x5043C465);
            if (running) {
                // While running, the alpha is 40 plus 60 times the pulse value, shifted into the
                // top byte over a fixed RGB.
                int a = (int) (40 + 60 * McGui.pulse(0.25f));
                g.fill(x + RESULT_X + 1, y + RESULT_Y + 1,
                        x + RESULT_X + 25, y + RESULT_Y + 25, (a << 24) | 0xFFD35C);
            }
            g.renderItem(r.displayIcon(), x + RESULT_X + 5, y + RESULT_Y + 5);
        }

    }

    /** The fluid's gauge color: lava orange, untinted or failing fluids blue. */
    private static int fluidColor(net.neoforged.neoforge.fluids.FluidStack fluid) {
        try {
            if (fluid.getFluid().isSame(net.minecraft.world.level.material.Fluids.LAVA)) {
                return 0xFFE8661E;
            }
            int tint = net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions
                    .of(fluid.getFluid()).getTintColor(fluid);
            // A tint whose RGB part is pure white counts as untinted and gets the default blue;
            // any other tint is made opaque by setting the alpha byte.
            return (tint & 0xFFFFFF) == 0xFFFFFF ? 0xFF3F76E4 : 0xFF000000 | tint;
        } catch (Exception e) {
            return 0xFF3F76E4;
        }
    }

    /**
     * Records the ingredient under the mouse: the card and result slots give
     * the research icon, requirement slots their ingredient.
     */
    private void recordHover(int mx, int my) {
        Research r = displayed();
        if (r == null) return;
        // Checked in order: card slot, result slot, then the requirement row. The positions passed
        // on are absolute screen coordinates.
        if (in(mx, my, CARD_X, CARD_Y, 18, 18)) {
            HoveredIngredient.set(this, r.displayIcon(), leftPos + CARD_X, topPos + CARD_Y, 18, 18);
        } else if (in(mx, my, RESULT_X, RESULT_Y, 26, 26)) {
            HoveredIngredient.set(this, r.displayIcon(), leftPos + RESULT_X, topPos + RESULT_Y, 26, 26);
        } else if (my >= topPos + REQ_Y && my < topPos + REQ_Y + 18 && mx >= leftPos + REQ_X) {
            // Integer division maps the x offset to a well; for example, 40 pixels into the row is
            // well 2.
            int i = (mx - leftPos - REQ_X) / 18;
            List<Requirement> reqs = r.requirements();
            int shown = reqs.size() > REQ_MAX ? REQ_MAX - 1 : reqs.size();
            if (i < 0 || i >= shown) return; // the "more" button has no ingredient
            int sx = leftPos + REQ_X + i * 18, sy = topPos + REQ_Y;
            Requirement req = reqs.get(i);
            // Fluid requirements give the first fluid stack of their ingredient rather than an
            // item icon; an empty stack array falls back to the icon.
            if (req instanceof FluidRequirement fr && fr.fluid().getStacks().length > 0) {
                HoveredIngredient.set(this, fr.fluid().getStacks()[0], sx, sy, 18, 18);
            } else {
                net.minecraft.world.item.ItemStack icon =
                        McGui.cycle(req.icons(), 20);
                if (icon != null) HoveredIngredient.set(this, icon, sx, sy, 18, 18);
            }
        }
    }

    /**
     * Takes offsets relative to the screen origin. Right and bottom edges are exclusive, so an
     * 18-wide box at offset 20 covers offsets 20 through 37.
     */
    private boolean in(int mx, int my, int x, int y, int w, int h) {
        return mx >= leftPos + x && mx < leftPos + x + w
                && my >= topPos + y && my < topPos + y + h;
    }

    private void renderCustomTooltips(GuiGraphics g, int mx, int my) {
        Research r = displayed();
        java.text.NumberFormat nf = java.text.NumberFormat.getIntegerInstance();
        List<Component> lines = new ArrayList<>();
        // The card hover area is 136 pixels wide, covering the icon and title text, not only the
        // 18-pixel slot.
        if (r != null && in(mx, my, CARD_X, CARD_Y, 136, 18)) {
            lines.add(r.title().copy().withStyle(ChatFormatting.WHITE));
            if (!r.description().getString().isEmpty()) {
                lines.add(r.description().copy().withStyle(ChatFormatting.GRAY));
            }
            lines.add(ResearchRegistry.client().category(r.category()).title().copy()
                    .withStyle(ChatFormatting.DARK_AQUA));
            lines.add(Component.translatable("researchit.gui.open_database")
                    .withStyle(ChatFormatting.DARK_GRAY));
        } else if (r != null && my >= topPos + REQ_Y && my < topPos + REQ_Y + 18) {
            int i = (mx - leftPos - REQ_X) / 18;
            List<Requirement> reqs = r.requirements();
            int shown = reqs.size() > REQ_MAX ? REQ_MAX - 1 : reqs.size();
            // The x lower bound again stops a negative offset from truncating to well 0, and
            // indices of 9 and up show nothing.
            if (mx >= leftPos + REQ_X && i >= 0 && i < REQ_MAX) {
                if (i < shown) {
                    Requirement req = reqs.get(i);
                    lines.add(req.describe().copy().withStyle(ChatFormatting.WHITE));
                    lines.addAll(req.tooltip());
                    List<RequirementStatus> st = statuses(r);
                    if (st != null) {
                        RequirementStatus s = st.get(i);
                        lines.add(Component.literal(
                                        nf.format(s.current()) + " / " + nf.format(s.needed()))
                                .withStyle(s.met() ? ChatFormatting.GREEN : ChatFormatting.RED));
                    }
                } else if (reqs.size() > REQ_MAX && i == REQ_MAX - 1) {
                    // The more button lists only the hidden requirements (entries 9 to 12 of a
                    // 12-requirement research), plus a show or hide hint that depends on whether
                    // the popup is open.
                    for (int k = shown; k < reqs.size(); k++) {
                        lines.add(reqs.get(k).describe());
                    }
                    lines.add(Component.translatable(popup != null
                            ? "researchit.gui.hide_all" : "researchit.gui.show_all")
                            .withStyle(ChatFormatting.DARK_GRAY));
                }
            }
        } else if (in(mx, my, ENERGY_X, GAUGE_Y, GAUGE_W, GAUGE_H)) {
            lines.add(Component.translatable("researchit.gui.energy"));
            lines.add(Component.literal(
                            nf.format(menu.clientState.energy) + " / "
                                    + nf.format(menu.clientState.energyCapacity) + " FE")
                    .withStyle(ChatFormatting.GRAY));
        } else if (in(mx, my, FLUID_X, GAUGE_Y, GAUGE_W, GAUGE_H)) {
            var f = menu.clientState.fluid;
            lines.add(f.isEmpty() ? Component.translatable("researchit.gui.tank_empty")
                    : f.getHoverName().copy());
            lines.add(Component.literal(
                            nf.format(f.getAmount()) + " / "
                                    + nf.format(menu.clientState.fluidCapacity) + " mB")
                    .withStyle(ChatFormatting.GRAY));
            lines.add(Component.translatable("researchit.gui.tank_hint")
                    .withStyle(ChatFormatting.DARK_GRAY));
        } else if (r != null && (in(mx, my, ARROW_X, ARROW_Y, 24, 17)
                || in(mx, my, RESULT_X, RESULT_Y, 26, 26))) {
            ResearchStationBlockEntity be = station();
            if (r.id().equals(be.getActive())) {
                lines.add(Component.literal((int) (be.getProgressFraction() * 100) + "%")
                        .withStyle(ChatFormatting.GOLD));
                // Remaining ticks are clamped at zero, so an overrun shows zero time left.
                lines.add(Component.translatable("researchit.gui.remaining",
                                McGui.formatTicks(Math.max(0, be.getTotalTicks() - be.getProgressTicks())),
                                be.getResearcherName())
                        .withStyle(ChatFormatting.GRAY));
                int stall = be.getStalledIndex();
                // The stall index is bounds-checked against the requirement list before it is
                // described.
                if (stall >= 0 && stall < r.requirements().size()) {
                    lines.add(Component.translatable("researchit.gui.stalled",
                                    r.requirements().get(stall).describe())
                            .withStyle(ChatFormatting.RED));
                }
            } else {
                lines.add(r.title().copy().withStyle(ChatFormatting.WHITE));
                lines.add(Component.translatable("researchit.gui.unlocks_count",
                                r.unlockedItems().size())
                        .withStyle(ChatFormatting.GRAY));
                // The pedestal line appears only when the synced count is positive.
                if (menu.clientState.pedestals > 0) {
                    lines.add(Component.translatable("researchit.gui.pedestals",
                                    menu.clientState.pedestals)
                            .withStyle(ChatFormatting.DARK_AQUA));
                }
            }
        }
        if (!lines.isEmpty()) g.renderComponentTooltip(font, lines, mx, my);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        Research r = displayed();
        // The more slot is checked before the popup, so clicking it while the popup is open
        // reaches togglePopup and closes the popup.
        if (button == 0 && onMoreSlot(mouseX, mouseY, r)) {
            minecraft.getSoundManager().play(net.minecraft.client.resources.sounds.SimpleSoundInstance
                    .forUI(dev.brarorel.researchit.registry.ModSounds.UI_CLICK.get(), 1.3f, 0.45f));
            togglePopup(r);
            return true;
        }
        if (popup != null) {
            // A click the popup doesn't handle closes it; either way the click
            // is consumed (no slot click underneath).
            if (!popup.mouseClicked(mouseX, mouseY)) popup = null;
            return true;
        }
        // A left click on the card icon opens the database at the displayed research.
        if (button == 0 && r != null && in((int) mouseX, (int) mouseY, CARD_X, CARD_Y, 18, 18)) {
            minecraft.getSoundManager().play(net.minecraft.client.resources.sounds.SimpleSoundInstance
                    .forUI(dev.brarorel.researchit.registry.ModSounds.UI_CLICK.get(), 1.2f, 0.5f));
            ClientResearchData.openDatabase(r.id());
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The popup gets the scroll first. Otherwise, scrolling over the full-width card row pages
        // back on scroll up and forward on scroll down.
        if (popup != null && popup.mouseScrolled(mouseX, mouseY, scrollY)) return true;
        if (in((int) mouseX, (int) mouseY, 0, CARD_Y, 176, 18)) {
            // The scroll is consumed even when cycle ignores it because a research is running.
            cycle(scrollY > 0 ? -1 : 1);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (popup != null && (keyCode == InputConstants.KEY_ESCAPE || minecraft.options.keyInventory.matches(keyCode, scanCode))) {
            popup = null; // first Esc/"e" closes the popup, not the screen
            return true;
        }
        // With the popup open, other keys still pass through to the base screen.
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
