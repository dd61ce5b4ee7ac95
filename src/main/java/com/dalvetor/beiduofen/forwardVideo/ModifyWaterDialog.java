/*
 * Dialog for editing the watermark text of one Thing in a list. The positive button writes the
 * edit back into that item and redraws the activity's list view. The caller must call show().
 */
package com.dalvetor.beiduofen.forwardVideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvetor.beiduofen.R;

import java.util.List;

/** 修改视频水印文字 */
public class ModifyWaterDialog extends AlertDialog {
    public ModifyWaterDialog(final Context context, final List<Thing> list, final int position) {
        super(context);
        final EditText editText = new EditText(context);
        // Prefilled with the item's current text. position must be a valid index into list.
        editText.setText(list.get(position).getEt_water());
        setTitle("修改水印");
        setView(editText);
        setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The item is changed in place. The context is then cast to Activity to find
                // R.id.listview, so the dialog must be built with an Activity whose layout has
                // that list.
                list.get(position).setEt_water(editText.getText().toString());
                ((ListView) ((Activity) context).findViewById(R.id.listview)).invalidateViews();
            }
        });
        // A null listener means the button only dismisses the dialog.
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
    }
}
