package com.cyvevik.product.oa.lib;

/**
 * Resource ids of the library.
 */
public final class DrawableIds {
	public static final int drawableFirst = 2130903058;
	public static final int drawableSecond = 2130903059;
	public static final int drawableThird = 2130903063;
}
