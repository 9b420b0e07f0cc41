/*
 * Holds one client version-check reply: a result code, download address, version number,
 * description, size and update time, each with a plain getter and setter and no checks. It
 * implements Serializable, so an instance can be sent or stored in serialized form.
 */
package com.cyvevik.product.app.proxy.portalproxy.resp;

import java.io.Serializable;

public class VersionCheckResponse implements Serializable {
	
	/**
	 * A fixed serialVersionUID keeps instances serialized earlier readable while the fields stay
	 * compatible; change it only when the serialized form must break.
	 */
	private static final long serialVersionUID = -7438645005016518379L;
	
	private int result;         	//检查结果
	
	private String downUrl;   		//下载地址
		
	private String clientVersion; 	//版本号
	
	private String clientContent; 	//版本描述
	
	private String clientSize; 		//版本大小

	private String updateTime;         //版本更新时间
	
	public String getClientContent() {
		return clientContent;
	}

	public String getClientSize() {
		return clientSize;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public int getResult() {
		return result;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setClientContent(String clientContent) {
		this.clientContent = clientContent;
	}

	public void setClientSize(String clientSize) {
		this.clientSize = clientSize;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	
}
