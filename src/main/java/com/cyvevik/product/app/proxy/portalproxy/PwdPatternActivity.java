/*
 * Shows a pattern-entry screen for the account passed in the "name" extra, handing the activity to
 * the NinePointLineView.
 */
package com.cyvevik.product.app.proxy.portalproxy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvevik.product.app.proxy.portalproxy.view.NinePointLineView;

public class PwdPatternActivity extends Activity {

    private NinePointLineView patternView;
    private TextView nameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_pattern);

        patternView = (NinePointLineView)this.findViewById(R.id.pattern_view);
        patternView.setActivity(this);
        nameView = (TextView)this.findViewById(R.id.username_tv);
        if (this.getIntent()!=null) {
            nameView.setText(this.getIntent().getStringExtra("name"));
        }
    }

    /**
     * Finishing without a result makes LoginActivity's request 111 return without RESULT_OK, so no
     * login starts.
     */
    public void switchUser(View view) {
        this.finish();
    }
}
