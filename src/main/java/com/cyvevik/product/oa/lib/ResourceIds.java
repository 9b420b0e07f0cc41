/*
 * Four int constants with no behaviour; static final values are copied into code that references
 * them.
 */
package com.cyvevik.product.oa.lib;

/**
 * Resource ids of the library.
 */
public final class ResourceIds {
	public static final int resourceFirst = 2131099651;
	public static final int resourceSecond = 2131099652;
	public static final int resourceThird = 2131099650;
	public static final int resourceFourth = 2131099648;
}
