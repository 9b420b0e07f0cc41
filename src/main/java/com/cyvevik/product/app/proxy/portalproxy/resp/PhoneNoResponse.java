/*
 * Server reply carrying a phone number in num. Its result is a String, unlike the int result codes
 * of AppListResponse, SubVersionResponse and UserKeyResponse.
 */
package com.cyvevik.product.app.proxy.portalproxy.resp;

import java.io.Serializable;

public class PhoneNoResponse implements Serializable{

	private static final long serialVersionUID = -6687507149188821331L;

	private String result;
	
	private String message;//结果信息
	
	private String num;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public String getNum() {
		return num;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setNum(String num) {
		this.num = num;
	}
	
}
