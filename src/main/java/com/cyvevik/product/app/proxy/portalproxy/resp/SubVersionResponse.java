/*
 * Server reply holding a result code and a list of SubVersion entries, each giving a sub-app's id,
 * version string and download address as plain strings.
 */
package com.cyvevik.product.app.proxy.portalproxy.resp;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：子应用版本响应服务器实体类
 */
public class SubVersionResponse implements Serializable{

	private static final long serialVersionUID = 5012392817553183399L;
	private int result;//记录服务器返回结果信息
	/**
	 * Null when the reply has no list; each entry is one sub-app.
	 */
	private List<SubVersion> list;
	
	public int getResult() {
		return result;
	}
	public List<SubVersion> getList() {
		return list;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public void setList(List<SubVersion> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "SubVersionResponse [result=" + result + ", list=" + list + "]";
	}

	/**
	 * 描述：子应用版本实体
	 */
	public static class SubVersion implements Serializable{

		private static final long serialVersionUID = 5274408312148327008L;
		private String cUrl;//记录下载子应用地址
		private String cVersion;//记录子应用版本号
		private String id;// 记录子应用id
		public String getcUrl() {
			return cUrl;
		}
		public String getcVersion() {
			return cVersion;
		}
		public String getId() {
			return id;
		}
		public void setcUrl(String cUrl) {
			this.cUrl = cUrl;
		}
		public void setcVersion(String cVersion) {
			this.cVersion = cVersion;
		}
		public void setId(String id) {
			this.id = id;
		}
		@Override
		public String toString() {
			return "SubVersion [cUrl=" + cUrl + ", cVersion=" + cVersion + ", id="
					+ id + "]";
		}
		
	}
	
}
