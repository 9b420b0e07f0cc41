/*
 * Gson-mapped server reply for the app catalogue: a result code, a message and a list of app
 * types, each carrying its own apps. AppType renames JSON keys through SerializedName, so
 * listCommodity, className and id land in appList, typeName and typeId. AppItem fields take the
 * JSON names as written. All three classes are Serializable, so the whole tree can go through Java
 * serialization.
 */
package com.cyvevik.product.app.proxy.portalproxy.resp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AppListResponse implements Serializable {

	private static final long serialVersionUID = -1537213703683349378L;
	/**
	 * Starts at 0, which the constructor sets explicitly although it matches the int default.
	 */
	private int result;
	private String message;
	/**
	 * Gson leaves this null when the JSON has no list key, so callers must check before iterating.
	 */
	private List<AppType> list;
	
	public AppListResponse() {
		this.result = 0;
	}
	public int getResult() {
		return result;
	}
	public String getMessage() {
		return message;
	}
	public List<AppType> getList() {
		return list;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setList(List<AppType> list) {
		this.list = list;
	}
	@Override
	public String toString() {
		return "AppListResponse [result=" + result + ", message=" + message
				+ ", list=" + list + "]";
	}

	/**
	 * One category from the server, pairing its id and display name with the apps in it.
	 */
	public static class AppType implements Serializable{

		private static final long serialVersionUID = -5193300608523262098L;
		/**
		 * Filled from the JSON key listCommodity, and null when that key is absent.
		 */
		@SerializedName("listCommodity")
		private List<AppItem> appList;
		@SerializedName("className")
		private String typeName;
		/**
		 * Read from the key id of the type object itself, not of its apps.
		 */
		@SerializedName("id")
		private String typeId;
		public List<AppItem> getAppList() {
			return appList;
		}
		public String getTypeName() {
			return typeName;
		}
		public String getTypeId() {
			return typeId;
		}
		public void setAppList(List<AppItem> appList) {
			this.appList = appList;
		}
		public void setTypeName(String typeName) {
			this.typeName = typeName;
		}
		public void setTypeId(String typeId) {
			this.typeId = typeId;
		}
		@Override
		public String toString() {
			return "AppType [appList=" + appList + ", typeName=" + typeName
					+ ", typeId=" + typeId + "]";
		}
		
	}

	/**
	 * One app as sent by the server. Unlike AppItemInfo, it has no type name, string type id or
	 * click count; cTypeId is its only type field.
	 */
	public static class AppItem implements Serializable{

		private static final long serialVersionUID = -8427073064905941218L;
		private String cIcon;
		private String cIconOther;
		private String showIndex;
		private String cKey;
		private String cName;
		private String cUrl;
		private String cUserId;
		private String cVersion;
		private String id;
		private int cTypeId;
		private String cSize;
		private String target;
		private String handing;
		public String getcIcon() {
			return cIcon;
		}
		public String getcIconOther() {
			return cIconOther;
		}
		public String getShowIndex() {
			return showIndex;
		}
		public String getcKey() {
			return cKey;
		}
		public String getcName() {
			return cName;
		}
		public String getcUrl() {
			return cUrl;
		}
		public String getcUserId() {
			return cUserId;
		}
		public String getcVersion() {
			return cVersion;
		}
		public String getId() {
			return id;
		}
		public int getcTypeId() {
			return cTypeId;
		}
		public String getcSize() {
			return cSize;
		}
		
		public String getTarget() {
			return target;
		}
		public String getHanding() {
			return handing;
		}
		public void setcIcon(String cIcon) {
			this.cIcon = cIcon;
		}
		public void setcIconOther(String cIconOther) {
			this.cIconOther = cIconOther;
		}
		public void setShowIndex(String showIndex) {
			this.showIndex = showIndex;
		}
		public void setcKey(String cKey) {
			this.cKey = cKey;
		}
		public void setcName(String cName) {
			this.cName = cName;
		}
		public void setcUrl(String cUrl) {
			this.cUrl = cUrl;
		}
		public void setcUserId(String cUserId) {
			this.cUserId = cUserId;
		}
		public void setcVersion(String cVersion) {
			this.cVersion = cVersion;
		}
		public void setId(String id) {
			this.id = id;
		}
		public void setcTypeId(int cTypeId) {
			this.cTypeId = cTypeId;
		}
		public void setcSize(String cSize) {
			this.cSize = cSize;
		}
		public void setTarget(String target) {
			this.target = target;
		}
		/**
		 * Leaves out target and handing.
		 */
		@Override
		public String toString() {
			return "AppItem [cIcon=" + cIcon + ", cIconOther=" + cIconOther
					+ ", showIndex=" + showIndex + ", cKey=" + cKey + ", cName="
					+ cName + ", cUrl=" + cUrl + ", cUserId=" + cUserId
					+ ", cVersion=" + cVersion + ", id=" + id + ", cTypeId="
					+ cTypeId + ", cSize=" + cSize + "]";
		}

		public void setHanding(String handing) {
			this.handing = handing;
		}
		
	}
	
}
