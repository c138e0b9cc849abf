// Stand-in for Minecraft's Axis (the game is not available here).
package com.mojang.math;

import org.joml.Quaternionf;

/** Rotation about a fixed axis, as a JOML quaternion. */
@FunctionalInterface
public interface Axis {
    Axis XP = a -> new Quaternionf().rotationX(a);
    Axis YP = a -> new Quaternionf().rotationY(a);

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return rotation(degrees * ((float) Math.PI / 180F));
    }
}
