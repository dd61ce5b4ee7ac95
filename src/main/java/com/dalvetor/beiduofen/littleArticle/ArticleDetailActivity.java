/*
 * Shows the full text from the "text" extra in a single TextView of size 18 built in code, with no
 * layout file.
 */
package com.dalvetor.beiduofen.littleArticle;

import android.os.Bundle;
import android.widget.TextView;

import com.dalvetor.beiduofen.common.BaseActivity;

public class ArticleDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(context);
        text.setTextSize(18);
        text.setText(getIntent().getStringExtra("text"));
        setContentView(text);
    }
}
