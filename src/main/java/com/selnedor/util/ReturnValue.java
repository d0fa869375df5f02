/*
 * Holds a generic pair so a method can return two results together.
 */
package com.selnedor.util;

public class ReturnValue {
    /**
     * Inner non-static class, so creating one needs an enclosing instance: new ReturnValue().new
     * TwoNumber<>(a, b).
     */
    public class TwoNumber<A, B>
    {
        public final A a;
        public final B b;

        public TwoNumber(A a, B b)
        {
            this.a = a;
            this.b = b;
        }
    }
}
