/*
 * Subclasses Gson's TypeToken so the full generic type HashMap<String, ArrayList<AppItemInfo>>
 * survives erasure and can be used for (de)serialization.
 */
package com.cyvevik.product.app.proxy.portalproxy.manage;

import com.cyvevik.product.app.proxy.portalproxy.resp.AppItemInfo;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

final class AppMapTypeToken extends
		TypeToken<HashMap<String, ArrayList<AppItemInfo>>> {
	final ManageActivity activity;
	AppMapTypeToken(ManageActivity activity){
		this.activity = activity;
	}
}
