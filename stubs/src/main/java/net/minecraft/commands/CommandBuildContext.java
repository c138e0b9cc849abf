// Stand-in for Minecraft's CommandBuildContext (the game is not available here).
package net.minecraft.commands;

import net.minecraft.core.RegistryAccess;

/** What command arguments may look up while the command tree is built: the registries. */
public class CommandBuildContext {
    private final RegistryAccess registryAccess;

    public CommandBuildContext(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }
}
