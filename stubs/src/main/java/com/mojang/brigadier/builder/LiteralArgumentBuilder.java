// Stand-in for the Brigadier command library (not served here): a small working replacement.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.tree.LiteralCommandNode;

/** Builder of a literal (fixed word) node. */
public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    protected LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    @Override
    protected LiteralCommandNode<S> createNode() {
        return new LiteralCommandNode<>(literal, command, requirement);
    }

    @Override
    public LiteralCommandNode<S> build() {
        return (LiteralCommandNode<S>) super.build();
    }
}
