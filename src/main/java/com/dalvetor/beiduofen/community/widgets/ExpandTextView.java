/*
 * Holds a text view with a toggle below it. setText first shows the full text, then after layout
 * checks the line count; above the limit it reveals the toggle and collapses the text. The toggle
 * flips the expanded flag, which sets both the max lines and the toggle's label.
 */
package com.dalvetor.beiduofen.community.widgets;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 帖子正文，超过行数折叠，点“全文”展开、“收起”折叠
 */
public class ExpandTextView extends LinearLayout {
    private static final int MAX_LINES = 6;
    private TextView contentText;
    private TextView textPlus;
    private boolean expanded;

    public ExpandTextView(Context context) {
        super(context);
        init();
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        contentText = new TextView(getContext());
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        textPlus = new TextView(getContext());
        textPlus.setTextColor(0xFF576B95);
        textPlus.setText("全文");
        textPlus.setVisibility(GONE);
        textPlus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                showLines();
            }
        });
        addView(contentText);
        addView(textPlus);
    }

    public void setText(CharSequence content) {
        expanded = false;
        // The line limit is lifted before the new text is set, so the later count reflects the
        // full text rather than an earlier collapse.
        contentText.setMaxLines(Integer.MAX_VALUE);
        contentText.setText(content);
        textPlus.setVisibility(GONE);
        // Posted so the count is read after the new text has been laid out; before layout,
        // getLineCount returns 0.
        contentText.post(new Runnable() {
            @Override
            public void run() {
                // Exactly 6 lines shows no toggle; 7 or more collapses the text to 6 lines.
                if (contentText.getLineCount() > MAX_LINES) {
                    textPlus.setVisibility(VISIBLE);
                    showLines();
                }
            }
        });
    }

    private void showLines() {
        contentText.setMaxLines(expanded ? Integer.MAX_VALUE : MAX_LINES);
        textPlus.setText(expanded ? "收起" : "全文");
    }
}
