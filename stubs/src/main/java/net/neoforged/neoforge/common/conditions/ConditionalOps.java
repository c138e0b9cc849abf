// Stand-in for NeoForge's ConditionalOps (the game is not available here).
package net.neoforged.neoforge.common.conditions;

import net.minecraft.resources.RegistryOps;

/** Registry ops that also carry the condition context of the data being loaded. */
public class ConditionalOps<T> extends RegistryOps<T> {
    private final ICondition.IContext context;

    public ConditionalOps(RegistryOps<T> ops, ICondition.IContext context) {
        super(ops);
        this.context = context;
    }

    public ICondition.IContext getContext() {
        return context;
    }
}
