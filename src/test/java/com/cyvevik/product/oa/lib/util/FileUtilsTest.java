/*
 * Checks that encodeParams form-encodes names and values as UTF-8, joined with & in insertion
 * order. A space becomes +, reserved characters are escaped, and a null value gives "id=".
 */
package com.cyvevik.product.oa.lib.util;

import static org.junit.Assert.assertEquals;

import com.cyvevik.product.oa.lib.QueryParams;

import org.junit.Test;

public class FileUtilsTest {

	@Test
	public void encodeParamsEncodesNamesAndValuesAsUtf8() throws Exception {
		QueryParams params = new QueryParams();
		params.add("userLoginName", "张 三");
		params.add("content", "a=b&c+d/é");
		params.add("id", null);
		assertEquals("userLoginName=%E5%BC%A0+%E4%B8%89&content=a%3Db%26c%2Bd%2F%C3%A9&id=", FileUtils.encodeParams(params));
	}
}
