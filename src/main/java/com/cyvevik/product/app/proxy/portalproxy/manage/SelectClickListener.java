/*
 * Toggles whether a clicked app, identified by the view's tag, is in the activity's appsByType
 * selection. The map is searched first. A found app is removed from its type list, the list is
 * dropped when empty, and the button gets btn_select. Otherwise the app is taken from the full app
 * list, added under its typeId, and the button gets btn_select_f. RESULT_OK is set on every click.
 */
package com.cyvevik.product.app.proxy.portalproxy.manage;

import android.app.Activity;
import android.view.View;

import com.cyvevik.product.app.proxy.portalproxy.R;
import com.cyvevik.product.app.proxy.portalproxy.resp.AppItemInfo;

import java.util.ArrayList;
import java.util.Iterator;

final class SelectClickListener implements View.OnClickListener{
	final ManageActivity activity;
	SelectClickListener(ManageActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		this.activity.prepareItemAction();
		activity.setResult(Activity.RESULT_OK);
		AppItemInfo selectedAppItem = null;
		String typeId = "";
		Iterator<String> itt = activity.appsByType.keySet().iterator();
	    while(itt.hasNext()){
	    	String key = itt.next();
	    	ArrayList<AppItemInfo> appsOfType = activity.appsByType.get(key);
	    	for(AppItemInfo appInfoOfType : appsOfType){
	    		if(appInfoOfType.getId().equalsIgnoreCase(v.getTag().toString())){
	    			selectedAppItem = appInfoOfType;
	    			typeId = key;
	    			break;
	    		}
	    	}
	    	// an empty type id does not end the search
	    	if(typeId.length() > 0){
	    		break;
	    	}
	    }
	    // Not selected yet: the app is added from getAppItems, and a new list is created when its
	    // type has none.
	    if(selectedAppItem == null){
	    	for(int i = 0; i < activity.getAppItems().size(); i++){
	    		AppItemInfo appInfo = activity.getAppItems().get(i);
				if(appInfo.getId().equalsIgnoreCase(v.getTag().toString())){
			    	ArrayList<AppItemInfo> appsOfType = activity.appsByType.get(appInfo.getTypeId());
			    	if(appsOfType == null){
			    		appsOfType = new ArrayList<AppItemInfo>();
			    		appsOfType.add(appInfo);
				    	activity.appsByType.put(appInfo.getTypeId(), appsOfType);
			    	}else{
			    		appsOfType.add(appInfo);
			    		activity.refreshTypeItems(appInfo.getTypeId());
			    	}
			    	break;
				}
			}
	    	v.setBackgroundResource(R.drawable.btn_select_f);
	    }else{
	    	// ArrayList.remove relies on AppItemInfo.equals, which compares ids ignoring case.
	    	ArrayList<AppItemInfo> appsOfType = activity.appsByType.get(typeId);
	    	appsOfType.remove(selectedAppItem);
	    	if(appsOfType.size() == 0){
	    		activity.appsByType.remove(typeId);
	    	}
	    	activity.refreshTypeItems(typeId);
	    	v.setBackgroundResource(R.drawable.btn_select);
	    }
		
	}		
}
