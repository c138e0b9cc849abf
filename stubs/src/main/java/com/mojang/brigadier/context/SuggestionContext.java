// Stand-in for the Brigadier command library (not served here): a small working replacement.
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;

/** The node whose children give suggestions at a cursor position, and where the token starts. */
public record SuggestionContext<S>(CommandNode<S> parent, int startPos) {
}
