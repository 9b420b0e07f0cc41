/*
 * Keeps the activity's appsByType map in step with package installs and removals on the device.
 * The package name from the broadcast is matched, ignoring case, against each app's cKey. On
 * removal the app is dropped from its type list. On an add, the app is looked up in the full app
 * list and filed under its typeId. In every case the app list is refreshed and the result is set
 * to RESULT_OK.
 */
package com.cyvevik.product.app.proxy.portalproxy.manage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvevik.product.app.proxy.portalproxy.resp.AppItemInfo;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 包发生改变的广播接收器
 */
final class PackageChangeReceiver extends BroadcastReceiver{
	final ManageActivity activity;
	PackageChangeReceiver(ManageActivity activity){
		this.activity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		// Package broadcasts carry a package: URI, so the scheme-specific part is the package
		// name.
		String cKey = intent.getData().getSchemeSpecificPart();
		if(Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())){
			String typeId = "";
			AppItemInfo removedApp = null;
			Iterator<String> itt = this.activity.appsByType.keySet().iterator();
			while(itt.hasNext()){
				String key = itt.next();
				ArrayList<AppItemInfo> appsOfType = this.activity.appsByType.get(key);
				for(AppItemInfo appInfoOfType : appsOfType){
					if(appInfoOfType.getcKey().equalsIgnoreCase(cKey)){
						typeId = key;
						removedApp = appInfoOfType;
						// This break leaves only the inner loop; the outer loop keeps scanning, so
						// if several types hold a match, the last one found wins.
						break;
					}
				}
			}
			if(removedApp != null){
				ArrayList<AppItemInfo> appsOfType = this.activity.appsByType.get(typeId);
				appsOfType.remove(removedApp);
				// An emptied type list is removed from the map rather than kept empty.
				if(appsOfType.size() == 0){
					this.activity.appsByType.remove(typeId);
				}
			}
		}else if(Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())){
			AppItemInfo toAdd = null;
			for(AppItemInfo appItemInfo : this.activity.getAppItems()){
				if(appItemInfo.getcKey().equalsIgnoreCase(cKey)){
					toAdd = appItemInfo;
					break;
				}
			}
			if(toAdd != null){
				ArrayList<AppItemInfo> appsOfType = this.activity.appsByType.get(toAdd.getTypeId());
		    	if(appsOfType == null){
		    		appsOfType = new ArrayList<AppItemInfo>();
		    		appsOfType.add(toAdd);
			    	this.activity.appsByType.put(toAdd.getTypeId(), appsOfType);
		    	}else{
		    		appsOfType.add(toAdd);
		    		this.activity.refreshTypeItems(toAdd.getTypeId());
		    	}
			}
		}
		this.activity.refreshAppList();
		this.activity.setResult(Activity.RESULT_OK);
	}		
}
