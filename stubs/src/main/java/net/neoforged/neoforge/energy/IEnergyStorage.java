// Stand-in for NeoForge's IEnergyStorage (the game is not available here).
package net.neoforged.neoforge.energy;

/** Something that stores Forge Energy (FE). */
public interface IEnergyStorage {
    /** Adds up to {@code toReceive} energy; returns how much was (or would be) accepted. */
    int receiveEnergy(int toReceive, boolean simulate);

    /** Removes up to {@code toExtract} energy; returns how much was (or would be) removed. */
    int extractEnergy(int toExtract, boolean simulate);

    int getEnergyStored();

    int getMaxEnergyStored();

    boolean canExtract();

    boolean canReceive();
}
