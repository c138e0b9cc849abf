// Stand-in for FTB Library's Button widget (FTB Library is not available here).
package dev.ftb.mods.ftblibrary.ui;

/** A clickable widget. Sounds are not played; they are counted. */
public class Button {
    public int clickSounds;

    public void playClickSound() {
        clickSounds++;
    }
}
