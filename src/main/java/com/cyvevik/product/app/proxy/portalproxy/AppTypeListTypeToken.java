/*
 * Gson type token for a list of AppListResponse.AppType, so JSON arrays parse into typed elements
 * rather than raw maps.
 */
package com.cyvevik.product.app.proxy.portalproxy;

import com.cyvevik.product.app.proxy.portalproxy.resp.AppListResponse;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class AppTypeListTypeToken extends TypeToken<ArrayList<AppListResponse.AppType>> {
    final MainActivity activity;

    AppTypeListTypeToken(MainActivity mainActivity) {
        activity = mainActivity;
    }
}
