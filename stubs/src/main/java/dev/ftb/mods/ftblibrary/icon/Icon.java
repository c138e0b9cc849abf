// Stand-in for FTB Library's Icon (FTB Library is not available here).
package dev.ftb.mods.ftblibrary.icon;

/** Something drawable for a quest object or a config entry. Drawing is not rebuilt here. */
public abstract class Icon {
    private static final Icon EMPTY = new Icon() {
    };

    public static Icon empty() {
        return EMPTY;
    }
}
