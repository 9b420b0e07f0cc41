/*
 * Keeps ordered name/value pairs in two parallel lists and renders them as a query string.
 */
package com.cyvevik.product.oa.lib;

import java.util.ArrayList;

/**
 * QueryParams is for HTTP post parameters
 */
public final class QueryParams {
	/**
	 * keys and values always share indexes: add appends to both and remove deletes the same index
	 * from both. Duplicate names are allowed, and getValue and remove act only on the first match.
	 */
	private ArrayList<String> keys;
	private ArrayList<String> values;

	public QueryParams() {
		keys = new ArrayList<String>();
		values = new ArrayList<String>();
	}

	public final int size() {
		return keys.size();
	}

	public final String getName(int index) {
		if (index >= 0 && index < keys.size()) {
			return keys.get(index);
		} else {
			return "";
		}
	}

	public final void remove(String name) {
		int index = keys.indexOf(name);
		if (index >= 0) {
			keys.remove(index);
			values.remove(index);
		}
	}

	public final void add(String name, String value) {
		keys.add(name);
		values.add(value);
	}

	public final String getValue(String name) {
		int index = -1;
		if (keys.contains(name)) {
			index = keys.indexOf(name);
		}
		if (index >= 0 && index < keys.size()) {
			return values.get(index);
		} else {
			return null;
		}
	}

	/**
	 * returns Query string that can be appended to URL
	 */
	@Override
	public final String toString() {
		// Each pair gets a leading '&' and no encoding, so add("a","1") then add("b","2") yields
		// "&a=1&b=2", and an empty set yields "".
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < keys.size(); i++) {
			buf.append("&").append(keys.get(i)).append("=").append(values.get(i));
		}
		return buf.toString();
	}
}
