/*
 * Server reply carrying a result code, a message, a user key code, a user id and an admin flag,
 * filled by field name.
 */
package com.cyvevik.product.app.proxy.portalproxy.resp;

import java.io.Serializable;

public class UserKeyResponse implements Serializable{

	private static final long serialVersionUID = 6135221768455983820L;
	private int result;
	private String message;//结果信息
	private String userKeyCode;//key码
	private String userId;//用户ID
	
	/**
	 * Accessed through isAdmin and setAdmin rather than a get/set pair; toString leaves this flag
	 * out.
	 */
	private boolean isAdmin;//是否为管理员

	public int getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public String getUserKeyCode() {
		return userKeyCode;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setUserKeyCode(String userKeyCode) {
		this.userKeyCode = userKeyCode;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		return "UserKeyResponse [result=" + result + ", message=" + message
				+ ", userKeyCode=" + userKeyCode + ", userId=" + userId + "]";
	}

	public boolean isAdmin() {
		return isAdmin;
	}

	public void setAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
	}
	
}
