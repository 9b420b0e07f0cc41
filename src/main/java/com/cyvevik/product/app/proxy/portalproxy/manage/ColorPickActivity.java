/*
 * Shows the palette as a list and closes with the chosen colour as its result; back() closes
 * without setting one, and ManageActivity ignores anything but RESULT_OK.
 */
package com.cyvevik.product.app.proxy.portalproxy.manage;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cyvevik.product.app.proxy.portalproxy.BaseActivity;
import com.cyvevik.product.app.proxy.portalproxy.R;

public class ColorPickActivity extends BaseActivity {

    private ListView colorListView;
    private ColorAdapter colorAdapter;

	/**
	 * <pre>
	 * 返回上一page
	 * </pre>
	 * 
	 * @param v
	 */
	public void back(View v) {
		finish();
	}
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_color);
		colorListView = (ListView) findViewById(R.id.color_listView);
		// The adapter keeps this activity to inflate rows, and its listeners reach it through the
		// adapter to set the result.
		colorAdapter = new ColorAdapter(this);
		colorListView.setAdapter(colorAdapter);
		colorListView.setOnItemClickListener(new ColorItemClickListener(this));
	}

    
}
