/*
 * Carries a result code and a message from a server reply; since there are no setters, the fields
 * are filled only by deserialization.
 */
package com.cyvevik.product.app.proxy.portalproxy.resp;

import java.io.Serializable;

public class PurviewOrHandlingResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	private int result;
	private String message;//"1" 有权限下载

	public int getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

}
