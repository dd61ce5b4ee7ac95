/*
 * Adapts a list of ReMark comments to comment_item rows. Each row shows the portrait through
 * showImage, then the name, content and publish time. It also has a reply section naming the
 * replied-to user when that user has a portrait. The adapter keeps the list it was given and reads
 * it on every call, so changes to that list show up when rows are next requested.
 */
package com.dalvetor.beiduofen.community.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetor.beiduofen.R;
import com.dalvetor.beiduofen.bean.ReMark;
import com.dalvetor.beiduofen.util.showImage;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	/**
	 * These hold the views of the row most recently built in getView; each call overwrites them,
	 * so they carry nothing between rows.
	 */
	private ImageView show_iv_list;
	private TextView t_name, t_content,t_time,b_tv_reply;
	private LinearLayout show_reply;
	private List<ReMark> listCs;
	private Context context;

	public CommentAdapter(Context context, List<ReMark> listCs) {
		this.listCs = listCs;
		this.context = context;
	}
	@Override
	public int getCount() {
		return listCs.size();
	}

	@Override
	public Object getItem(int position) {
		return listCs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so the view fields
		// always refer to this row.
		View view = View.inflate(context, R.layout.comment_item, null);
		show_iv_list = (ImageView) view.findViewById(R.id.show_iv_list);
		b_tv_reply = (TextView) view.findViewById(R.id.b_tv_reply);
		show_reply = (LinearLayout) view.findViewById(R.id.show_reply);
		t_name = (TextView) view.findViewById(R.id.list_name);
		t_content = (TextView) view.findViewById(R.id.list_content);
		t_time = (TextView) view.findViewById(R.id.tv_time);


		showImage.show(listCs.get(position).getPortrait(), show_iv_list, false, true,0);
		t_name.setText(listCs.get(position).getName());
		t_content.setText(listCs.get(position).getContent());
		t_time.setText(listCs.get(position).getPub_time());
		// The replied-to portrait decides whether the comment is a reply. An empty or null
		// portrait hides the reply section; otherwise be_name is shown in it.
		if (TextUtils.isEmpty(listCs.get(position).getBe_portrait())){
			show_reply.setVisibility(View.GONE);
		}else {
			b_tv_reply.setText(listCs.get(position).getBe_name());
			show_reply.setVisibility(View.VISIBLE);
		}
		return view;
	}
}
