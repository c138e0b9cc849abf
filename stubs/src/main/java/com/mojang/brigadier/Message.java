// Stand-in for the Brigadier command library (not served here): a small working replacement.
package com.mojang.brigadier;

/** A message that can be shown to a user. */
public interface Message {
    String getString();
}
