/*
 * Listens to NeoForge game events and cancels player actions when Locks reports that required
 * research is missing and the matching config toggle is on. The actions covered are item use,
 * block placement, breaking and interaction, attacks, pickup, entity interaction and mounting,
 * commands and dimension travel. Most blocked actions report through notifyLocked, which shows a
 * red action-bar message built by lockedMessage and plays a sound, throttled per player in
 * LAST_MESSAGE. A player tick sweep removes locked items in strict mode, or otherwise takes off
 * locked armor. Right-click and placement handlers also claim block entities so LockContext can
 * resolve a machine's owner.
 */
package dev.brarorel.researchit.lock;

import com.mojang.brigadier.ParseResults;

import dev.brarorel.researchit.ResearchConfig;
import dev.brarorel.researchit.research.Research;
import dev.brarorel.researchit.research.ResearchRegistry;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.CommandEvent;
import net.neoforged.neoforge.event.entity.EntityMountEvent;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class LockEventHandler {

    /**
     * Game time of the last lock message per player UUID, read and written only by notifyLocked.
     */
    private static final Map<UUID, Long> LAST_MESSAGE = new ConcurrentHashMap<>();

    private LockEventHandler() {}

    public static void notifyLocked(Player player, List<ResourceLocation> required, String what) {
        // Only server players are notified; client-side calls do nothing.
        if (!(player instanceof ServerPlayer sp)) return;
        long now = sp.level().getGameTime();
        Long last = LAST_MESSAGE.get(sp.getUUID());
        // Throttle example: after a message at tick 100, calls through tick 129 are dropped and
        // one at tick 130 is shown, so a player sees at most one message per 30 ticks.
        if (last != null && now - last < 30) return;
        LAST_MESSAGE.put(sp.getUUID(), now);
        // The true flag shows the text in the action bar rather than in chat.
        sp.displayClientMessage(lockedMessage(required, what, false), true);
        sp.playNotifySound(SoundEvents.NOTE_BLOCK_BASS.value(), SoundSource.PLAYERS, 0.5F, 0.6F);
    }

    /** Builds the red "locked" message naming up to three required researches. */
    public static MutableComponent lockedMessage(
            List<ResourceLocation> required, String what, boolean clientSide) {
        MutableComponent names = Component.empty();
        // At most three names are listed; five required ids give "A, B, C +2".
        for (int i = 0; i < required.size() && i < 3; i++) {
            if (i > 0) names.append(Component.literal(", ").withStyle(ChatFormatting.GRAY));
            // Titles come from the client or server registry depending on clientSide, and an id
            // missing from it is shown as its raw string.
            Research r = ResearchRegistry.get(clientSide).get(required.get(i));
            names.append((r != null ? r.title().copy() : Component.literal(required.get(i).toString()))
                    .withStyle(ChatFormatting.AQUA));
        }
        if (required.size() > 3) {
            names.append(Component.literal(" +" + (required.size() - 3)).withStyle(ChatFormatting.GRAY));
        }
        // The key is built from what, e.g. "researchit.locked.item", and gets the joined names as
        // its argument.
        return Component.translatable("researchit.locked." + what, names)
                .withStyle(ChatFormatting.RED);
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (!ResearchConfig.LOCK_ITEM_USE.get()) return;
        Player p = event.getEntity();
        ItemStack stack = event.getItemStack();
        if (Locks.isItemLocked(p, stack)) {
            event.setCanceled(true);
            // FAIL as the result stops the held item's right-click action from running.
            event.setCancellationResult(InteractionResult.FAIL);
            notifyLocked(p, Locks.requiredFor(p, stack.getItem()), "item");
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onUseItemStart(LivingEntityUseItemEvent.Start event) {
        if (!ResearchConfig.LOCK_ITEM_USE.get()) return;
        if (!(event.getEntity() instanceof Player p)) return;
        if (Locks.isItemLocked(p, event.getItem())) {
            event.setCanceled(true);
            notifyLocked(p, Locks.requiredFor(p, event.getItem().getItem()), "item");
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Player p = event.getEntity();
        // Claim an unowned block entity for this player before locks are checked.
        if (p instanceof ServerPlayer sp && !(p instanceof FakePlayer)) {
            BlockEntity claimed = event.getLevel().getBlockEntity(event.getPos());
            if (claimed != null) LockContext.claim(claimed, sp.getUUID());
        }
        ItemStack stack = event.getItemStack();
        // The held item counts as locked if either item use or placement locking is on, because
        // right-clicking a block may place it.
        boolean itemLocked = (ResearchConfig.LOCK_ITEM_USE.get()
                || ResearchConfig.LOCK_BLOCK_PLACEMENT.get()) && Locks.isItemLocked(p, stack);
        BlockState state = event.getLevel().getBlockState(event.getPos());
        boolean blockLocked = ResearchConfig.LOCK_BLOCK_INTERACTION.get()
                && Locks.isBlockLocked(p, state.getBlock());
        // Item and block use are denied separately, so a locked block can still be clicked with an
        // allowed item, and vice versa.
        if (itemLocked) event.setUseItem(TriState.FALSE);
        if (blockLocked) event.setUseBlock(TriState.FALSE);
        // Only one message per click is sent, and a block lock takes precedence over an item lock.
        if (blockLocked) {
            notifyLocked(p, Locks.requiredForBlock(p, state.getBlock()), "block");
        } else if (itemLocked) {
            notifyLocked(p, Locks.requiredFor(p, stack.getItem()), "item");
        }
        // The whole event is cancelled only when both sides are locked; otherwise the TriState
        // flags let the allowed half proceed.
        if (itemLocked && blockLocked) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    /** Claims a placed block entity for the placing player. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void claimOnPlace(BlockEvent.EntityPlaceEvent event) {
        // LOWEST priority together with the cancelled check means only placements that survived
        // the other handlers, onPlace included, claim the new block entity.
        if (event.isCanceled() || !(event.getEntity() instanceof ServerPlayer p) || p instanceof FakePlayer) return;
        BlockEntity be = event.getLevel().getBlockEntity(event.getPos());
        if (be != null) LockContext.claim(be, p.getUUID());
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (!ResearchConfig.LOCK_BLOCK_PLACEMENT.get()) return;
        if (!(event.getEntity() instanceof Player p)) return;
        if (Locks.isBlockLocked(p, event.getPlacedBlock().getBlock())) {
            event.setCanceled(true);
            notifyLocked(p, Locks.requiredForBlock(p, event.getPlacedBlock().getBlock()), "block");
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onBreak(BlockEvent.BreakEvent event) {
        Player p = event.getPlayer();
        // A locked block is checked first; otherwise a locked main-hand item also stops the break.
        if (ResearchConfig.LOCK_BLOCK_BREAKING.get()
                && Locks.isBlockLocked(p, event.getState().getBlock())) {
            event.setCanceled(true);
            notifyLocked(p, Locks.requiredForBlock(p, event.getState().getBlock()), "block");
        } else if (ResearchConfig.LOCK_ATTACKING_WITH_ITEMS.get()
                && Locks.isItemLocked(p, p.getMainHandItem())) {
            event.setCanceled(true);
            notifyLocked(p, Locks.requiredFor(p, p.getMainHandItem().getItem()), "item");
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        Player p = event.getEntity();
        // Cancelling BreakSpeed stops mining progress without a message; the message comes later
        // from onBreak if a break is attempted.
        if (ResearchConfig.LOCK_ATTACKING_WITH_ITEMS.get() && Locks.isItemLocked(p, p.getMainHandItem())) {
            event.setCanceled(true);
        } else if (ResearchConfig.LOCK_BLOCK_BREAKING.get()
                && Locks.isBlockLocked(p, event.getState().getBlock())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onAttack(AttackEntityEvent event) {
        Player p = event.getEntity();
        if (ResearchConfig.LOCK_ATTACKING_WITH_ITEMS.get() && Locks.isItemLocked(p, p.getMainHandItem())) {
            event.setCanceled(true);
            notifyLocked(p, Locks.requiredFor(p, p.getMainHandItem().getItem()), "item");
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onPickup(ItemEntityPickupEvent.Pre event) {
        // Strict mode also blocks pickup, so a locked item is not picked up only to be ejected by
        // the next sweep.
        if (!ResearchConfig.LOCK_PICKUP.get() && !ResearchConfig.STRICT_OBTAIN.get()) return;
        if (Locks.isItemLocked(event.getPlayer(), event.getItemEntity().getItem())) {
            event.setCanPickup(TriState.FALSE);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (checkEntity(event.getEntity(), event.getTarget().getType(), event.getItemStack())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onEntityInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        if (checkEntity(event.getEntity(), event.getTarget().getType(), event.getItemStack())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    /** Shared check for both entity interaction events; notifies and returns true when locked. */
    private static boolean checkEntity(Player p, EntityType<?> type, ItemStack held) {
        // An entity lock takes precedence over a held-item lock, and the held-item check reuses
        // the item-use toggle.
        if (ResearchConfig.LOCK_ENTITY_INTERACTION.get() && Locks.isEntityLocked(p, type)) {
            notifyLocked(p, Locks.requiredForEntity(p, type), "entity");
            return true;
        } else if (ResearchConfig.LOCK_ITEM_USE.get() && Locks.isItemLocked(p, held)) {
            notifyLocked(p, Locks.requiredFor(p, held.getItem()), "item");
            return true;
        }
        return false;
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onMount(EntityMountEvent event) {
        // Only mounting is checked; dismounting always goes through.
        if (!event.isMounting() || !ResearchConfig.LOCK_ENTITY_INTERACTION.get()) return;
        if (!(event.getEntityMounting() instanceof Player p)) return;
        if (Locks.isEntityLocked(p, event.getEntityBeingMounted().getType())) {
            event.setCanceled(true);
            notifyLocked(p, Locks.requiredForEntity(p, event.getEntityBeingMounted().getType()), "entity");
        }
    }

    /**
     * Periodic sweep. Every 10 ticks {@link #ejectLockedItems} runs in strict mode;
     * otherwise locked armor is moved back to the inventory every 20 ticks.
     */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player p = event.getEntity();
        // Runs server-side only on ticks where tickCount % 10 is 7, e.g. 7, 17, 27; the armor
        // branch further needs % 20 == 7, i.e. ticks 7, 27, 47.
        if (p.level().isClientSide || p.tickCount % 10 != 7) return;
        // Players Locks lets bypass are never swept.
        if (Locks.bypass(p)) return;
        // Strict mode ejects locked items from the whole inventory and replaces the armor-only
        // branch rather than running alongside it.
        if (ResearchConfig.STRICT_OBTAIN.get()) {
            ejectLockedItems((ServerPlayer) p);
        } else if (ResearchConfig.LOCK_ARMOR.get() && p.tickCount % 20 == 7) {
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                if (slot.getType() != EquipmentSlot.Type.HUMANOID_ARMOR) continue;
                ItemStack worn = p.getItemBySlot(slot);
                if (!worn.isEmpty() && Locks.isItemLocked(p, worn)) {
                    // A copy is taken before the slot is cleared, and it is dropped at the
                    // player's feet when the inventory has no room.
                    ItemStack copy = worn.copy();
                    p.setItemSlot(slot, ItemStack.EMPTY);
                    if (!p.getInventory().add(copy)) p.drop(copy, false);
                    notifyLocked(p, Locks.requiredFor(p, worn.getItem()), "armor");
                }
            }
        }
    }

    /** Drop locked items from the inventory and cursor, with a pickup delay so they don't snap straight back. */
    public static void ejectLockedItems(ServerPlayer p) {
        Inventory inv = p.getInventory();
        ItemStack firstEjected = ItemStack.EMPTY;
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (s.isEmpty() || !Locks.isItemLocked(p, s)) continue;
            inv.setItem(i, ItemStack.EMPTY);
            eject(p, s);
            // Only the first ejected stack names the research, so a sweep sends at most one
            // notification.
            if (firstEjected.isEmpty()) firstEjected = s;
        }
        ItemStack carried = p.containerMenu.getCarried();
        if (!carried.isEmpty() && Locks.isItemLocked(p, carried)) {
            p.containerMenu.setCarried(ItemStack.EMPTY);
            // Syncing the menu makes the emptied cursor show on the client.
            p.containerMenu.broadcastChanges();
            eject(p, carried);
            if (firstEjected.isEmpty()) firstEjected = carried;
        }
        if (!firstEjected.isEmpty()) {
            notifyLocked(p, Locks.requiredFor(p, firstEjected.getItem()), "obtain");
        }
    }

    private static void eject(ServerPlayer p, ItemStack stack) {
        ItemEntity entity = p.drop(stack, false, false);
        // The 60-tick pickup delay, three seconds at 20 ticks per second, keeps the item from
        // being picked straight back up; a null result means nothing was dropped.
        if (entity != null) entity.setPickUpDelay(60);
    }

    /** Blocks player commands whose root node is locked. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onCommand(CommandEvent event) {
        ParseResults<CommandSourceStack> parse = event.getParseResults();
        // Only player-issued commands are checked; console and command-block sources pass.
        if (!(parse.getContext().getSource().getEntity() instanceof ServerPlayer p)) return;
        // An empty node list has no root name to check, so the command passes unchecked.
        if (parse.getContext().getNodes().isEmpty()) return;
        // The root is the first literal, e.g. "gamemode" for "/gamemode creative".
        String root = parse.getContext().getNodes().get(0).getNode().getName();
        if (Locks.isCommandLocked(p, root)) {
            event.setCanceled(true);
            // Command denials go to chat through sendSystemMessage and bypass the notifyLocked
            // throttle and sound.
            p.sendSystemMessage(lockedMessage(Locks.requiredForCommand(p, root), "command", false));
        }
    }

    /** Blocks player travel to locked dimensions. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onTravel(EntityTravelToDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        ResourceLocation dim = event.getDimension().location();
        // The target dimension's id is checked; cancelling keeps the player in their current
        // dimension.
        if (Locks.isDimensionLocked(p, dim)) {
            event.setCanceled(true);
            notifyLocked(p, Locks.requiredForDimension(p, dim), "dimension");
        }
    }
}
