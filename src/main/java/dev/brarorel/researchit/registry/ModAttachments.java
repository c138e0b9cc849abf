/*
 * Registers one attachment type that stores a UUID per holder under the researchit namespace,
 * saved with the UUID codec.
 */
package dev.brarorel.researchit.registry;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.UUIDUtil;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Data attachments, such as an owner UUID. */
public final class ModAttachments {

    public static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "researchit");

    /** The all-zero UUID used as the "no owner" sentinel. */
    public static final UUID NO_OWNER = new UUID(0L, 0L);

    /**
     * A holder read before anything is set gets NO_OWNER from the default supplier rather than
     * null, and the UUID codec lets the stored value survive saving and reloading.
     */
    public static final Supplier<AttachmentType<UUID>> OWNER =
            ATTACHMENTS.register("owner", () -> AttachmentType.builder(() -> NO_OWNER).serialize(UUIDUtil.CODEC).build());

    private ModAttachments() {}
}
