/*
 * Gson type token for a map of string keys to AppItemInfo lists, letting JSON parsing keep the
 * generic element types.
 */
package com.cyvevik.product.app.proxy.portalproxy;

import com.cyvevik.product.app.proxy.portalproxy.resp.AppItemInfo;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

final class AppItemMapTypeToken extends TypeToken<HashMap<String, ArrayList<AppItemInfo>>> {
    final MainActivity activity;

    AppItemMapTypeToken(MainActivity mainActivity) {
        activity = mainActivity;
    }
}
