/*
 * Four int constants; as compile-time constants, their values are copied into any code that uses
 * them.
 */
package com.cyvevik.product.oa.lib;

/**
 * Resource ids of the library.
 */
public final class LayoutIds {
	public static final int layoutFirst = 2130968576;
	public static final int layoutSecond = 2130968577;
	public static final int layoutThird = 2130968578;
	public static final int layoutFourth = 2130968579;
}
