// Stand-in for Minecraft's Minecraft client class (the game is not available here).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;

/**
 * The client: one instance per JVM. It connects to a server of the same JVM for one player,
 * keeps the client player and level, the open screen, options, toasts and sounds, runs the
 * client tick (queued work, screen, block entity tickers, particles) and renders frames into the
 * stand-in renderer. The host plays the user through {@link #tapKey} (or {@link #pressKey} and
 * {@link #releaseKey} to hold a key), {@link #typeText}, {@link #moveMouse}, {@link #click} and {@link #scrollMouse}.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final MouseHandler mouseHandler = new MouseHandler();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public final ParticleEngine particleEngine = new ParticleEngine();
    @Nullable
    public LocalPlayer player;
    @Nullable
    public ClientLevel level;
    @Nullable
    public Screen screen;
    @Nullable
    public HitResult hitResult;
    @Nullable
    public MultiPlayerGameMode gameMode;

    private final Window window = new Window();
    private final ToastComponent toasts = new ToastComponent(this);
    private final SoundManager soundManager = new SoundManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Set<Integer> heldKeys = new HashSet<>();
    @Nullable
    private Map<BlockEntityType<?>, BlockEntityRenderer<?>> blockEntityRenderers;
    @Nullable
    private ClientPacketListener connection;
    private int tickCount;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public Window getWindow() {
        return window;
    }

    public ToastComponent getToasts() {
        return toasts;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    /** The client clock in milliseconds: 50 per client tick. */
    public long getMillis() {
        return tickCount * 50L;
    }

    /** Runs the task at the start of the next client tick. */
    public void execute(Runnable task) {
        // Always queued, even on the client thread, where the game runs the task at once unless
        // already inside a task.
        tasks.add(task);
    }

    /**
     * Joins the given server as its player: creates the client level (a copy fed by block
     * updates), the local player and the connection.
     */
    public void connect(MinecraftServer server, ServerPlayer serverPlayer) {
        if (connection != null) disconnect();
        this.connection = new ClientPacketListener(this, server, serverPlayer);
        this.level = new ClientLevel(connection, serverPlayer.serverLevel());
        this.player = new LocalPlayer(this, level, connection, serverPlayer);
        this.gameMode = new MultiPlayerGameMode(connection);
        particleEngine.setLevel(level);
        connection.start();
    }

    /** Leaves the server: closes the screen, posts LoggingOut and drops the level and player. */
    public void disconnect() {
        setScreen(null);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        connection.close();
        level.close();
        connection = null;
        gameMode = null;
        player = null;
        level = null;
        particleEngine.setLevel(null);
        toasts.clear();
        tasks.clear();
    }

    /** The client level changed (the player changed dimension). */
    public void setLevel(ClientLevel level) {
        this.level.close();
        this.level = level;
        particleEngine.setLevel(level);
    }

    /**
     * Posts no ScreenEvent.Opening or Closing and never swaps a null screen for the title screen,
     * unlike the game.
     */
    public void setScreen(@Nullable Screen newScreen) {
        if (screen != null && screen != newScreen) screen.removed();
        screen = newScreen;
        heldKeys.clear();
        KeyMapping.releaseAll();
        if (newScreen != null) newScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /** One client tick (50 ms of game time). */
    public void tick() {
        for (Runnable r; (r = tasks.poll()) != null; ) r.run();
        if (connection != null) connection.tick();
        if (screen != null) screen.tick();
        if (level != null) {
            level.tick();
            player.tick();
            particleEngine.tick();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        tickCount++;
    }

    /**
     * Renders one frame at the given partial tick: block entity renderers, the level stages,
     * particles, then the screen with its tooltip and the toasts. Returns the GUI drawn.
     */
    public GuiGraphics renderFrame(float partialTick) {
        var buffers = renderBuffers.bufferSource();
        if (level != null) {
            Camera camera = gameRenderer.getMainCamera();
            camera.setup(new Vec3(player.getX(), player.getEyeY(), player.getZ()), player.getYRot(), player.getXRot());
            renderBlockEntities(camera.getPosition(), partialTick);
            for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
                NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), runs -> partialTick, camera));
                if (stage == RenderLevelStageEvent.Stage.AFTER_PARTICLES) particleEngine.render(camera, partialTick);
            }
            buffers.endBatch();
        }
        GuiGraphics g = new GuiGraphics(this, buffers);
        if (screen != null) {
            int mx = (int) mouseHandler.guiX();
            int my = (int) mouseHandler.guiY();
            Screen s = screen;
            s.renderWithTooltip(g, mx, my, partialTick);
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(s, g, mx, my, partialTick));
        }
        toasts.render(g);
        g.flush();
        return g;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void renderBlockEntities(Vec3 cam, float partialTick) {
        if (blockEntityRenderers == null) {
            blockEntityRenderers = BlockEntityRenderers.createEntityRenderers(new BlockEntityRendererProvider.Context());
        }
        for (BlockEntity be : List.copyOf(level.getAllBlockEntities())) {
            BlockEntityRenderer renderer = blockEntityRenderers.get(be.getType());
            if (renderer == null || (!renderer.shouldRenderOffScreen(be) && !renderer.shouldRender(be, cam))) continue;
            PoseStack pose = new PoseStack();
            pose.translate(be.getBlockPos().getX() - cam.x, be.getBlockPos().getY() - cam.y, be.getBlockPos().getZ() - cam.z);
            renderer.render(be, partialTick, pose, renderBuffers.bufferSource(), LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
        }
    }

    public boolean isKeyDown(int keyCode) {
        return heldKeys.contains(keyCode);
    }

    /** A key goes down: the open screen gets it (after ScreenEvent.KeyPressed.Pre), else the key mappings. */
    public void pressKey(int keyCode) {
        heldKeys.add(keyCode);
        Screen s = screen;
        if (s == null) {
            KeyMapping.click(InputConstants.Type.KEYSYM.getOrCreate(keyCode));
        } else if (!NeoForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Pre(s, keyCode, 0, 0)).isCanceled()) {
            s.keyPressed(keyCode, 0, 0);
        }
    }

    public void releaseKey(int keyCode) {
        // Neither the screen nor the key mappings hear the release, unlike the game.
        heldKeys.remove(keyCode);
    }

    /** Presses and releases a key. */
    public void tapKey(int keyCode) {
        pressKey(keyCode);
        releaseKey(keyCode);
    }

    /** Types each character of the text into the open screen (its focused widget). */
    public void typeText(String text) {
        for (char c : text.toCharArray()) {
            // No ScreenEvent.CharacterTyped events are posted here, unlike the game.
            if (screen != null) screen.charTyped(c, 0);
        }
    }

    /** Moves the cursor to GUI coordinates. */
    public void moveMouse(double guiX, double guiY) {
        mouseHandler.setGuiPos(guiX, guiY);
    }

    /** Moves to GUI coordinates and clicks (press and release) a button there. */
    public void click(double guiX, double guiY, int button) {
        moveMouse(guiX, guiY);
        Screen s = screen;
        if (s == null || NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(s, guiX, guiY, button)).isCanceled()) return;
        // Only the press event is posted; the game also posts MouseButtonPressed.Post and the
        // release events.
        s.mouseClicked(guiX, guiY, button);
        s.mouseReleased(guiX, guiY, button);
    }

    /** Presses a button at one point, drags the cursor to another and releases it there. */
    public void drag(double fromX, double fromY, double toX, double toY, int button) {
        moveMouse(fromX, fromY);
        Screen s = screen;
        if (s == null || NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(s, fromX, fromY, button)).isCanceled()) return;
        s.mouseClicked(fromX, fromY, button);
        moveMouse(toX, toY);
        s.mouseDragged(toX, toY, button, toX - fromX, toY - fromY);
        s.mouseReleased(toX, toY, button);
    }

    public void scrollMouse(double scrollX, double scrollY) {
        // No ScreenEvent.MouseScrolled is posted, unlike the game.
        if (screen != null) screen.mouseScrolled(mouseHandler.guiX(), mouseHandler.guiY(), scrollX, scrollY);
    }
}
