/*
 * Adds a two-button tab bar over End_WebActivity's page: each button shows a title extra and, when
 * tapped, loads its own URL extra into the inherited webView.
 */
package com.dalvetor.beiduofen.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dalvetor.beiduofen.R;

/** 两个tab切换两个页面：sideName、url 为第一个，name2、url2 为第二个 */
public class KSYSegmentWebActivity extends End_WebActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.segment_bar).setVisibility(View.VISIBLE);
        tab(R.id.segment_one, "sideName", "url");
        tab(R.id.segment_two, "name2", "url2");
    }

    private void tab(int id, String name, final String url) {
        Button button = (Button) findViewById(id);
        button.setText(getIntent().getStringExtra(name));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read from the intent at tap time, not when the tab is built.
                webView.loadUrl(getIntent().getStringExtra(url));
            }
        });
    }
}
