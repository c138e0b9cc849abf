// Stand-in for NeoForge's AttachmentHolder (the game is not available here).
package net.neoforged.neoforge.attachment;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Supplier;

import com.mojang.serialization.Codec;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * A holder of data attachments (block entities and entities extend it). Serializable attachments
 * are saved under {@code neoforge:attachments} by their registry id.
 */
public abstract class AttachmentHolder {
    private final Map<AttachmentType<?>, Object> attachments = new IdentityHashMap<>();

    /** Called when an attachment value is set or created; block entities mark themselves changed. */
    protected void onAttachmentChanged() {
    }

    /** True when a value of this type was set (or created by {@link #getData}). */
    public final <T> boolean hasData(Supplier<AttachmentType<T>> type) {
        return attachments.containsKey(type.get());
    }

    /** The value of this type, created from the type's default when absent. */
    @SuppressWarnings("unchecked")
    public final <T> T getData(Supplier<AttachmentType<T>> type) {
        if (!hasData(type)) setData(type, type.get().defaultValue.get());
        return (T) attachments.get(type.get());
    }

    /** Sets the value; returns the previous one or null. */
    @SuppressWarnings("unchecked")
    public <T> T setData(Supplier<AttachmentType<T>> type, T data) {
        T previous = (T) attachments.put(type.get(), data);
        onAttachmentChanged();
        return previous;
    }

    @SuppressWarnings("unchecked")
    public final void saveAttachments(HolderLookup.Provider provider, CompoundTag tag) {
        RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, provider);
        CompoundTag saved = new CompoundTag();
        attachments.forEach((type, value) -> {
            ResourceLocation id = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type);
            if (type.codec != null && id != null) {
                ((Codec<Object>) type.codec).encodeStart(ops, value).result().ifPresent(t -> saved.put(id.toString(), t));
            }
        });
        if (!saved.isEmpty()) tag.put("neoforge:attachments", saved);
    }

    /** Loads the attachments saved by {@link #saveAttachments}; unknown ids and bad values are skipped. */
    public final void loadAttachments(HolderLookup.Provider provider, CompoundTag tag) {
        RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, provider);
        CompoundTag saved = tag.getCompound("neoforge:attachments");
        for (String key : saved.getAllKeys()) {
            AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.tryParse(key));
            if (type != null && type.codec != null) type.codec.parse(ops, saved.get(key)).result().ifPresent(v -> attachments.put(type, v));
        }
    }
}
