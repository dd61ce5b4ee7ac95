/*
 * First step of the newcomer guide: a dialog with no title that shows the guide layout and closes
 * from its 知道了 button.
 */
package com.dalvetor.beiduofen.homepage;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.dalvetor.beiduofen.R;

/** 新手引导第一步：四个标签页的用途 */
public class NewComerGuideDialog_0 extends Dialog {
    public NewComerGuideDialog_0(Context context) {
        super(context);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_newcomer_guide);
        findViewById(R.id.btn_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
