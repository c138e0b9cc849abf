package dev.brarorel.researchit.client.screen;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.mojang.blaze3d.platform.InputConstants;

import dev.brarorel.researchit.api.requirement.Requirement;
import dev.brarorel.researchit.client.ClientResearchData;
import dev.brarorel.researchit.client.HoveredIngredient;
import dev.brarorel.researchit.client.ResearchKeys;
import dev.brarorel.researchit.client.editor.CategoryEditorScreen;
import dev.brarorel.researchit.client.editor.EditorClient;
import dev.brarorel.researchit.client.editor.ResearchEditorScreen;
import dev.brarorel.researchit.client.editor.ResearchPickerScreen;
import dev.brarorel.researchit.lock.LockRegistry;
import dev.brarorel.researchit.registry.ModSounds;
import dev.brarorel.researchit.research.JsonUtil;
import dev.brarorel.researchit.research.Research;
import dev.brarorel.researchit.research.ResearchCategory;
import dev.brarorel.researchit.research.ResearchRegistry;
import dev.brarorel.researchit.research.requirement.FluidRequirement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * The research database, styled to match a standard inventory screen: one panel with category tabs
 * above, the advancement tree in the middle (dragged with the mouse), and a horizontal info strip at
 * the bottom for the selected research. Clicking a node selects it; the strip shows its title,
 * requirements and unlocks, without spoiling unknown nodes.
 */
public class ResearchDatabaseScreen extends Screen {

    /** Size in pixels of one tree grid cell, used by the layout, snapping and the edit grid. */
    private static final int COL_W = 44;
    /**
     * Height in pixels of one tree grid row; snap and nudge use half of it, 16 px.
     */
    private static final int ROW_H = 32;
    /**
     * Side in pixels of a node square, used for drawing, hit tests and the edge endpoints.
     */
    private static final int NODE = 26;
    /**
     * Tabs are spaced 30 px apart, so this width leaves a 2 px gap.
     */
    private static final int TAB_W = 28;
    /**
     * While a node is selected, this many pixels at the bottom of the tree area belong to the
     * strip.
     */
    private static final int STRIP_H = 48;
    private static final ResourceLocation DEFAULT_BG =
            ResourceLocation.withDefaultNamespace("textures/block/dark_prismarine.png");

    /**
     * The research to show on the next reload; it is cleared afterwards.
     */
    @Nullable private ResourceLocation focus;

    private List<ResearchCategory> categories = List.of();
    private int categoryIndex;

    /** Laid-out nodes of the current category, by their position in tree-space. */
    private final Map<ResourceLocation, Node> nodes = new LinkedHashMap<>();

    /**
     * Offset from tree-space to the area's origin. It is kept as a float during a drag and
     * truncated to int when drawing.
     */
    private float panX;
    private float panY;
    @Nullable private ResourceLocation selected;

    private boolean dragging;
    /**
     * Set once a press travels more than 2 px, which separates a drag from a click.
     */
    private boolean moved;
    private double dragX;
    private double dragY;
    private float dragPanX;
    private float dragPanY;

    /**
     * tick reloads whenever this differs from the synced data's version.
     */
    private int lastVersion = -1;

    // window geometry, cached for hit testing
    private int wx;
    private int wy;
    private int ww;
    private int wh;

    // ---- editor state -------------------------------------------------------------------------

    /** Authoring mode: drag to move or link, right-click for a menu. */
    private boolean editMode;

    /** Whether init has run once, so the view only centers itself the first time. */
    private boolean initialized;

    /** The node being dragged in edit mode; {@code null} when nothing is held. */
    @Nullable private ResourceLocation dragNode;

    /** Whether the current drag rewires prerequisites instead of moving the node (shift held). */
    private boolean linking;

    /** Where on the node the drag grabbed it, so it does not jump under the cursor. */
    private int grabDx;

    private int grabDy;

    /** Where the author has dropped research, in snapped pixels, so a move shows before the next sync. */
    private final Map<ResourceLocation, int[]> pinned = new HashMap<>();

    @Nullable private ContextMenu menu;
    /**
     * Used to spot a second click on the same node within 350 ms.
     */
    private long lastClickTime;
    @Nullable private ResourceLocation lastClickNode;

    /** A small context menu: an ordered list of labeled actions. */
    private record ContextMenu(int x, int y, List<MenuItem> items) {}

    private record MenuItem(Component label, Runnable action) {}

    /** Clicking a "+N" tile opens this panel with every requirement or every unlock. */
    @Nullable private SlotPopup popup;
    /**
     * The research the popup was opened for; tick closes the popup when the selection moves away.
     */
    @Nullable private ResourceLocation popupFor;
    /**
     * True when the popup lists requirements and false for unlocks.
     */
    private boolean popupReqs;

    /** Where the strip's "+N" tiles sit, or {@code -1} when that group is fully shown. */
    private int reqMoreX = -1;
    private int unlockMoreX = -1;
    /**
     * Both "+N" tiles share the strip's item row, so one Y serves both.
     */
    private int moreY;

    public ResearchDatabaseScreen(@Nullable ResourceLocation focus) {
        super(Component.translatable("researchit.database.title"));
        this.focus = focus;
    }

    /** A laid-out node: a research plus its position in tree-space (before pan). */
    private record Node(Research research, int x, int y) {}

    /** Open in authoring mode instead of as a player. */
    public ResearchDatabaseScreen editing() {
        // Returns this, so it can be chained on the constructor.
        this.editMode = true;
        return this;
    }

    /**
     * The tree area is inset 8 px on the sides and bottom and 18 px at the top for the title bar.
     * For example, ww 340 gives areaW 324, and wh 220 gives areaH 194.
     */
    private int areaX() {
        return wx + 8;
    }

    private int areaY() {
        return wy + 18;
    }

    private int areaW() {
        return ww - 16;
    }

    private int areaH() {
        return wh - 26;
    }

    @Override
    protected void init() {
        // The panel is at most 340×220 and shrinks with the screen. The +12 shifts it down to
        // leave room for the tabs drawn 26 px above it. For example, a 480×270 screen gives ww
        // 340, wh 220, wx 70, wy 37.
        this.ww = Math.min(width - 16, 340);
        this.wh = Math.min(height - 44, 220);
        this.wx = (width - ww) / 2;
        this.wy = (height - wh) / 2 + 12;

        // rebuildWidgets clears the widgets and runs init again. The button set and the toggle's
        // tooltip therefore follow the new mode. The pan survives because initialized is already
        // set.
        if (EditorClient.canEdit()) {
            McButton toggle = new McButton(wx + ww - 22, wy + 3, 14, 13, Component.empty(), () -> {
                editMode = !editMode;
                menu = null;
                rebuildWidgets();
            }).icon(new ItemStack(Items.WRITABLE_BOOK));
            toggle.setTooltip(Tooltip.create(Component.translatable(
                    editMode ? "researchit.editor.exit" : "researchit.editor.enter")));
            addRenderableWidget(toggle);

            if (editMode) {
                McButton find = new McButton(wx + ww - 38, wy + 3, 14, 13, Component.empty(), this::openFind)
                        .icon(new ItemStack(Items.COMPASS));
                find.setTooltip(Tooltip.create(Component.translatable("researchit.editor.find")));
                addRenderableWidget(find);

                McButton undo = new McButton(wx + ww - 54, wy + 3, 14, 13, Component.literal("↶"), this::undo);
                undo.setTooltip(Tooltip.create(Component.translatable("researchit.editor.undo")));
                addRenderableWidget(undo);

                // The help is shown only as the button's tooltip.
                McButton help = new McButton(wx + ww - 70, wy + 3, 14, 13, Component.literal("?"), () -> {});
                help.setTooltip(Tooltip.create(Component.translatable("researchit.editor.help")));
                addRenderableWidget(help);
            }
        }

        // Only center the view the first time; later re-inits keep the current pan.
        reload(!initialized);
        this.initialized = true;
    }

    /** (Re)collect categories and research from the synced client data and lay out the current tab. */
    private void reload(boolean recenter) {
        // The version is recorded before reading the data, so tick does not trigger a second
        // reload for the same change.
        this.lastVersion = ClientResearchData.version();
        this.categories = new ArrayList<>();
        // Pins only bridge the gap until the next sync. Every reload drops them, so positions then
        // come from the synced data.
        pinned.clear();

        if (editMode) {
            // The editor needs every category, including ones this player could not see.
            Map<ResourceLocation, ResearchCategory> all = new LinkedHashMap<>();
            // Registered categories go first. Raw ones only fill gaps by id, and the sort below
            // fixes the final order.
            for (ResearchCategory c : ResearchRegistry.client().categories()) {
                all.put(c.id(), c);
            }
            for (ResearchCategory c : ResearchRegistry.client().rawCategories().values()) {
                all.putIfAbsent(c.id(), c);
            }
            categories.addAll(all.values());
            categories.sort(Comparator.comparingInt(ResearchCategory::order)
                    .thenComparing(c -> c.id().toString()));
        } else {
            // In player mode a category gets a tab only when at least one of its research is not
            // hidden.
            for (ResearchCategory c : ResearchRegistry.client().categories()) {
                for (Research r : ResearchRegistry.client().inCategory(c.id())) {
                    if (ClientResearchData.state(r) != ClientResearchData.State.HIDDEN) {
                        categories.add(c);
                        break;
                    }
                }
            }
        }

        // Show the category containing the research you were looking at.
        if (focus != null) {
            Research r = ResearchRegistry.client().get(focus);
            if (r != null) {
                // There is no break here, so the last matching tab wins. If the focused research's
                // category has no tab, the current index stays as it was.
                for (int i = 0; i < categories.size(); i++) {
                    if (categories.get(i).id().equals(r.category())) {
                        categoryIndex = i;
                    }
                }
                selected = focus;
            }
        }

        // Categories can shrink on reload. The clamp keeps the index in range, and it is 0 when
        // there are no categories.
        this.categoryIndex = Mth.clamp(categoryIndex, 0, Math.max(0, categories.size() - 1));
        layout();
        if (recenter) {
            // The view can only center on the focus when it was laid out; hidden research or a
            // missing tab falls back to centering the whole tree.
            if (focus != null && nodes.containsKey(focus)) {
                centerOn(nodes.get(focus));
            } else {
                centerTree();
            }
        }
        // Focus applies to one reload only, so later syncs do not jump back to it.
        this.focus = null;
    }

    /**
     * Place the current tab's nodes. Authored positions win; everything else is placed automatically
     * by depth (how far it sits below a root of its own category).
     */
    private void layout() {
        nodes.clear();
        if (categories.isEmpty()) {
            return;
        }
        List<Research> list = new ArrayList<>();
        for (Research r : ResearchRegistry.client().inCategory(categories.get(categoryIndex).id())) {
            // Players never see hidden research; the editor shows everything.
            if (!editMode && ClientResearchData.state(r) == ClientResearchData.State.HIDDEN) {
                continue;
            }
            list.add(r);
        }

        Map<ResourceLocation, Research> byId = new HashMap<>();
        for (Research r : list) {
            byId.put(r.id(), r);
        }

        // Depth only follows dependencies inside this tab's visible list. A node whose
        // prerequisites live in another tab, or are hidden, is a root at depth 0.
        Map<ResourceLocation, Integer> depth = new HashMap<>();
        int maxDepth = 0;
        for (Research r : list) {
            maxDepth = Math.max(maxDepth, depthOf(r, byId, depth));
        }
        // Bucket the nodes that have no authored position into columns by depth.
        List<List<Research>> cols = new ArrayList<>();
        for (int i = 0; i <= maxDepth; i++) {
            cols.add(new ArrayList<>());
        }
        for (Research r : list) {
            if (r.x() == null) {
                cols.get(depth.get(r.id())).add(r);
            }
        }

        // Order each column to stay near its parents, so edges cross as little as possible.
        Map<ResourceLocation, Float> row = new HashMap<>();
        for (int c = 0; c < cols.size(); c++) {
            List<Research> col = cols.get(c);
            if (c == 0) {
                col.sort(Comparator.comparingInt(Research::sortOrder).thenComparing(r -> r.title().getString()));
            } else {
                col.sort(Comparator.comparingDouble((Research r) -> {
                    double sum = 0;
                    int n = 0;
                    for (ResourceLocation d : r.dependencies()) {
                        Float p = row.get(d);
                        if (p != null) {
                            sum += p;
                            n++;
                        }
                    }
                    // Only auto-placed parents carry a row. A node whose parents all have authored
                    // positions, or sit in another tab, gets 999 and sinks to the bottom of its
                    // column.
                    return n == 0 ? 999 : sum / n;
                }).thenComparingInt(Research::sortOrder));
            }
            // Center the column vertically.
            float off = -(col.size() - 1) / 2f;
            for (int i = 0; i < col.size(); i++) {
                row.put(col.get(i).id(), off + i);
            }
        }

        for (Research r : list) {
            // An authored x makes the node authored. Its y then defaults to 0 when absent, and a y
            // without an x is ignored. For example, x = 2, y = 1.5 gives pixel (88, 48).
            float gx = r.x() != null ? r.x() : depth.get(r.id());
            float gy = r.x() != null ? (r.y() != null ? r.y() : 0) : row.getOrDefault(r.id(), 0f);
            // A node the author has dropped stays put until the server confirms the move.
            int[] pin = pinned.get(r.id());
            nodes.put(r.id(), pin != null
                    ? new Node(r, pin[0], pin[1])
                    : new Node(r, Math.round(gx * COL_W), Math.round(gy * ROW_H)));
        }
    }

    private int depthOf(Research r, Map<ResourceLocation, Research> byId, Map<ResourceLocation, Integer> memo) {
        Integer c = memo.get(r.id());
        if (c != null) {
            return c;
        }
        // In a cycle, the node reached a second time counts as depth 0. The resulting depths then
        // depend on which node of the cycle was visited first.
        memo.put(r.id(), 0); // guard against cycles authors should not create anyway
        int d = 0;
        for (ResourceLocation dep : r.dependencies()) {
            Research p = byId.get(dep);
            if (p != null) {
                d = Math.max(d, depthOf(p, byId, memo) + 1);
            }
        }
        memo.put(r.id(), d);
        return d;
    }

    /** Pan so the tree is centered in the area, or starts at the left edge when it is wider. */
    private void centerTree() {
        if (nodes.isEmpty()) {
            return;
        }
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        for (Node n : nodes.values()) {
            minX = Math.min(minX, n.x);
            minY = Math.min(minY, n.y);
            maxX = Math.max(maxX, n.x + NODE);
            maxY = Math.max(maxY, n.y + NODE);
        }
        // A tree wider than the area starts at its left edge, so it is read from its roots.
        this.panX = (maxX - minX) > areaW() - 20 ? 12 - minX : areaW() / 2f - (minX + maxX) / 2f;
        // Vertical centering ignores the info strip; centerOn accounts for it instead.
        this.panY = areaH() / 2f - (minY + maxY) / 2f;
    }

    private void centerOn(Node n) {
        this.panX = areaW() / 2f - n.x - NODE / 2f;
        // When a node is selected, the strip covers the bottom 48 px of the area. The node is
        // centered in what remains: with areaH 194 its center lands at 73, not 97.
        this.panY = (areaH() - (selected != null ? STRIP_H : 0)) / 2f - n.y - NODE / 2f;
    }

    private void click(float pitch) {
        // Played at 0.45 volume; callers vary the pitch per action.
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.UI_CLICK.get(), pitch, 0.45f));
    }

    @Override
    public void tick() {
        if (lastVersion != ClientResearchData.version()) {
            // The synced data changed underneath us. Keep the view where it is.
            reload(false);
            // The popup's entries were built from the old data, so it closes on every sync.
            popup = null;
        }
        // Any change of selection, including clearing it, closes the popup, so it never describes
        // another node.
        if (popup != null && !Objects.equals(popupFor, selected)) {
            popup = null;
        }
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(g, mouseX, mouseY, partialTick);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The hovered ingredient is set again each frame by the strip, so a stale hover never
        // outlives the frame.
        HoveredIngredient.clear(this);

        renderBackground(g, mouseX, mouseY, partialTick);

        List<Component> tooltip = new ArrayList<>();
        // A one-element array lets renderStrip hand back the hovered item.
        ItemStack[] hoveredItem = { ItemStack.EMPTY };

        // Unselected tabs sit behind the panel; the selected one is drawn after it so it reads as
        // part of the window — the way item group tabs work in the creative screen.
        renderTabs(g, mouseX, mouseY, false, tooltip);

        McGui.panel(g, wx, wy, ww, wh, McGui.TEAL);
        renderTabs(g, mouseX, mouseY, true, tooltip);
        // The editor buttons sit in the panel's title bar, so they are drawn over the panel.
        for (Renderable r : renderables) {
            r.render(g, mouseX, mouseY, partialTick);
        }

        // Title bar inside the panel.
        int done = ClientResearchData.completed().size();
        int total = ResearchRegistry.client().size();
        Component head = categories.isEmpty() ? getTitle() : categories.get(categoryIndex).title();
        // The count (or the editing label) sits left of the editor buttons.
        int countRight = wx + ww - 8 - (EditorClient.canEdit()
                ? (editMode ? 66 : 18)
                : 0);
        McGui.clipped(g, font, head, wx + 8, wy + 6, ww - (editMode ? 150 : 60), 0xFFFFFFFF, true);
        String count = done + "/" + total;
        if (editMode) {
            Component editing = Component.translatable("researchit.editor.editing");
            g.drawString(font, editing, countRight - font.width(editing), wy + 6, McGui.GOLD, true);
        } else {
            g.drawString(font, count, countRight - font.width(count), wy + 6, McGui.TEAL.highlight(), true);
        }

        // Editor feedback shows below the panel for a couple of seconds.
        Component fb = ClientResearchData.stationFeedback;
        // The feedback stays visible for 2500 ms after it was set.
        if (editMode && fb != null && System.currentTimeMillis() - ClientResearchData.stationFeedbackTime < 2500) {
            McGui.clipped(g, font, fb, wx + 8, wy + wh + 4, ww - 16,
                    ClientResearchData.stationFeedbackSuccess ? McGui.GREEN : McGui.RED, true);
        }

        renderTree(g, mouseX, mouseY, tooltip);

        // Info strip for the selected research, docked to the bottom of the tree area.
        Research sel = selected != null ? ResearchRegistry.client().get(selected) : null;
        // These are reset every frame and set only when a "+N" tile is drawn. clickMore therefore
        // only reacts to tiles that were visible last frame.
        unlockMoreX = -1;
        reqMoreX = -1;
        // The strip only shows while the selected research is laid out in the current tab.
        if (sel != null && nodes.containsKey(sel.id())) {
            renderStrip(g, sel, mouseX, mouseY, tooltip, hoveredItem);
        }

        if (popup != null) {
            // The first check hides the tooltips beneath the popup. The second, after drawing,
            // shows the popup's own tooltip.
            if (popup.isInside(mouseX, mouseY)) {
                // Hovering the popup hides the tooltips of whatever lies beneath it.
                tooltip.clear();
                hoveredItem[0] = ItemStack.EMPTY;
                HoveredIngredient.clear(this);
            }
            popup.render(g, font, this, mouseX, mouseY);
            if (popup.isInside(mouseX, mouseY)) {
                popup.renderTooltip(g, font, mouseX, mouseY);
            }
        }

        // An open menu suppresses every other tooltip, since it takes the next click.
        if (menu != null) {
            tooltip.clear();
            hoveredItem[0] = ItemStack.EMPTY;
            HoveredIngredient.clear(this);
            renderMenu(g, mouseX, mouseY);
        }

        // Item tooltips take precedence over text tooltips.
        if (!hoveredItem[0].isEmpty()) {
            g.renderTooltip(font, hoveredItem[0], mouseX, mouseY);
        } else if (!tooltip.isEmpty()) {
            List<FormattedCharSequence> seq = new ArrayList<>();
            for (Component c : tooltip) {
                // Text tooltips wrap at 200 px.
                seq.addAll(font.split(c, 200));
            }
            g.renderTooltip(font, seq, mouseX, mouseY);
        }
    }

    /** Where the editor's "+" tab sits: right after the categories that fit, so a long list keeps it. */
    private int plusTabX() {
        // Tabs sit 30 px apart. With ww 340, 11 tabs fit, so the editor shows 10 categories and
        // puts "+" in the eleventh slot at wx + 304.
        int max = Math.max(1, (ww - 8) / 30);
        int n = Math.min(categories.size(), max - 1);
        return wx + 4 + n * 30;
    }

    /** Category tabs straddle the top edge of the panel; this draws one of the two passes. */
    private void renderTabs(GuiGraphics g, int mouseX, int mouseY, boolean selectedPass, List<Component> tooltip) {
        if (editMode && !selectedPass) {
            int tx = plusTabX();
            int ty = wy - 26;
            McGui.panel(g, tx, ty + 3, TAB_W, 26, McGui.DARK);
            g.drawString(font, "+", tx + 11, ty + 12, McGui.GOLD, true);
            if (mouseX >= tx && mouseX < tx + TAB_W && mouseY >= ty && mouseY < ty + 28) {
                tooltip.add(Component.translatable("researchit.editor.new_category"));
            }
        }
        // This limit must match the one in mouseClicked, or drawn tabs and clickable tabs drift
        // apart.
        int max = Math.max(1, (ww - 8) / 30) - (editMode ? 1 : 0);
        for (int i = 0; i < categories.size() && i < max; i++) {
            boolean sel = i == categoryIndex;
            if (sel != selectedPass) {
                continue;
            }
            int tx = wx + 4 + i * 30;
            int ty = wy - 26;
            if (sel) {
                // The selected tab opens into the panel: raised, slightly taller, no bottom edge.
                McGui.panel(g, tx, ty, TAB_W, 32, McGui.TEAL);
                // The selected tab reaches 6 px into the panel. These fills paint over its bottom
                // border in the panel's colours so the two read as one shape.
                g.fill(tx + 1, ty + 32 - 6, tx + TAB_W - 1, ty + 32, McGui.TEAL.base());
                g.fill(tx + 1, ty + 32 - 6, tx + 3, ty + 32, McGui.TEAL.highlight());
                g.fill(tx + TAB_W - 3, ty + 32 - 6, tx + TAB_W - 1, ty + 32, McGui.TEAL.shadow());
            } else {
                McGui.panel(g, tx, ty + 3, TAB_W, 26, McGui.DARK);
            }
            g.renderItem(categories.get(i).icon(), tx + 6, ty + (sel ? 7 : 9));

            if (mouseX >= tx && mouseX < tx + TAB_W && mouseY >= ty && mouseY < ty + 28) {
                ResearchCategory c = categories.get(i);
                tooltip.add(c.title().copy().withStyle(ChatFormatting.WHITE));
                if (!c.description().getString().isEmpty()) {
                    tooltip.add(c.description().copy().withStyle(ChatFormatting.GRAY));
                }
            }
        }
    }

    private void renderTree(GuiGraphics g, int mouseX, int mouseY, List<Component> tooltip) {
        int ax = areaX();
        int ay = areaY();
        int aw = areaW();
        int ah = areaH();

        McGui.inset(g, ax - 1, ay - 1, aw + 2, ah + 2, McGui.TEAL);

        // Every return path below must disable the scissor, including the empty-tab early return.
        g.enableScissor(ax, ay, ax + aw, ay + ah);

        // Tiled background, offset with the pan so it scrolls with the tree.
        ResourceLocation bg = DEFAULT_BG;
        if (!categories.isEmpty() && categories.get(categoryIndex).background() != null) {
            bg = categories.get(categoryIndex).background();
        }
        // floorMod keeps the offset in 0..15 even for a negative pan. Starting one tile early
        // keeps the top and left edges covered.
        int ox = Math.floorMod((int) panX, 16);
        int oy = Math.floorMod((int) panY, 16);
        for (int x = ax - 16 + ox; x < ax + aw; x += 16) {
            for (int y = ay - 16 + oy; y < ay + ah; y += 16) {
                g.blit(bg, x, y, 0, 0, 16, 16, 16, 16);
            }
        }
        g.fill(ax, ay, ax + aw, ay + ah, 0xB0060E12);

        if (editMode) {
            renderEditGrid(g, ax, ay, aw, ah);
        }

        if (nodes.isEmpty()) {
            if (editMode) {
                g.drawCenteredString(font, Component.translatable("researchit.editor.empty_category"),
                        ax + aw / 2, ay + ah / 2 - 4, McGui.GREY);
            } else {
                g.drawCenteredString(font, Component.translatable("researchit.database.empty"),
                        ax + aw / 2, ay + ah / 2 - 10, 0xFFFFFFFF);
                g.drawCenteredString(font, Component.translatable("researchit.database.empty_short"),
                        ax + aw / 2, ay + ah / 2 + 2, McGui.GREY);
            }
            g.disableScissor();
            return;
        }

        int ox0 = ax + (int) panX;
        int oy0 = ay + (int) panY;

        // Connections first, so nodes draw over them. Elbow-shaped, vanilla tree style: out the back
        // of one node, across at its middle row, down to the other.
        for (int pass = 0; pass < 2; pass++) {
            for (Node n : nodes.values()) {
                for (ResourceLocation dep : n.research.dependencies()) {
                    // A dependency that is not laid out in this tab draws no edge.
                    Node p = nodes.get(dep);
                    if (p != null) {
                        connect(g, p, n, ox0, oy0, pass == 0);
                    }
                }
            }
        }

        // While a node is selected, the strip rows are excluded so nodes beneath the strip neither
        // hover nor show tooltips.
        boolean inArea = mouseX >= ax && mouseX < ax + aw && mouseY >= ay && mouseY < ay + ah
                && (selected == null || mouseY < ay + ah - STRIP_H);
        for (Node n : nodes.values()) {
            int x = ox0 + n.x;
            int y = oy0 + n.y;
            // A dragged node follows the cursor, with the spot it will snap to highlighted.
            if (n.research.id().equals(dragNode) && !linking && moved) {
                x = mouseX - grabDx;
                y = mouseY - grabDy;
                int[] snap = snap(x - ox0, y - oy0);
                int sx = ox0 + snap[0];
                int sy = oy0 + snap[1];
                g.fill(sx - 1, sy - 1, sx + NODE + 1, sy + NODE + 1, 0x60FFD35C);
            }
            boolean hover = inArea && mouseX >= x && mouseX < x + NODE && mouseY >= y && mouseY < y + NODE;
            drawNode(g, n.research, x, y, hover);
            if (editMode && !issues(n.research).isEmpty()) {
                g.pose().pushPose();
                // The badge is lifted in depth so it shows over the node's item icon.
                g.pose().translate(0, 0, 250);
                g.fill(x + NODE - 7, y - 1, x + NODE + 1, y + 8, 0xFF000000);
                g.fill(x + NODE - 6, y, x + NODE, y + 7, 0xFFD83B3B);
                g.drawString(font, "!", x + NODE - 4, y, 0xFFFFFFFF, false);
                g.pose().popPose();
            }
            if (hover && !dragging && dragNode == null && menu == null) {
                nodeTooltip(n.research, tooltip);
            }
        }

        // The link being drawn out of a node, so the gesture has a visible target while held.
        if (dragNode != null && linking && nodes.containsKey(dragNode)) {
            Node from = nodes.get(dragNode);
            drawLinkLine(g, ox0 + from.x + NODE / 2, oy0 + from.y + NODE / 2, mouseX, mouseY);
        }

        if (editMode && selected == null) {
            g.fill(ax, ay + ah - 11, ax + aw, ay + ah, 0xA0000000);
            McGui.clipped(g, font, Component.translatable("researchit.editor.tree_hint"),
                    ax + 3, ay + ah - 10, aw - 6, McGui.GREY, false);
        }

        g.disableScissor();
    }

    /** An elbow between two nodes, white once the parent is done; the outline pass draws it thicker in black. */
    private void connect(GuiGraphics g, Node from, Node to, int ox, int oy, boolean outline) {
        boolean done = ClientResearchData.isCompleted(from.research.id());
        int color = outline ? 0xFF000000 : (done ? 0xFFFFFFFF : 0xFF7C8C90);
        int t = outline ? 1 : 0;

        // The line leaves the parent's right edge at mid-height and enters the child's left edge
        // at mid-height. It turns at the horizontal midpoint.
        int x1 = ox + from.x + NODE - 1;
        int y1 = oy + from.y + NODE / 2;
        int x2 = ox + to.x;
        int y2 = oy + to.y + NODE / 2;
        int mx = x1 + (x2 - x1) / 2;

        if (x2 <= x1) {
            // The child sits at or behind the parent column: draw a straight vertical line instead.
            int cx = ox + from.x + NODE / 2;
            // The vertical line runs through the parent's center column.
            g.fill(cx - t, Math.min(y1, y2) - t, cx + 1 + t, Math.max(y1, y2) + 1 + t, color);
            return;
        }
        g.fill(x1 - t, y1 - t, mx + 1 + t, y1 + 1 + t, color);
        g.fill(mx - t, Math.min(y1, y2) - t, mx + 1 + t, Math.max(y1, y2) + 1 + t, color);
        g.fill(mx - t, y2 - t, x2 + t, y2 + 1 + t, color);
    }

    /**
     * A node drawn as a vanilla advancement: the matching frame sprite behind the icon, so complete
     * and incomplete read the same way they do in the advancement screen.
     */
    private void drawNode(GuiGraphics g, Research r, int x, int y, boolean hover) {
        ClientResearchData.State s = ClientResearchData.state(r);
        // This only changes how the node is drawn; the synced state is left as it is.
        if (editMode && (s == ClientResearchData.State.UNKNOWN || s == ClientResearchData.State.HIDDEN)) {
            // The editor draws every node as at least locked.
            s = ClientResearchData.State.LOCKED;
        }
        String type = switch (r.frame()) {
            case MAJOR -> "goal";
            case MILESTONE -> "challenge";
            default -> "task";
        };
        boolean obtained = s == ClientResearchData.State.COMPLETED;
        g.blitSprite(ResourceLocation.withDefaultNamespace("advancements/" + type + "_frame_"
                + (obtained ? "obtained" : "unobtained")), x, y, NODE, NODE);

        if (s == ClientResearchData.State.AVAILABLE) {
            // Alpha is 60 + 120 × the pulse value, so a pulse of 0.5 gives 120.
            int a = (int) (0x3C + 120 * McGui.pulse(0.15f));
            int c = (a << 24) | 0x7FF3FF;
            g.fill(x - 1, y - 1, x + NODE + 1, y, c);
            g.fill(x - 1, y + NODE, x + NODE + 1, y + NODE + 1, c);
            g.fill(x - 1, y, x, y + NODE, c);
            g.fill(x + NODE, y, x + NODE + 1, y + NODE, c);
        }

        // Selection / hover outline.
        if (r.id().equals(selected) || hover) {
            // The selected node gets an opaque outline and a hovered one a half-transparent one,
            // so the selection stays distinct while hovering elsewhere.
            int c = r.id().equals(selected) ? 0xFFFFFFFF : 0x80FFFFFF;
            g.fill(x - 2, y - 2, x + NODE + 2, y - 1, c);
            g.fill(x - 2, y + NODE + 1, x + NODE + 2, y + NODE + 2, c);
            g.fill(x - 2, y - 1, x - 1, y + NODE + 1, c);
            g.fill(x + NODE + 1, y - 1, x + NODE + 2, y + NODE + 1, c);
        }

        if (s == ClientResearchData.State.UNKNOWN) {
            // Unknown research shows no icon, only a question mark.
            g.drawString(font, "?", x + 11, y + 9, 0xFFB0B0B0, true);
        } else {
            g.renderItem(r.displayIcon(), x + 5, y + 5);
            if (s == ClientResearchData.State.LOCKED) {
                g.pose().pushPose();
                // Lifted so the dimming covers the item icon drawn just before.
                g.pose().translate(0, 0, 200);
                g.fill(x + 5, y + 5, x + 21, y + 21, 0xA0101518);
                g.pose().popPose();
            }
        }
    }

    /** The hover card for a node. */
    private void nodeTooltip(Research r, List<Component> tooltip) {
        if (editMode) {
            // The author sees everything, so there is no hidden case here — just the shape of the node
            // and any problem it has.
            tooltip.add(r.title().copy().withStyle(ChatFormatting.WHITE));
            tooltip.add(Component.literal(r.id().toString()).withStyle(ChatFormatting.DARK_GRAY));
            tooltip.add(Component.translatable("researchit.editor.node_summary",
                    r.requirements().size(), r.unlocks().size(), McGui.formatTicks(r.timeTicks()))
                    .withStyle(ChatFormatting.AQUA));
            for (Component c : issues(r)) {
                tooltip.add(Component.literal("⚠ ").append(c).withStyle(ChatFormatting.RED));
            }
            tooltip.add(Component.translatable("researchit.editor.node_hint").withStyle(ChatFormatting.GRAY));
            return;
        }
        ClientResearchData.State s = ClientResearchData.state(r);
        if (s == ClientResearchData.State.UNKNOWN) {
            tooltip.add(Component.literal("???").withStyle(ChatFormatting.GRAY));
            tooltip.add(Component.translatable("researchit.gui.unknown_hint").withStyle(ChatFormatting.DARK_GRAY));
            return;
        }

        ChatFormatting color = switch (s) {
            case COMPLETED -> ChatFormatting.GREEN;
            case AVAILABLE -> ChatFormatting.AQUA;
            default -> ChatFormatting.GRAY;
        };
        tooltip.add(r.title().copy().withStyle(color));
        if (!r.description().getString().isEmpty()) {
            tooltip.add(r.description().copy().withStyle(ChatFormatting.GRAY));
        }
        if (s == ClientResearchData.State.LOCKED) {
            MutableComponent deps = Component.empty();
            int n = 0;
            for (ResourceLocation d : ResearchRegistry.client().validDependencies(r)) {
                if (ClientResearchData.isCompleted(d)) {
                    continue;
                }
                Research dr = ResearchRegistry.client().get(d);
                if (dr == null) {
                    continue;
                }
                // A comma goes before every name but the first.
                if (n++ > 0) {
                    deps.append(", ");
                }
                // An unknown prerequisite cannot be named.
                ClientResearchData.State ds = ClientResearchData.state(dr);
                // Hidden prerequisites are masked as well as unknown ones.
                deps.append(ds == ClientResearchData.State.UNKNOWN || ds == ClientResearchData.State.HIDDEN
                        ? Component.literal("???") : dr.title());
            }
            if (n > 0) {
                tooltip.add(Component.translatable("researchit.gui.requires", deps).withStyle(ChatFormatting.RED));
            }
        }
    }

    private void renderStrip(GuiGraphics g, Research r, int mouseX, int mouseY, List<Component> tooltip,
                             ItemStack[] hoveredItem) {
        int x = areaX();
        int w = areaW();
        int y = areaY() + areaH() - STRIP_H;

        // Drawn above the tree's nodes.
        g.pose().pushPose();
        // Depth 300 puts the strip above the node badges at 250 and the item icons.
        g.pose().translate(0, 0, 300);
        McGui.panel(g, x, y, w, STRIP_H, McGui.TEAL);

        ClientResearchData.State s = ClientResearchData.state(r);
        boolean unknown = s == ClientResearchData.State.UNKNOWN && !editMode;

        // Title row.
        g.renderItem(unknown ? new ItemStack(Items.BARRIER) : r.displayIcon(), x + 5, y + 4);
        McGui.clipped(g, font, unknown ? Component.literal("???") : r.title(),
                x + 24, y + 5, w - 90, 0xFFFFFFFF, true);
        Component state = switch (s) {
            case COMPLETED -> Component.translatable("researchit.state.completed").withStyle(ChatFormatting.GREEN);
            case AVAILABLE -> Component.literal("⌚ " + McGui.formatTicks(r.timeTicks())).withStyle(ChatFormatting.AQUA);
            case LOCKED -> Component.translatable("researchit.state.locked").withStyle(ChatFormatting.RED);
            default -> Component.translatable("researchit.state.unknown").withStyle(ChatFormatting.GRAY);
        };
        g.drawString(font, state, x + w - 6 - font.width(state), y + 5, 0xFFFFFFFF, true);

        int sy = y + 23;
        if (unknown) {
            // No requirements, no unlocks — only that it exists.
            McGui.clipped(g, font, Component.translatable("researchit.gui.unknown_hint"),
                    x + 6, sy + 5, w - 12, McGui.GREY, false);
            // This early return must pop the pose pushed above.
            g.pose().popPose();
            return;
        }

        // The item row: requirements, an arrow, then unlocks.
        List<Requirement> reqs = r.requirements();
        List<ItemStack> unlocks = new ArrayList<>();
        // Prefer what the compiled lock rules gate; fall back to the research's listed unlocks.
        for (Item item : LockRegistry.client().compiled().itemsLockedBy(r.id())) {
            unlocks.add(new ItemStack(item));
        }
        if (unlocks.isEmpty()) {
            unlocks.addAll(r.unlockedItems());
        }
        // The strip width loses 6 px of margin on each side and 28 px for the arrow, then fits 18
        // px slots. For example, w 324 gives 15 slots: up to 7 for requirements and the rest for
        // unlocks.
        int slots = (w - 12 - 28) / 18;
        int reqSlots = Math.min(reqs.size(), Math.max(1, slots / 2));
        if (reqs.isEmpty()) {
            reqSlots = 0;
        }
        // At least one slot stays reserved on the left, for the clock glyph when there are no
        // requirements.
        int unlockSlots = Math.min(unlocks.size(), slots - Math.max(reqSlots, 1));

        int cx = x + 6;
        if (reqSlots == 0) {
            g.drawString(font, "⌚", cx + 5, sy + 5, 0xFFFFFFFF, true);
            cx += 18;
        } else {
            for (int i = 0; i < reqSlots; i++) {
                // The last visible slot becomes "+N" when more remain. For example, 10
                // requirements in 7 slots show 6 and "+4", the count including the slot it
                // replaces.
                boolean more = i == reqSlots - 1 && reqs.size() > reqSlots;
                McGui.slot(g, cx, sy, McGui.TEAL);
                if (more) {
                    reqMoreX = cx;
                    moreY = sy;
                    if (popup != null && popupReqs) {
                        g.fill(cx + 1, sy + 1, cx + 17, sy + 17, 0x50FFFFFF);
                    }
                    String t = "+" + (reqs.size() - i);
                    g.drawString(font, t, cx + 9 - font.width(t) / 2, sy + 5, 0xFFFFFFFF, true);
                    if (hit(mouseX, mouseY, cx, sy)) {
                        for (int k = i; k < reqs.size(); k++) {
                            tooltip.add(reqs.get(k).describe());
                        }
                        tooltip.add(Component.translatable(popup != null && popupReqs
                                ? "researchit.gui.hide_all" : "researchit.gui.show_all")
                                .withStyle(ChatFormatting.DARK_GRAY));
                    }
                } else {
                    Requirement req = reqs.get(i);
                    ItemStack icon = McGui.cycle(req.icons(), 20);
                    if (icon != null) {
                        // Drawing a single-item copy hides the vanilla count; the shortened amount
                        // is drawn only for stacks larger than 1.
                        ItemStack one = icon.copyWithCount(1);
                        g.renderItem(one, cx + 1, sy + 1);
                        if (icon.getCount() > 1) {
                            g.renderItemDecorations(font, one, cx + 1, sy + 1, McGui.shortAmount(icon.getCount()));
                        }
                    }
                    if (hit(mouseX, mouseY, cx, sy)) {
                        // Fluids hover as the fluid itself rather than the icon item.
                        if (req instanceof FluidRequirement fr && fr.fluid().getStacks().length > 0) {
                            // A fluid requirement hovers as the first stack its fluid ingredient
                            // lists.
                            HoveredIngredient.set(this, fr.fluid().getStacks()[0], cx, sy, 18, 18);
                        } else if (icon != null) {
                            HoveredIngredient.set(this, icon, cx, sy, 18, 18);
                        }
                        // Every requirement reads the same: name first, detail beneath.
                        tooltip.add(req.describe().copy().withStyle(ChatFormatting.WHITE));
                        tooltip.addAll(req.tooltip());
                    }
                }
                cx += 18;
            }
        }

        // The arrow fills once the research is completed.
        McGui.arrow(g, cx + 2, sy + 1, s == ClientResearchData.State.COMPLETED ? 1 : 0,
                McGui.TEAL.shadow(), 0xFFFFFFFF);
        cx += 28;

        for (int i = 0; i < unlockSlots; i++) {
            boolean more = i == unlockSlots - 1 && unlocks.size() > unlockSlots;
            McGui.slot(g, cx, sy, McGui.TEAL);
            if (more) {
                unlockMoreX = cx;
                moreY = sy;
                if (popup != null && !popupReqs) {
                    g.fill(cx + 1, sy + 1, cx + 17, sy + 17, 0x50FFFFFF);
                }
                String t = "+" + (unlocks.size() - i);
                g.drawString(font, t, cx + 9 - font.width(t) / 2, sy + 5, 0xFFFFFFFF, true);
                if (hit(mouseX, mouseY, cx, sy)) {
                    tooltip.add(Component.translatable("researchit.gui.more", unlocks.size() - i));
                    tooltip.add(Component.translatable(popup != null && !popupReqs
                            ? "researchit.gui.hide_all" : "researchit.gui.show_all")
                            .withStyle(ChatFormatting.DARK_GRAY));
                }
            } else {
                g.renderItem(unlocks.get(i), cx + 1, sy + 1);
                if (hit(mouseX, mouseY, cx, sy)) {
                    hoveredItem[0] = unlocks.get(i);
                    HoveredIngredient.set(this, unlocks.get(i), cx, sy, 18, 18);
                }
            }
            cx += 18;
        }
        g.pose().popPose();
    }

    private static boolean hit(int mx, int my, int x, int y) {
        return mx >= x && mx < x + 18 && my >= y && my < y + 18;
    }

    /** Toggle the full list behind a "+N" tile under the cursor; false when no tile was hit. */
    private boolean clickMore(double mouseX, double mouseY) {
        Research r = selected != null ? ResearchRegistry.client().get(selected) : null;
        if (r == null) {
            return false;
        }
        boolean reqs = reqMoreX >= 0 && hit((int) mouseX, (int) mouseY, reqMoreX, moreY);
        boolean unl = unlockMoreX >= 0 && hit((int) mouseX, (int) mouseY, unlockMoreX, moreY);
        if (!reqs && !unl) {
            return false;
        }
        click(1.3f);

        // Clicking the same tile closes its popup; clicking the other tile replaces the popup.
        if (popup != null && popupReqs == reqs) {
            popup = null; // toggle
            return true;
        }
        List<SlotPopup.Entry> entries = new ArrayList<>();
        Component title;
        if (reqs) {
            for (Requirement req : r.requirements()) {
                entries.add(SlotPopup.requirement(req));
            }
            title = Component.translatable("researchit.gui.all_requirements", entries.size());
        } else {
            // This must stay the same fallback the strip uses, so the popup lists what the tiles
            // counted.
            List<ItemStack> unlocks = new ArrayList<>();
            for (Item item : LockRegistry.client().compiled().itemsLockedBy(r.id())) {
                unlocks.add(new ItemStack(item));
            }
            if (unlocks.isEmpty()) {
                unlocks.addAll(r.unlockedItems());
            }
            entries.addAll(SlotPopup.items(unlocks));
            title = Component.translatable("researchit.gui.all_unlocks", entries.size());
        }
        this.popupReqs = reqs;
        this.popupFor = r.id();
        this.popup = new SlotPopup(font, title, entries)
                .at(reqs ? reqMoreX : unlockMoreX, moreY, 18, 18, width, height);
        return true;
    }

    /** Everything about a node that the editor should warn the author about. */
    private List<Component> issues(Research r) {
        List<Component> out = new ArrayList<>();
        for (ResourceLocation d : r.dependencies()) {
            if (ResearchRegistry.client().get(d) == null) {
                out.add(Component.translatable("researchit.editor.warn.missing_dep", d.toString()));
            }
        }
        if (r.requirements().isEmpty()) {
            out.add(Component.translatable("researchit.editor.warn.no_requirements"));
        }
        // This warning is raised only when the research neither unlocks nor rewards anything at
        // all.
        if (r.unlocks().isEmpty() && r.rewardItems().isEmpty() && r.rewardCommands().isEmpty()
                && r.rewardXp() <= 0) {
            out.add(Component.translatable("researchit.editor.warn.no_unlocks"));
        }
        return out;
    }

    /** Undo the last editor change, or report that there is nothing to undo. */
    private void undo() {
        if (EditorClient.undo()) {
            // Drop local pins so the restored positions show.
            pinned.clear();
            click(0.8f);
        } else {
            ClientResearchData.stationFeedback = Component.translatable("researchit.editor.nothing_to_undo");
            ClientResearchData.stationFeedbackSuccess = false;
            ClientResearchData.stationFeedbackTime = System.currentTimeMillis();
        }
    }

    /** Choosing a node here jumps there: switch to its category, select it and bring it on screen. */
    private void openFind() {
        minecraft.setScreen(new ResearchPickerScreen(this, List.of(), this::jumpTo));
    }

    private void jumpTo(ResourceLocation id) {
        Research r = ResearchRegistry.client().get(id);
        if (r == null) {
            return;
        }
        // When the research's category has no tab, the current tab stays and the node is not
        // centered.
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).id().equals(r.category())) {
                categoryIndex = i;
                break;
            }
        }
        selected = id;
        layout();
        Node n = nodes.get(id);
        if (n != null) {
            centerOn(n);
        }
    }

    /** Open the editor on a copy of the research. */
    private void duplicate(Research r) {
        minecraft.setScreen(ResearchEditorScreen.duplicate(this, r.json(), r.id()));
    }

    private void copyId(Research r) {
        minecraft.keyboardHandler.setClipboard(r.id().toString());
        ClientResearchData.stationFeedback = Component.translatable("researchit.editor.copied", r.id().toString());
        ClientResearchData.stationFeedbackSuccess = true;
        ClientResearchData.stationFeedbackTime = System.currentTimeMillis();
    }

    /** Move a research to another category by rewriting its {@code category} field. */
    private void moveToCategory(Research r, ResearchCategory c) {
        // The copy leaves the research's own JSON untouched until the server accepts the change.
        JsonObject json = r.json().deepCopy();
        json.addProperty("category", c.id().toString());
        EditorClient.saveResearch(r.id(), json);
    }

    /** Drop every prerequisite of a node, leaving it a root of its tab. */
    private void clearLinks(Research r) {
        JsonObject json = r.json().deepCopy();
        json.remove("dependencies");
        EditorClient.saveResearch(r.id(), json);
    }

    /**
     * Push the selected node by half a grid cell, the same step the snap uses, so nudged nodes land
     * where dragged ones would.
     */
    private void nudge(int dx, int dy) {
        if (selected == null) {
            return;
        }
        Node n = nodes.get(selected);
        if (n == null) {
            return;
        }
        // A nudge moves by 22 px horizontally or 16 px vertically; from x 88, a left nudge lands
        // at 66.
        moveNode(selected, n.x + dx * COL_W / 2, n.y + dy * ROW_H / 2);
        click(1.2f);
    }

    /** Snap a pixel-space node position to a half-cell grid, which is how positions are stored. */
    private int[] snap(int px, int py) {
        // Each value is rounded to the nearest half cell. For example, px 60 gives 2.73
        // half-columns, rounded to 3, which is 1.5 columns or 66 px; py 20 gives 1.25, rounded to
        // 1, which is 0.5 rows or 16 px.
        float gx = Math.round(px / (float) COL_W * 2f) / 2f;
        float gy = Math.round(py / (float) ROW_H * 2f) / 2f;
        return new int[] { Math.round(gx * COL_W), Math.round(gy * ROW_H) };
    }

    private void renderEditGrid(GuiGraphics g, int ax, int ay, int aw, int ah) {
        int ox = ax + (int) panX;
        int oy = ay + (int) panY;
        int stepX = COL_W / 2;
        int stepY = ROW_H / 2;
        // Dots follow half-cell steps measured from the pan origin. The NODE/2 offset puts each
        // dot where a snapped node's center would land.
        int startX = ox + Math.floorMod(ax - ox, stepX) - stepX;
        int startY = oy + Math.floorMod(ay - oy, stepY) - stepY;
        for (int x = startX; x < ax + aw + stepX; x += stepX) {
            for (int y = startY; y < ay + ah + stepY; y += stepY) {
                g.fill(x + NODE / 2, y + NODE / 2, x + NODE / 2 + 1, y + NODE / 2 + 1, 0x50FFFFFF);
            }
        }
    }

    /** The dotted line drawn from the grabbed node to the cursor while linking. */
    private void drawLinkLine(GuiGraphics g, int x1, int y1, int x2, int y2) {
        // The step count is the larger axis distance, and a dot is drawn every 2 px along it. A
        // zero length draws one dot at the start.
        int steps = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1));
        for (int i = 0; i <= steps; i += 2) {
            float t = steps == 0 ? 0 : i / (float) steps;
            int x = Math.round(x1 + (x2 - x1) * t);
            int y = Math.round(y1 + (y2 - y1) * t);
            g.fill(x - 1, y - 1, x + 2, y + 2, 0xFF000000);
            g.fill(x, y, x + 1, y + 1, McGui.GOLD);
        }
    }

    private int menuWidth(ContextMenu m) {
        int w = 0;
        for (MenuItem it : m.items()) {
            w = Math.max(w, font.width(it.label()));
        }
        // 12 px of padding around the widest label.
        return w + 12;
    }

    private void renderMenu(GuiGraphics g, int mouseX, int mouseY) {
        ContextMenu m = menu;
        int w = menuWidth(m);
        // Each item takes 12 px, plus 6 px of padding.
        int h = m.items().size() * 12 + 6;
        // Drawn above the tree and the strip.
        g.pose().pushPose();
        // Depth 500 puts the menu above the strip at 300.
        g.pose().translate(0, 0, 500);
        McGui.panel(g, m.x(), m.y(), w, h, McGui.VANILLA);
        for (int i = 0; i < m.items().size(); i++) {
            int iy = m.y() + 3 + i * 12;
            boolean hover = mouseX >= m.x() + 2 && mouseX < m.x() + w - 2 && mouseY >= iy && mouseY < iy + 12;
            if (hover) {
                g.fill(m.x() + 2, iy, m.x() + w - 3, iy + 12, 0xFF4E7F8A);
            }
            g.drawString(font, m.items().get(i).label(), m.x() + 6, iy + 2, hover ? 0xFFFFFFFF : 0xFF303030, false);
        }
        g.pose().popPose();
    }

    /** Close the menu and run the item under the cursor, if any; the click is consumed either way. */
    private boolean clickMenu(double mouseX, double mouseY) {
        ContextMenu m = menu;
        // Cleared before running, so an item may open a follow-up menu.
        menu = null;
        int w = menuWidth(m);
        for (int i = 0; i < m.items().size(); i++) {
            int iy = m.y() + 3 + i * 12;
            if (mouseX >= m.x() + 2 && mouseX < m.x() + w - 2 && mouseY >= iy && mouseY < iy + 12) {
                m.items().get(i).action().run();
                return true;
            }
        }
        return true;
    }

    /** The node topmost under the cursor, if any. */
    @Nullable
    private Node nodeAt(double mouseX, double mouseY) {
        int ox = areaX() + (int) panX;
        int oy = areaY() + (int) panY;
        // Later nodes draw on top, so the last hit is the topmost one.
        Node hit = null;
        for (Node n : nodes.values()) {
            if (mouseX >= ox + n.x && mouseX < ox + n.x + NODE
                    && mouseY >= oy + n.y && mouseY < oy + n.y + NODE) {
                hit = n;
            }
        }
        return hit;
    }

    private ResourceLocation currentCategory() {
        // With no categories, new research goes to the default category.
        return categories.isEmpty() ? ResearchCategory.DEFAULT_ID : categories.get(categoryIndex).id();
    }

    private void openEditor(@Nullable Research r, float gx, float gy) {
        minecraft.setScreen(new ResearchEditorScreen(this, r, currentCategory(), gx, gy));
    }

    private void confirmDelete(Research r) {
        // The screen returns here whether or not the delete was confirmed.
        minecraft.setScreen(new ConfirmScreen(yes -> {
            if (yes) {
                EditorClient.deleteResearch(r.id());
            }
            minecraft.setScreen(this);
        }, Component.translatable("researchit.editor.delete_title"),
                Component.translatable("researchit.editor.delete_confirm", r.title())));
    }

    /**
     * Save a node's new place. Every other node whose stored position differs from where it is drawn
     * is saved in the same batch, so auto-placed neighbours keep their places.
     */
    private void moveNode(ResourceLocation id, int px, int py) {
        int[] snap = snap(px, py);
        // The pin takes effect on the layout() call below, before the server answers. Any reload
        // drops it again.
        pinned.put(id, snap);

        Map<ResourceLocation, JsonObject> changes = new LinkedHashMap<>();
        // Every laid-out node whose stored grid position differs from where it is drawn gets
        // written, auto-placed ones included. Once one node has an authored position, the depth
        // layout can no longer reshuffle its neighbours around it.
        for (Node n : nodes.values()) {
            boolean moving = n.research.id().equals(id);
            int nx = moving ? snap[0] : n.x;
            int ny = moving ? snap[1] : n.y;
            // This is the same half-cell rounding as snap, so stored values are multiples of 0.5.
            // For example, 66 px becomes 1.5 columns and 48 px becomes 1.5 rows.
            float gx = Math.round(nx / (float) COL_W * 2f) / 2f;
            float gy = Math.round(ny / (float) ROW_H * 2f) / 2f;
            // Nodes already stored at this position are skipped.
            Float ex = n.research.x();
            Float ey = n.research.y();
            // Both sides hold half-step values produced by the same rounding, so comparing them
            // exactly is reliable. A node with only x stored, or neither, is always rewritten.
            if (ex != null && ey != null && ex == gx && ey == gy) {
                continue;
            }
            JsonObject json = n.research.json().deepCopy();
            json.add("position", EditorClient.position(gx, gy));
            changes.put(n.research.id(), json);
        }
        EditorClient.saveResearch(changes);
        layout();
    }

    /** Make {@code source} a prerequisite of {@code target}, or remove it if it already is. */
    private void toggleLink(Research source, Research target) {
        JsonObject json = target.json().deepCopy();
        JsonArray deps = new JsonArray();
        // The dependencies field may be an array or a single string. Both forms are rewritten as
        // an array.
        if (json.has("dependencies")) {
            JsonElement d = json.get("dependencies");
            if (d.isJsonArray()) {
                deps = d.getAsJsonArray();
            } else if (d.isJsonPrimitive()) {
                deps.add(d);
            }
        }
        JsonArray out = new JsonArray();
        boolean removed = false;
        for (JsonElement e : deps) {
            // A dependency written without a namespace resolves against the target's namespace. A
            // bare path therefore still matches the source here.
            if (JsonUtil.rl(e.getAsString(), target.id().getNamespace()).equals(source.id())) {
                removed = true;
            } else {
                out.add(e);
            }
        }
        if (!removed) {
            // A new link is always stored as the fully qualified id.
            out.add(source.id().toString());
        }
        json.add("dependencies", out);
        EditorClient.saveResearch(target.id(), json);
    }

    private void openNodeMenu(Research r, int mx, int my) {
        List<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(Component.translatable("researchit.editor.menu.edit"), () -> openEditor(r, 0, 0)));
        items.add(new MenuItem(Component.translatable("researchit.editor.menu.duplicate"), () -> duplicate(r)));
        // The follow-up menu opens at the same point. It only appears when some other category
        // exists; otherwise the click just closes the menu.
        items.add(new MenuItem(Component.translatable("researchit.editor.menu.move_category"), () -> {
            List<MenuItem> cats = new ArrayList<>();
            for (ResearchCategory c : categories) {
                if (c.id().equals(r.category())) {
                    continue;
                }
                cats.add(new MenuItem(c.title(), () -> moveToCategory(r, c)));
            }
            if (!cats.isEmpty()) {
                menu = new ContextMenu(mx, my, cats);
            }
        }));
        if (!r.dependencies().isEmpty()) {
            items.add(new MenuItem(Component.translatable("researchit.editor.menu.clear_links"), () -> clearLinks(r)));
        }
        // Grant or revoke goes through the server command.
        boolean done = ClientResearchData.isCompleted(r.id());
        items.add(new MenuItem(Component.translatable(done
                ? "researchit.editor.menu.revoke" : "researchit.editor.menu.grant"),
                () -> minecraft.player.connection.sendCommand(
                        "researchit " + (done ? "revoke" : "grant") + " @s " + r.id())));
        items.add(new MenuItem(Component.translatable("researchit.editor.menu.disk"),
                () -> minecraft.player.connection.sendCommand("researchit disk " + r.id())));
        items.add(new MenuItem(Component.translatable("researchit.editor.menu.copy_id"), () -> copyId(r)));
        items.add(new MenuItem(Component.translatable("researchit.editor.menu.delete").withStyle(ChatFormatting.RED),
                () -> confirmDelete(r)));

        this.menu = new ContextMenu(mx, clampMenuY(my, items.size()), items);
    }

    private void openEmptyMenu(double mouseX, double mouseY) {
        int ox = areaX() + (int) panX;
        int oy = areaY() + (int) panY;
        // Subtracting NODE/2 makes the cursor mark the new node's center. Dividing by the cell
        // size gives grid units: 66 px becomes 1.5 columns.
        int[] snap = snap((int) mouseX - ox - NODE / 2, (int) mouseY - oy - NODE / 2);
        float gx = snap[0] / (float) COL_W;
        float gy = snap[1] / (float) ROW_H;

        List<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(Component.translatable("researchit.editor.menu.new"), () -> openEditor(null, gx, gy)));
        if (!categories.isEmpty()) {
            ResearchCategory c = categories.get(categoryIndex);
            items.add(new MenuItem(Component.translatable("researchit.editor.menu.edit_category"),
                    () -> minecraft.setScreen(new CategoryEditorScreen(this, c))));
        }
        items.add(new MenuItem(Component.translatable("researchit.editor.menu.recenter"), this::centerTree));
        items.add(new MenuItem(Component.translatable("researchit.editor.menu.find"), this::openFind));
        if (EditorClient.canUndo()) {
            items.add(new MenuItem(Component.translatable("researchit.editor.menu.undo"), this::undo));
        }

        this.menu = new ContextMenu((int) mouseX, clampMenuY((int) mouseY, items.size()), items);
    }

    private int clampMenuY(int y, int count) {
        // The bottom of the menu (count × 12 + 6 px) stays 2 px inside the screen, and the top at
        // least 2 px. For example, a height of 240 with 8 items caps y at 136.
        return Math.max(2, Math.min(y, height - count * 12 - 8));
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // An open menu takes the next click, wherever it lands.
        if (menu != null) {
            return clickMenu(mouseX, mouseY);
        }
        // The "+N" tiles are checked before the popup. Clicking the tile that opened the popup
        // therefore toggles it off, instead of counting as a click outside the popup.
        if (button == 0 && clickMore(mouseX, mouseY)) {
            return true;
        }

        // An open popup over the strip wins the click before the tabs and the tree beneath would.
        if (popup != null) {
            // The click is consumed either way. When the popup does not take it, the popup closes
            // and nothing beneath it reacts.
            if (!popup.mouseClicked(mouseX, mouseY)) {
                popup = null;
            }
            return true;
        }

        if (editMode) {
            int px = plusTabX();
            int py = wy - 26;
            if (button == 0 && mouseX >= px && mouseX < px + TAB_W && mouseY >= py && mouseY < py + 28) {
                minecraft.setScreen(new CategoryEditorScreen(this, null));
                return true;
            }

            // While a node is selected, the strip rows do not count as tree.
            boolean inTree = mouseX >= areaX() && mouseX < areaX() + areaW()
                    && mouseY >= areaY() && mouseY < areaY() + areaH()
                    && (selected == null || !(mouseY >= areaY() + areaH() - STRIP_H));
            if (inTree) {
                Node n = nodeAt(mouseX, mouseY);
                if (button == 1) {
                    if (n != null) {
                        openNodeMenu(n.research, (int) mouseX, (int) mouseY);
                    } else {
                        openEmptyMenu(mouseX, mouseY);
                    }
                    return true;
                }
                if (button == 0 && n != null) {
                    dragNode = n.research.id();
                    // Shift is read at press time; pressing it mid-drag does not switch modes.
                    linking = hasShiftDown();
                    moved = false;
                    dragX = mouseX;
                    dragY = mouseY;
                    // Remember where on the node the grab happened, so it does not snap to center.
                    int ox = areaX() + (int) panX;
                    int oy = areaY() + (int) panY;
                    grabDx = (int) mouseX - (ox + n.x);
                    grabDy = (int) mouseY - (oy + n.y);
                    return true;
                }
            }
        }

        // Other buttons only reach the widgets; tabs and panning take left clicks only.
        if (button != 0) {
            return super.mouseClicked(mouseX, mouseY, button);
        }

        // The buttons get the click first.
        if (super.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }

        // Category tabs above the panel.
        int max = Math.max(1, (ww - 8) / 30) - (editMode ? 1 : 0);
        for (int i = 0; i < categories.size() && i < max; i++) {
            int tx = wx + 4 + i * 30;
            int ty = wy - 26;
            if (mouseX >= tx && mouseX < tx + TAB_W && mouseY >= ty && mouseY < ty + 28) {
                if (i != categoryIndex) {
                    // Switching tabs clears the selection and recenters. Clicking the current tab
                    // is consumed without effect.
                    categoryIndex = i;
                    selected = null;
                    layout();
                    centerTree();
                    click(1.0f);
                }
                return true;
            }
        }

        int ax = areaX();
        int ay = areaY();
        if (mouseX >= ax && mouseX < ax + areaW() && mouseY >= ay && mouseY < ay + areaH()) {
            if (selected != null && mouseY >= ay + areaH() - STRIP_H) {
                return true; // the strip is not draggable
            }
            // In edit mode a left click on a node returned above, so this pan drag starts on empty
            // space. In player mode it also starts on nodes, and a release without moving selects
            // the node.
            dragging = true;
            moved = false;
            dragX = mouseX;
            dragY = mouseY;
            dragPanX = panX;
            dragPanY = panY;
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dx, double dy) {
        if (dragNode != null) {
            // More than 2 px of Manhattan distance turns the press into a drag.
            if (Math.abs(mouseX - dragX) + Math.abs(mouseY - dragY) > 2) {
                moved = true;
            }
            return true;
        }
        if (dragging) {
            if (Math.abs(mouseX - dragX) + Math.abs(mouseY - dragY) > 2) {
                moved = true;
            }
            // The pan is computed from the drag start rather than summed deltas, so it never
            // drifts.
            this.panX = dragPanX + (float) (mouseX - dragX);
            this.panY = dragPanY + (float) (mouseY - dragY);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dx, dy);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (dragNode != null) {
            ResourceLocation id = dragNode;
            // The hold is cleared first, so every early return below still ends the drag.
            dragNode = null;
            Node source = nodes.get(id);
            if (source == null) {
                return true;
            }
            if (linking) {
                Node target = nodeAt(mouseX, mouseY);
                // A node cannot be linked to itself.
                if (target != null && target != source) {
                    toggleLink(source.research, target.research);
                    click(1.6f);
                }
            } else if (moved) {
                int ox = areaX() + (int) panX;
                int oy = areaY() + (int) panY;
                // Subtracting the grab offset places the node where it was drawn while held, not
                // under its top-left corner.
                moveNode(id, (int) mouseX - grabDx - ox, (int) mouseY - grabDy - oy);
                click(1.2f);
            } else {
                // A quick second click on the same node opens its editor; one click only selects it.
                long now = System.currentTimeMillis();
                // Two clicks on the same node within 350 ms open its editor.
                if (id.equals(lastClickNode) && now - lastClickTime < 350) {
                    openEditor(source.research, 0, 0);
                } else {
                    selected = id;
                    click(1.4f);
                }
                lastClickNode = id;
                lastClickTime = now;
            }
            return true;
        }
        if (dragging) {
            dragging = false;
            if (!moved) {
                // Plain click: select the node under the cursor (or clear the selection).
                ResourceLocation hit = null;
                int ox = areaX() + (int) panX;
                int oy = areaY() + (int) panY;
                for (Node n : nodes.values()) {
                    if (mouseX >= ox + n.x && mouseX < ox + n.x + NODE
                            && mouseY >= oy + n.y && mouseY < oy + n.y + NODE) {
                        hit = n.research.id();
                    }
                }
                // A click on empty space clears the selection.
                this.selected = hit;
                if (hit != null) {
                    click(1.4f);
                }
            }
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The popup scrolls first. Otherwise each notch pans 16 px, and scrolling is always
        // consumed.
        if (popup != null && popup.mouseScrolled(mouseX, mouseY, scrollY)) {
            return true;
        }
        panY += (float) scrollY * 16;
        panX += (float) scrollX * 16;
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape closes the menu first, then the popup, and only then the screen.
        if (keyCode == InputConstants.KEY_ESCAPE && menu != null) {
            menu = null;
            return true;
        }
        if (popup != null && (keyCode == InputConstants.KEY_ESCAPE
                || minecraft.options.keyInventory.matches(keyCode, scanCode))) {
            popup = null;
            return true;
        }

        if (editMode) {
            boolean ctrl = hasControlDown();
            Research r = selected != null ? ResearchRegistry.client().get(selected) : null;
            // Editor shortcuts, mostly acting on the selected node.
            switch (keyCode) {
                case InputConstants.KEY_F -> {
                    if (ctrl) {
                        openFind();
                        return true;
                    }
                }
                case InputConstants.KEY_Z -> {
                    if (ctrl) {
                        undo();
                        return true;
                    }
                }
                case InputConstants.KEY_ENTER, InputConstants.KEY_NUMPADENTER -> {
                    if (r != null) {
                        openEditor(r, 0, 0);
                        return true;
                    }
                }
                case InputConstants.KEY_DELETE -> {
                    if (r != null) {
                        confirmDelete(r);
                        return true;
                    }
                }
                case InputConstants.KEY_D -> {
                    if (ctrl && r != null) {
                        duplicate(r);
                        return true;
                    }
                }
                case InputConstants.KEY_C -> {
                    if (ctrl && r != null) {
                        copyId(r);
                        return true;
                    }
                }
                case InputConstants.KEY_LEFT -> {
                    if (r != null) {
                        nudge(-1, 0);
                        return true;
                    }
                }
                case InputConstants.KEY_RIGHT -> {
                    if (r != null) {
                        nudge(1, 0);
                        return true;
                    }
                }
                case InputConstants.KEY_UP -> {
                    if (r != null) {
                        nudge(0, -1);
                        return true;
                    }
                }
                case InputConstants.KEY_DOWN -> {
                    if (r != null) {
                        nudge(0, 1);
                        return true;
                    }
                }
                default -> {
                }
            }
        }

        // The database key and the inventory key both close the screen.
        if (ResearchKeys.OPEN_DATABASE.matches(keyCode, scanCode)
                || minecraft.options.keyInventory.matches(keyCode, scanCode)) {
            onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the database is open.
        return false;
    }
}
