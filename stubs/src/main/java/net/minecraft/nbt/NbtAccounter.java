// Stand-in for Minecraft's NbtAccounter (the game is not available here).
package net.minecraft.nbt;

/** Would limit how many bytes a read may allocate; reads here are not limited. */
public class NbtAccounter {
    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter();
    }
}
