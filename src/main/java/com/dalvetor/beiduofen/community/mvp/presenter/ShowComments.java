/*
 * Builds the inline comment area of one feed item from a list of ReMark comments and opens a
 * comment dialog when a row is tapped. showNum is the entry point: it picks a branch by list size,
 * clears the container, then calls ifShowOne through ifShowFive in order, so each row is appended
 * below the previous one. Each ifShow method inflates one row layout and binds a single list
 * index. Lists longer than five get a "more" area that opens a dimmed PopupWindow listing every
 * comment. Row taps and popup taps both check the "red_send" preference before a CommentDialog is
 * shown.
 */
package com.dalvetor.beiduofen.community.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.beiduofen.R;
import com.dalvetor.beiduofen.bean.ReMark;
import com.dalvetor.beiduofen.community.adapter.CommentAdapter;
import com.dalvetor.beiduofen.community.dialog.CommentDialog;
import com.dalvetor.beiduofen.util.showImage;

import java.util.List;

public class ShowComments {
	private Context context;
	private Activity activity;
	/**
	 * The most recently created popup, or null until the "more" area has been tapped once. It is
	 * shared by the popup's close button, the popup's item listener and sendRed, which all pass or
	 * dismiss whatever instance is stored here at that moment.
	 */
	private PopupWindow popWnd;
	/**
	 * These view fields are overwritten on every ifShowN call, so after a rebind they point only
	 * at the latest inflated rows. The click listeners do not read them; they capture their data
	 * through final parameters instead.
	 */
	private ImageView iv1, iv2, iv3, iv4, iv5;
	private TextView b_name1, b_name2, b_name3, b_name4, b_name5, tv_name1,
			tv_name2, tv_name3, tv_name4, tv_name5, com_tv1, com_tv2, com_tv3,
			com_tv4, com_tv5,pub_time1,pub_time2,pub_time3,pub_time4,pub_time5;
	private LinearLayout show_reply1, show_reply2, show_reply3, show_reply4,
			show_reply5;
	private CommentAdapter commentAdapter;
	View one_show_content,two_show_content,three_show_content,four_show_content,five_show_content;

	/**
	 * activity is used only to change window attributes when dimming. context is used for
	 * inflating layouts, toasts, the popup and the dialogs.
	 */
	public ShowComments(Activity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	/**
	 * postion is accepted but not used by any branch shown here. The isMain, object and presenter
	 * values are passed unchanged to every row and to CommentDialog.
	 */
	public void showNum(final List<ReMark> listCs,
			final LinearLayout ll_comment_praise,
			LinearLayout show_ll_comments, LinearLayout comment_show,
			final RelativeLayout rl_main, final LinearLayout tv_more_content,
			TextView tv_show2, final SharedPreferences sp, final Object object,
			final CirclePresenter presenter, int postion, LinearLayout ll_show,
			final boolean isMain) {
		// An empty list hides only show_ll_comments. ll_comment_praise, tv_more_content and the
		// rows already in comment_show keep whatever state an earlier call gave them.
		if (listCs.size() == 0) {
			show_ll_comments.setVisibility(View.GONE);
		} else if (listCs.size() == 1) {
			tv_more_content.setVisibility(View.GONE);
			ll_comment_praise.setVisibility(View.VISIBLE);
			show_ll_comments.setVisibility(View.VISIBLE);
			// Clearing the container before adding rows keeps a repeated call on the same views
			// from stacking a second set of rows under the first.
			comment_show.removeAllViews();
			this.ifShowOne(listCs, comment_show, object, presenter, postion,
					isMain, sp);
		} else if (listCs.size() == 2) {
			tv_more_content.setVisibility(View.GONE);
			ll_comment_praise.setVisibility(View.VISIBLE);
			show_ll_comments.setVisibility(View.VISIBLE);
			comment_show.removeAllViews();
			this.ifShowOne(listCs, comment_show, object, presenter, postion,
					isMain, sp);
			this.ifShowTwo(listCs, comment_show, object, presenter, postion,
					isMain, sp);
		} else if (listCs.size() == 3) {
			tv_more_content.setVisibility(View.GONE);
			ll_comment_praise.setVisibility(View.VISIBLE);
			show_ll_comments.setVisibility(View.VISIBLE);
			comment_show.removeAllViews();
			this.ifShowOne(listCs, comment_show, object, presenter, postion,
					isMain, sp);
			this.ifShowTwo(listCs, comment_show, object, presenter, postion,
					isMain, sp);
			this.ifShowThree(listCs, comment_show, object, presenter, postion,
					isMain, sp);
		} else if (listCs.size() == 4) {
			tv_more_content.setVisibility(View.GONE);
			ll_comment_praise.setVisibility(View.VISIBLE);
			show_ll_comments.setVisibility(View.VISIBLE);
			comment_show.removeAllViews();
			this.ifShowOne(listCs, comment_show, object, presenter, postion,
					isMain, sp);
			this.ifShowTwo(listCs, comment_show, object, presenter, postion,
					isMain, sp);
			this.ifShowThree(listCs, comment_show, object, presenter, postion,
					isMain, sp);
			this.ifShowFour(listCs, comment_show, object, presenter, postion,
					isMain, sp);
		} else if (listCs.size() >= 5) {
			ll_comment_praise.setVisibility(View.VISIBLE);
			show_ll_comments.setVisibility(View.VISIBLE);
			comment_show.removeAllViews();
			this.ifShowOne(listCs, comment_show, object, presenter, postion,
					isMain, sp);
			this.ifShowTwo(listCs, comment_show, object, presenter, postion,
					isMain, sp);
			this.ifShowThree(listCs, comment_show, object, presenter, postion,
					isMain, sp);
			this.ifShowFour(listCs, comment_show, object, presenter, postion,
					isMain, sp);
			this.ifShowFive(listCs, comment_show, object, presenter, postion,
					isMain, sp);
			if (listCs.size()>5) {
				tv_more_content.setVisibility(View.VISIBLE);
				// This shows the count beyond the inline five. For example, 8 comments give 8 - 5
				// = 3, so the label reads "3人".
				tv_show2.setText((listCs.size() - 5)+"人");
				// The listener goes on ll_show, not on tv_more_content. Each tap inflates a fresh
				// layout and creates a new PopupWindow, replacing the one stored in popWnd.
				ll_show.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						View popCommView = LayoutInflater.from(context).inflate(
								R.layout.popurcomments, null);
						ListView mListView = (ListView) popCommView
								.findViewById(R.id.lv_comment);
						final TextView close_comm = (TextView) popCommView
								.findViewById(R.id.close_comm);
						popWnd = new PopupWindow(context);
						popWnd.setContentView(popCommView);
						popWnd.setWidth(LayoutParams.WRAP_CONTENT);
						popWnd.setHeight(LayoutParams.WRAP_CONTENT);
						popWnd.setBackgroundDrawable(context.getResources()
								.getDrawable(R.drawable.ic_action_add));
						// Making the popup focusable and outside-touchable lets a tap outside it
						// or the back key dismiss it. That dismissal runs poponDismissListener,
						// which undoes the dimming.
						popWnd.setOutsideTouchable(true);
						popWnd.setFocusable(true);
						popWnd.showAtLocation(rl_main, Gravity.CENTER, 0, 0);
						// The whole activity window is dimmed to half opacity while the popup is
						// open.
						backgroundAlpha(0.5f);
						popWnd.setOnDismissListener(new poponDismissListener());

						// The adapter receives the full list, so the first five comments appear
						// both inline and in the popup.
						commentAdapter = new CommentAdapter(context, listCs);
						mListView.setAdapter(commentAdapter);
						mListView
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> arg0,
											View arg1, int position, long arg3) {
											 // "pouring" marks a tap from inside the popup, while
											 // rows use "outside". The position passed to the
											 // dialog here is the zero-based adapter position.
											 // Inline rows pass 1 to 5, so the second comment
											 // arrives as 1 from the popup but as 2 from its row.
											 String conditions="pouring";
											 int send_red =
											 sp.getInt("red_send", 0);
											  if (send_red ==0) {
											  Toast.makeText(context, "亲，请先发红包才能评论哦~",
											  Toast.LENGTH_SHORT).show(); }else{
											  CommentDialog dialog = new
											  CommentDialog(context,position,listCs,object, presenter,conditions,popWnd,isMain); dialog.show(); }
									}
								});
						close_comm.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								popWnd.dismiss();
							}
						});

					}
				});
			} else if (listCs.size() == 5) {
				tv_more_content.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Binds index 0 and therefore needs a list of at least one element, or get(0) throws
	 * IndexOutOfBoundsException. showNum calls it only when the list is non-empty.
	 */
	public void ifShowOne(final List<ReMark> lists, LinearLayout show_comment,
			final Object object, final CirclePresenter presenter,
			final int postion, final boolean isMain,
			final SharedPreferences sp) {
		// 显示留言条目
		one_show_content = LayoutInflater.from(context).inflate(R.layout.one_show_content, null);
		final RelativeLayout rl_one = (RelativeLayout) one_show_content.findViewById(R.id.relativeLayout13);
		show_reply1 = (LinearLayout) one_show_content.findViewById(R.id.show_reply);
		iv1 = (ImageView) one_show_content.findViewById(R.id.show_iv);
		b_name1 = (TextView) one_show_content.findViewById(R.id.b_tv_reply);
		// By the code, getName is written to the view with id content and getContent to the view
		// with id name.
		tv_name1 = (TextView) one_show_content.findViewById(R.id.content);
		com_tv1 = (TextView) one_show_content.findViewById(R.id.name);
		pub_time1 = (TextView) one_show_content.findViewById(R.id.tv_position);
		showImage.show(lists.get(0).getPortrait(), iv1, false, true, 0);
		tv_name1.setText(lists.get(0).getName());
		com_tv1.setText(lists.get(0).getContent());
		pub_time1.setText(lists.get(0).getPub_time());
		
		rl_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String conditions="outside";
				// Rows pass a one-based position to sendRed: 1 for this row, up to 5 for the
				// fifth.
				int be_position=1;
				ShowComments.this.sendRed(sp, be_position, lists, object, presenter, conditions, isMain);	
				}
		});
		// Whether the reply label appears depends on be_portrait being non-empty, even though the
		// text shown comes from be_name. A null or empty be_portrait hides the label.
		if (TextUtils.isEmpty(lists.get(0).getBe_portrait())) {
			show_reply1.setVisibility(View.GONE);
		} else {
			b_name1.setText(lists.get(0).getBe_name());
			show_reply1.setVisibility(View.VISIBLE);
		}
			// Rows are appended in call order, which is why showNum calls the ifShow methods from
			// one to five.
			show_comment.addView(one_show_content);
	}

	/**
	 * Same binding as ifShowOne but for index 1 and be_position 2. It needs at least two elements,
	 * which showNum guarantees by calling it only for sizes of two or more.
	 */
	public void ifShowTwo(final List<ReMark> lists, LinearLayout show_comment,
			final Object object,final CirclePresenter presenter,
			final int postion, final boolean isMain,
			final SharedPreferences sp) {
		two_show_content = LayoutInflater.from(context).inflate(R.layout.two_show_content, null);
		final RelativeLayout rl_two = (RelativeLayout) two_show_content.findViewById(R.id.relativeLayout_two);
		show_reply2 = (LinearLayout) two_show_content.findViewById(R.id.show_reply);
		b_name2 = (TextView) two_show_content.findViewById(R.id.b_tv_reply);
		iv2 = (ImageView) two_show_content.findViewById(R.id.show_iv);
		tv_name2 = (TextView) two_show_content.findViewById(R.id.content);
		com_tv2 = (TextView) two_show_content.findViewById(R.id.name);
		pub_time2 = (TextView) two_show_content.findViewById(R.id.tv_position);
		showImage.show(lists.get(1).getPortrait(), iv2, false, true, 0);
		tv_name2.setText(lists.get(1).getName());
		com_tv2.setText(lists.get(1).getContent());
		pub_time2.setText(lists.get(1).getPub_time());
		rl_two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String conditions="outside";
				int be_position=2;
				ShowComments.this.sendRed(sp, be_position, lists, object, presenter, conditions, isMain);	
				}
		});
		if (TextUtils.isEmpty(lists.get(1).getBe_portrait())) {
			show_reply2.setVisibility(View.GONE);
		} else {
			b_name2.setText(lists.get(1).getBe_name());
			show_reply2.setVisibility(View.VISIBLE);
		}
		show_comment.addView(two_show_content);
	}

	/**
	 * Binds index 2 with be_position 3 and needs at least three elements. It is reached only from
	 * the size 3, size 4 and five-or-more branches.
	 */
	public void ifShowThree(final List<ReMark> lists,
			LinearLayout show_comment,final Object object,
			final CirclePresenter presenter, final int postion, final boolean isMain,
			final SharedPreferences sp) {
		three_show_content = LayoutInflater.from(context).inflate(R.layout.three_show_content, null);
		final RelativeLayout rl_three = (RelativeLayout) three_show_content.findViewById(R.id.relativeLayout33);
		show_reply3 = (LinearLayout) three_show_content.findViewById(R.id.show_reply);
		b_name3 = (TextView) three_show_content.findViewById(R.id.b_tv_reply);
		iv3 = (ImageView) three_show_content.findViewById(R.id.show_iv);
		tv_name3 = (TextView) three_show_content.findViewById(R.id.content);
		com_tv3 = (TextView) three_show_content.findViewById(R.id.name);
		pub_time3 = (TextView) three_show_content.findViewById(R.id.tv_position);
		showImage.show(lists.get(2).getPortrait(), iv3, false, true, 0);
		tv_name3.setText(lists.get(2).getName());
		com_tv3.setText(lists.get(2).getContent());
		pub_time3.setText(lists.get(2).getPub_time());
		rl_three.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String conditions="outside";
				int be_position=3;
				ShowComments.this.sendRed(sp, be_position, lists, object, presenter, conditions, isMain);	
				}
		});
		if (TextUtils.isEmpty(lists.get(2).getBe_portrait())) {
			show_reply3.setVisibility(View.GONE);
		} else {
			b_name3.setText(lists.get(2).getBe_name());
			show_reply3.setVisibility(View.VISIBLE);
		}
		show_comment.addView(three_show_content);
	}

	/**
	 * Binds index 3 with be_position 4 and needs at least four elements.
	 */
	public void ifShowFour(final List<ReMark> lists,
			LinearLayout show_comment,final Object object,
			final CirclePresenter presenter, final int postion, final boolean isMain,
			final SharedPreferences sp) {
		four_show_content = LayoutInflater.from(context).inflate(R.layout.four_show_content, null);
		final RelativeLayout rl_four = (RelativeLayout) four_show_content.findViewById(R.id.relativeLayout43);
		show_reply4 = (LinearLayout) four_show_content.findViewById(R.id.show_reply);
		b_name4 = (TextView) four_show_content.findViewById(R.id.b_tv_reply);
		iv4 = (ImageView) four_show_content.findViewById(R.id.show_iv);
		tv_name4 = (TextView) four_show_content.findViewById(R.id.content);
		com_tv4 = (TextView) four_show_content.findViewById(R.id.name);
		pub_time4 = (TextView) four_show_content.findViewById(R.id.tv_position);
		showImage.show(lists.get(3).getPortrait(), iv4, false, true, 0);
		tv_name4.setText(lists.get(3).getName());
		com_tv4.setText(lists.get(3).getContent());
		pub_time4.setText(lists.get(3).getPub_time());
		rl_four.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String conditions="outside";
				int be_position=4;
				ShowComments.this.sendRed(sp, be_position, lists, object, presenter, conditions, isMain);	
				}
		});
		if (TextUtils.isEmpty(lists.get(3).getBe_portrait())) {
			show_reply4.setVisibility(View.GONE);
		} else {
			b_name4.setText(lists.get(3).getBe_name());
			show_reply4.setVisibility(View.VISIBLE);
		}
		show_comment.addView(four_show_content);
	}

	/**
	 * Binds index 4 with be_position 5 and needs at least five elements. It is called only from
	 * the five-or-more branch.
	 */
	public void ifShowFive(final List<ReMark> lists,
			LinearLayout show_comment,final Object object,
			final CirclePresenter presenter, final int postion, final boolean isMain,
			final SharedPreferences sp) {
		five_show_content = LayoutInflater.from(context).inflate(R.layout.five_show_content, null);
		final RelativeLayout rl_five = (RelativeLayout) five_show_content.findViewById(R.id.relativeLayout53);
		// The fifth row's layout uses its own ids, l_show_reply and m_tv_reply, for the reply
		// container and label instead of show_reply and b_tv_reply.
		show_reply5 = (LinearLayout) five_show_content.findViewById(R.id.l_show_reply);
		b_name5 = (TextView) five_show_content.findViewById(R.id.m_tv_reply);
		iv5 = (ImageView) five_show_content.findViewById(R.id.show_iv);
		tv_name5 = (TextView) five_show_content.findViewById(R.id.content);
		com_tv5 = (TextView) five_show_content.findViewById(R.id.name);
		pub_time5 = (TextView) five_show_content.findViewById(R.id.tv_position);
		showImage.show(lists.get(4).getPortrait(), iv5, false, true, 0);
		tv_name5.setText(lists.get(4).getName());
		com_tv5.setText(lists.get(4).getContent());
		pub_time5.setText(lists.get(4).getPub_time());
		rl_five.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String conditions="outside";
				int be_position=5;
				ShowComments.this.sendRed(sp, be_position, lists, object, presenter, conditions, isMain);	
				}
		});
		
		if (TextUtils.isEmpty(lists.get(4).getBe_portrait())) {
			show_reply5.setVisibility(View.GONE);
		} else {
			Log.e("b_name5", lists.get(4).getBe_name());
			b_name5.setText(lists.get(4).getBe_name());
			show_reply5.setVisibility(View.VISIBLE);
		}
		show_comment.addView(five_show_content);
	}

	/**
	 * 设置背景灰度
	 */
	public void backgroundAlpha(float bgAlpha) {
		// The attributes belong to the activity's window, so the alpha change affects the whole
		// screen behind the popup. It takes effect only once setAttributes is called.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * 当popupwindow消失时，恢复其透明度
	 * 
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {

		/**
		 * Restores full opacity (1f), pairing with the 0.5f applied when the popup opens. Every
		 * dismissal path, whether the close button, an outside tap or the back key, ends up here.
		 */
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);

		}

	}
	/**
	 * Gatekeeper for row taps: it shows either a toast or a CommentDialog. It hands the dialog the
	 * current popWnd, which is null if the popup was never opened and is an older, possibly
	 * dismissed popup if it was.
	 */
	public void sendRed(SharedPreferences sp,  int be_position,List<ReMark> lists,
			Object object, CirclePresenter presenter,String conditions,boolean isMain){
		int send_red =
				sp.getInt("red_send", 0);
				    		 // For example, when "red_send" is absent or 0, a toast asks the user
				    		 // to send a red packet before commenting. A stored value such as 1
				    		 // opens the dialog with the tapped row's one-based position.
				    		 if (send_red ==0) {
				    		 Toast.makeText(context, "亲，请先发红包才能评论哦~",
				    		 Toast.LENGTH_SHORT).show(); 
				    		 }else{
				    		 CommentDialog dialog = new
				    		 CommentDialog(context,be_position,lists,object,
				    		 presenter,conditions,popWnd,isMain); dialog.show(); 
				}
		
	}
}
