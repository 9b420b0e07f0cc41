/*
 * Client-side record for one portal app. It holds the same fields as AppListResponse.AppItem plus
 * a type name, a string type id and a click count. Identity rests on id alone: equals and hashCode
 * both ignore case, so list removal and hash lookups treat "ABC" and "abc" as the same app. The
 * natural ordering puts higher click counts first.
 */
package com.cyvevik.product.app.proxy.portalproxy.resp;

import java.io.Serializable;
import java.util.Locale;

public class AppItemInfo implements Serializable, Comparable<AppItemInfo>{

	private static final long serialVersionUID = -4402465086679232023L;
	private String cIcon;
	private String cIconOther;
	private String showIndex;
	private String cKey;
	private String cName;
	private String cUrl;
	private String cUserId;
	private String cVersion;
	private String id;
	/**
	 * Numeric type field, kept apart from the string typeId below.
	 */
	private int cTypeId;
	private String cSize;
	private String target;
	private String handing;
	private String typeName;
	/**
	 * The key used for the activity's appsByType map in the manage listeners.
	 */
	private String typeId;
	/**
	 * Drives the ordering in compareTo; toString leaves it out.
	 */
	private int clickCount;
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
	
	public int getClickCount() {
		return clickCount <= Integer.MAX_VALUE? clickCount:Integer.MAX_VALUE;
	}
	public String getTarget() {
		return target;
	}
	public String getHanding() {
		return handing;
	}
	public String getTypeName() {
		return typeName;
	}
	public String getTypeId() {
		return typeId;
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
	public void setClickCount(int clickCount) {
		this.clickCount = clickCount > Integer.MAX_VALUE? Integer.MAX_VALUE:clickCount;
	}
	public void setTarget(String target) {
		this.target = target;
	}
	@Override
	public String toString() {
		return "AppItemInfo [cIcon=" + cIcon + ", cIconOther=" + cIconOther
				+ ", showIndex=" + showIndex + ", cKey=" + cKey + ", cName="
				+ cName + ", cUrl=" + cUrl + ", cUserId=" + cUserId
				+ ", cVersion=" + cVersion + ", id=" + id + ", cTypeId="
				+ cTypeId + ", cSize=" + cSize + ", target=" + target
				+ ", handing=" + handing + ", typeName=" + typeName
				+ ", typeId=" + typeId + "]";
	}

	public void setHanding(String handing) {
		this.handing = handing;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}
	@Override
	public int hashCode() {
		// Only the id, lowercased with Locale.ROOT, feeds the hash, so case variants hash alike in
		// step with equals; a null id gives 31 * 1 + 0 = 31.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.toLowerCase(Locale.ROOT).hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
        // The same instance is equal at once; otherwise the other object must be exactly this
        // class, so subclass instances never compare equal.
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass() ) {
            return false;
        }
        String otherId = ((AppItemInfo) obj).getId();
        // Two null ids are equal; a null id and a non-null id are not.
        return otherId == null ? id == null : otherId.equalsIgnoreCase(id);
	}
	@Override
	public int compareTo(AppItemInfo o) {
		// Sorts by click count, highest first: with this at 2 and o at 5 the result is 3, so o
		// sorts first.
		return o.getClickCount() - this.getClickCount();
	}
	
}
