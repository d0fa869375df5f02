/*
 * Pair of two values of independent types, fixed at construction in public final fields.
 */
package com.selnedor.util;

public class TwoValue<A,B> {
    public final A a;
    public final B b;
	
	public TwoValue(A a, B b) {
        this.a = a;
        this.b = b;
	}
}
