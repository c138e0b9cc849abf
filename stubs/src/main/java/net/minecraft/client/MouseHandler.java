// Stand-in for Minecraft's MouseHandler (the game is not available here).
package net.minecraft.client;

/** The cursor position in window pixels (GUI scale 2). */
public class MouseHandler {
    private double xpos;
    private double ypos;

    public double xpos() {
        return xpos;
    }

    public double ypos() {
        return ypos;
    }

    /** The cursor in GUI coordinates. */
    public double guiX() {
        return xpos / 2;
    }

    public double guiY() {
        return ypos / 2;
    }

    void setGuiPos(double guiX, double guiY) {
        this.xpos = guiX * 2;
        this.ypos = guiY * 2;
    }
}
