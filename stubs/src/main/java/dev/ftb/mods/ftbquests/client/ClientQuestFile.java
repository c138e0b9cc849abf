// Stand-in for FTB Quests' ClientQuestFile (FTB Quests is not available here).
package dev.ftb.mods.ftbquests.client;

import dev.ftb.mods.ftbquests.quest.BaseQuestFile;

import org.jetbrains.annotations.Nullable;

/** The client's copy of the quest file (the stand-in does not sync it: a host sets {@link #INSTANCE}). */
public class ClientQuestFile extends BaseQuestFile {
    @Nullable
    public static ClientQuestFile INSTANCE;

    @Override
    public boolean isServerSide() {
        return false;
    }
}
