// Stand-in for Mojang DataFixerUpper: how a value is serialized (nothing is serialized here), written from how mechafauna calls it.
package com.mojang.serialization;

import java.util.function.Function;

public interface Codec<A> {
    Codec<Float> FLOAT = new Codec<>() {
    };

    /**
     * Both functions are ignored here; DataFixerUpper's xmap converts values through them.
     */
    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return new Codec<>() {
        };
    }

    static <A> Codec<A> unit(A value) {
        return new Codec<>() {
        };
    }
}
