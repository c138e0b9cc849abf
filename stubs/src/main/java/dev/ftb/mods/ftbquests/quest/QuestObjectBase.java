// Stand-in for FTB Quests' QuestObjectBase (FTB Quests is not available here).
package dev.ftb.mods.ftbquests.quest;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftblibrary.icon.Icon;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;

/** Base of every quest object (quest, task, reward): a 64 bit id and an optional title. */
public abstract class QuestObjectBase {
    public final long id;
    private String rawTitle = "";

    protected QuestObjectBase(long id) {
        this.id = id;
    }

    public abstract BaseQuestFile getQuestFile();

    /** The 16 digit upper case hex form of an id. */
    public static String getCodeString(long id) {
        return String.format("%016X", id);
    }

    /** Parses a hex id (optionally starting with '#'); 0 when it is not one. */
    public static long parseCodeString(String id) {
        try {
            return Long.parseUnsignedLong(id.startsWith("#") ? id.substring(1) : id, 16);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** Parses a resource location, giving the fallback for text that is not one. */
    public static ResourceLocation safeResourceLocation(String str, ResourceLocation fallback) {
        ResourceLocation rl = ResourceLocation.tryParse(str);
        return rl != null ? rl : fallback;
    }

    /** The title set on the object, or the generated one. */
    public Component getTitle() {
        return rawTitle.isEmpty() ? getAltTitle() : Component.literal(rawTitle);
    }

    public Component getAltTitle() {
        return Component.literal(getCodeString(id));
    }

    public Icon getAltIcon() {
        return Icon.empty();
    }

    public void writeData(CompoundTag nbt, HolderLookup.Provider provider) {
        if (!rawTitle.isEmpty()) {
            nbt.putString("title", rawTitle);
        }
    }

    public void readData(CompoundTag nbt, HolderLookup.Provider provider) {
        rawTitle = nbt.getString("title");
    }

    public void writeNetData(RegistryFriendlyByteBuf buffer) {
        ByteBufCodecs.STRING_UTF8.encode(buffer, rawTitle);
    }

    public void readNetData(RegistryFriendlyByteBuf buffer) {
        rawTitle = ByteBufCodecs.STRING_UTF8.decode(buffer);
    }

    public void fillConfigGroup(ConfigGroup config) {
        config.addString("title", rawTitle, v -> rawTitle = v, "");
    }
}
