/*
 * Declares an empty final class with no fields or methods.
 */
package com.cyvevik.product.oa.lib;

public final class Placeholder {

}
