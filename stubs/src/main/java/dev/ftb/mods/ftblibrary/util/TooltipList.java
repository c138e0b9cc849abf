// Stand-in for FTB Library's TooltipList (FTB Library is not available here).
package dev.ftb.mods.ftblibrary.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** The lines of a tooltip, in order. */
public class TooltipList {
    public final List<Component> lines = new ArrayList<>();

    public void add(Component line) {
        lines.add(line);
    }
}
