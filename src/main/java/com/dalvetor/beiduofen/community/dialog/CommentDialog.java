/*
 * A dialog for one comment in a list of ReMark entries, sized to 65% of the display width.
 * initView finds the picked entry from position and conditions, and shows delete only when that
 * entry's uid equals the stored userId. onClick either builds a reply CommentConfig for the
 * presenter, or removes the entry and asks the presenter to delete it by comment id. When
 * deleting, it also stores the shortened list back on the bean. Both paths dismiss the dialog, and
 * in "pouring" mode they also dismiss the given PopupWindow.
 */
package com.dalvetor.beiduofen.community.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvetor.beiduofen.R;
import com.dalvetor.beiduofen.bean.CommBean;
import com.dalvetor.beiduofen.bean.CommentConfig;
import com.dalvetor.beiduofen.bean.MtaskBean;
import com.dalvetor.beiduofen.bean.ReMark;
import com.dalvetor.beiduofen.community.mvp.presenter.CirclePresenter;

import java.util.List;

/**
 * Options for one comment: reply, or delete when the comment belongs to the logged-in user. With
 * isMain true the object must be a CommBean; otherwise it must be an MtaskBean.
 */
public class CommentDialog extends Dialog implements View.OnClickListener {
	private LinearLayout linear_delete;
	private Context mContext;
    private CirclePresenter presenter;
    private List<ReMark> listRes;
    private MtaskBean mTaskBean;
    private CommBean mCommBean;
    private Object object;
    private SharedPreferences sp;
    /**
     * In "outside" mode this is one-based, with 1 to 5 mapping to list indices 0 to 4; in
     * "pouring" mode it is used directly as an index.
     */
    private int itemPosition;
    private String b_name,b_portrait;
    /**
     * Only "outside" and "pouring" are handled by initView and onClick.
     */
    private String conditions;
    private int b_comment_id;
    private int comment_id;
    private boolean isMain;
    private PopupWindow popWnd;

    public CommentDialog(Context context, int position, List<ReMark> listRes, Object object, CirclePresenter presenter, String conditions, PopupWindow popWnd, boolean isMain) {
		super(context, R.style.comment_dialog);
		mContext = context;
		itemPosition = position;
		this.listRes = listRes;
        this.object=object;
		this.presenter=presenter;
		this.conditions=conditions;
		this.popWnd=popWnd;
		this.isMain=isMain;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_comment);
		// initView looks views up by id, so it must run after setContentView above.
		initWindowParams();
		initView();
	}

	private void initWindowParams() {
		Window dialogWindow = getWindow();
		WindowManager m = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// For example, on a display 1080 pixels wide the dialog becomes (int)(1080 * 0.65) = 702
		// pixels wide; the height keeps the window's existing value.
		p.width = (int) (d.getWidth() * 0.65);
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(p);
	}

	private void initView() {
		sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		String itemId = null;
		// userId is stored as a string, so the author's uid is converted with String.valueOf
		// before the comparison below.
		String userId = sp.getString("userId", "");
		linear_delete = (LinearLayout) findViewById(R.id.linear_delete);
		linear_delete
				.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		TextView replyTv = (TextView) findViewById(R.id.replyTv);
		replyTv.setOnClickListener(this);
		TextView deleteTv = (TextView) findViewById(R.id.deleteTv);
		deleteTv.setOnClickListener(this);
		//首先获取到该条评论的相应ID
		if(conditions.equals("outside")){
			if (itemPosition == 1) {
				itemId = String.valueOf(listRes.get(0).getUid());
			} else if (itemPosition == 2) {
				itemId = String.valueOf(listRes.get(1).getUid());
			} else if (itemPosition == 3) {
				itemId = String.valueOf(listRes.get(2).getUid());
			} else if (itemPosition == 4) {
				itemId = String.valueOf(listRes.get(3).getUid());
			} else if (itemPosition == 5) {
				itemId = String.valueOf(listRes.get(4).getUid());
			}
		} else if(conditions.equals("pouring")){
			// In "pouring" mode the position is already a zero-based index into listRes.
			itemId = String.valueOf(listRes.get(itemPosition).getUid());
		}

		Log.i("itemId", itemId);
		Log.i("userId", userId);
		//判断是否可以删除评论
		if (itemId.equals(userId)) {
			deleteTv.setVisibility(View.VISIBLE);
		} else {
			deleteTv.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.replyTv:
			   // The same one-based mapping as in initView picks the comment being replied to.
			   if(conditions.equals("outside")) {
				   if (itemPosition == 1) {
					   b_name = listRes.get(0).getName();
					   b_portrait = listRes.get(0).getPortrait();
					   b_comment_id = listRes.get(0).getComment_id();
				   } else if (itemPosition == 2) {
					   b_name = listRes.get(1).getName();
					   b_portrait = listRes.get(1).getPortrait();
					   b_comment_id = listRes.get(1).getComment_id();
				   } else if (itemPosition == 3) {
					   b_name = listRes.get(2).getName();
					   b_portrait = listRes.get(2).getPortrait();
					   b_comment_id = listRes.get(2).getComment_id();
				   } else if (itemPosition == 4) {
					   b_name = listRes.get(3).getName();
					   b_portrait = listRes.get(3).getPortrait();
					   b_comment_id = listRes.get(3).getComment_id();
				   } else if (itemPosition == 5) {
					   b_name = listRes.get(4).getName();
					   b_portrait = listRes.get(4).getPortrait();
					   b_comment_id = listRes.get(4).getComment_id();
				   }
			   }else if(conditions.equals("pouring")){
				   b_name = listRes.get(itemPosition).getName();
				   b_portrait = listRes.get(itemPosition).getPortrait();
				   b_comment_id = listRes.get(itemPosition).getComment_id();
                   // popWnd is touched only in "pouring" mode.
                   popWnd.dismiss();
			   }

				Log.e("b_name",b_name);
				Log.e("b_portrait",b_portrait);
				Log.e("b_comment_id",b_comment_id+"");

				// The config names the current user, from preferences, as the commenter and the
				// picked entry as the reply target. It also passes the same shared list object.
				CommentConfig rConfig = new CommentConfig();
				rConfig.c_portrait=sp.getString("portrait","");
				rConfig.c_name=sp.getString("userName","");
				rConfig.c_lists=listRes;
				rConfig.type="reply";
				rConfig.r_name=b_name;
				rConfig.r_portrait=b_portrait;
				rConfig.r_comment_id=b_comment_id;

				if(isMain){
					rConfig.setC_circleItem((CommBean) object);
					rConfig.todo=0;
				}else{
					rConfig.setM_circleItem((MtaskBean) object);
					rConfig.todo=1;
				}
				presenter.replyComments(rConfig);
				dismiss();
				break;

			case R.id.deleteTv:
				// The entry is removed from listRes, which is the list object the caller passed
				// in, so the caller's list shrinks before the presenter is told.
				if(conditions.equals("outside")) {
					if (itemPosition == 1) {
						comment_id = listRes.get(0).getComment_id();
						listRes.remove(0);
					} else if (itemPosition == 2) {
						comment_id = listRes.get(1).getComment_id();
						listRes.remove(1);
					} else if (itemPosition == 3) {
						comment_id = listRes.get(2).getComment_id();
						listRes.remove(2);
					} else if (itemPosition == 4) {
						comment_id = listRes.get(3).getComment_id();
						listRes.remove(3);
					} else if (itemPosition == 5) {
						comment_id = listRes.get(4).getComment_id();
						listRes.remove(4);
					}
				}else if(conditions.equals("pouring")){
					comment_id=listRes.get(itemPosition).getComment_id();
					listRes.remove(itemPosition);
				    popWnd.dismiss();
				}
				// The shortened list is written back so the bean's comment list matches what was
				// removed.
				if(isMain){
					mCommBean = (CommBean) object ;
					mCommBean.setReMarkList(listRes);
				}else{
					mTaskBean = (MtaskBean) object;
					mTaskBean.setReMarkList(listRes);
				}
				// Only the comment id goes to the presenter; the local list is already updated.
				presenter.deleteComment(comment_id);
				dismiss();
                break;
		}
		
	}
}
