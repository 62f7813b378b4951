// Stand-in for Mojang DataFixerUpper: turns a value into a plain Java value and back, written from how mechafauna calls it.
package com.mojang.serialization;

import java.util.Map;
import java.util.function.Function;

public interface Codec<A> {
    /** A float as a Float (any Number decodes). */
    Codec<Float> FLOAT = new Codec<>() {
        @Override
        public Object toPlain(Float value) {
            return value;
        }

        @Override
        public Float fromPlain(Object plain) {
            return ((Number) plain).floatValue();
        }
    };

    /** Stand-in: the plain form of the value. */
    Object toPlain(A value);

    /** Stand-in: the value of a plain form. */
    A fromPlain(Object plain);

    /** The codec of a value made from (to) and turned back into (from) this codec's value. */
    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> inner = this;
        return new Codec<>() {
            @Override
            public Object toPlain(S value) {
                return inner.toPlain(from.apply(value));
            }

            @Override
            public S fromPlain(Object plain) {
                return to.apply(inner.fromPlain(plain));
            }
        };
    }

    /** A codec for one fixed value: nothing is written and the value is what is read. */
    static <A> Codec<A> unit(A value) {
        return new Codec<>() {
            @Override
            public Object toPlain(A ignored) {
                return Map.of();
            }

            @Override
            public A fromPlain(Object plain) {
                return value;
            }
        };
    }
}
