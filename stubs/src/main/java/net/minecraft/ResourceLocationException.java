// Stand-in for Minecraft's ResourceLocationException (the game is not available here).
package net.minecraft;

/** Thrown for an invalid resource location. */
public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) {
        super(message);
    }
}
