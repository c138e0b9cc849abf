// Stand-in for NeoForge's OnlyIn (the game is not available here).
package net.neoforged.api.distmarker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks members present only on one physical side (informational here). */
@Retention(RetentionPolicy.CLASS)
public @interface OnlyIn {
    Dist value();
}
