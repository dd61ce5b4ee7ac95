/*
 * Turns a task-page JSON reply into MtaskBean objects appended to the caller's list, reading each
 * post's red-envelope logs, material, images, likes and comments into nested beans. The top-level
 * "task" and "admin" values are copied into every bean. After the loop, the last bean's pub_time
 * is committed under "pubP_time" for the next page request. The same list is then stored in the
 * map under true and returned, so the caller's list, the map entry and the return value are one
 * object.
 */
package com.dalvetor.beiduofen.community.utils;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalvetor.beiduofen.bean.MtaskBean;
import com.dalvetor.beiduofen.bean.ReMark;
import com.dalvetor.beiduofen.bean.RedLogs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 解析任务页 /api/task/info/ 返回的作业列表（首次加载和加载更多共用）
 */
public class Parse {

	/**
	 * 最后一条的pub_time存为下一页的"pubP_time"
	 * 缺少字段时中途抛异常，已解析的留在mylist中
	 */
	public static List parse(String data, List mylist, HashMap<Boolean, List> hashMap,
			SharedPreferences.Editor editor) throws JSONException {
		JSONObject object = new JSONObject(data);
		JSONArray jsonArray = object.getJSONArray("data");
		for (int j = 0; j < jsonArray.length(); j++) {
			MtaskBean taskBean = new MtaskBean();
			// task、admin取自外层，每条都设置
			taskBean.setTask(object.getInt("task"));
			taskBean.setAdmin(object.getInt("admin"));
			JSONObject jsonObject = jsonArray
					.getJSONObject(j);
			taskBean.setName(jsonObject.getString("name"));
			taskBean.setStatus(jsonObject.getInt("status"));
			JSONArray tJsonArray1 = jsonObject
					.getJSONArray("red_logs");
			List<RedLogs> tRedLogsList = new ArrayList<RedLogs>();
			// Each red_logs entry becomes a RedLogs with currency, price, desc, name and uid. An
			// empty array gives an empty list, not null.
			for (int m = 0; m < tJsonArray1.length(); m++) {
				RedLogs tRedLogs = new RedLogs();
				JSONObject object1 = tJsonArray1
						.getJSONObject(m);
				tRedLogs.setCurrency(object1
						.getString("currency"));
				tRedLogs.setPrice(object1.getString("price"));
				tRedLogs.setDesc(object1.getString("desc"));
				tRedLogs.setName(object1.getString("name"));
				tRedLogs.setUid(object1.getInt("uid"));
				tRedLogsList.add(tRedLogs);
			}
			taskBean.setRedLogsLists(tRedLogsList);
			// "material" is a nested object that holds the post's text and media fields.
			JSONObject object2 = jsonObject.getJSONObject("material");
			taskBean.setMaterial(object2.getString("material"));
			taskBean.setContent(object2.getString("content"));
			taskBean.setPicture(object2.getString("picture"));
			// type为1、5时image为数组，其余为字符串（不符会抛异常中断解析）
			if (jsonObject.getInt("type") == 1||(jsonObject.getInt("type") == 5)) {
				JSONArray image = object2
						.getJSONArray("image");
				List<String> mlist = new ArrayList<String>();
				for (int k = 0; k < image.length(); k++) {
					// toString keeps entries that are not strings, such as numbers, as their text
					// form.
					mlist.add(image.get(k).toString());
				}
				taskBean.setImages(mlist);
			} else {
				taskBean.setImage(object2.getString("image"));
			}
			// desc缺失时getString已抛异常，这里只处理空值
			if (TextUtils.isEmpty(object2.getString("desc"))) {
				taskBean.setDesc("");
			} else {
				taskBean.setDesc(object2.getString("desc"));
			}
			// The portrait and uid lists are filled in the same order, so index i in both
			// describes the same liker. CirclePresenter.addFavort depends on this pairing when it
			// removes by index.
			JSONArray array2 = jsonObject.getJSONArray("praises");// 点赞
			List<String> imgLikes1 = new ArrayList<String>();
			List<Integer> uidLikes1 = new ArrayList<Integer>();
			for (int n = 0; n < array2.length(); n++) {
				JSONObject object1 = array2
						.getJSONObject(n);
				imgLikes1.add(object1.getString("portrait"));
				uidLikes1.add(object1.getInt("uid"));
			}
			taskBean.setImgPraise(imgLikes1);
			taskBean.setUidPraise(uidLikes1);
			taskBean.setT_count(jsonObject.getInt("t_count"));
			taskBean.setTrample_count(jsonObject
					.getInt("trample_count"));
			taskBean.setMsg_id(jsonObject.getString("msg_id"));
			taskBean.setR_amount(jsonObject
					.getString("r_amount"));
			JSONArray mArray1 = jsonObject
					.getJSONArray("comments");
			List<ReMark> reMarkArrayList1 = new ArrayList<ReMark>();
			// Each comment copies its author fields and the be_ fields of the person replied to,
			// and every one of them is required.
			for (int n = 0; n < mArray1.length(); n++) {
				ReMark reviews = new ReMark();
				JSONObject mObject = mArray1
						.getJSONObject(n);
				reviews.setContent(mObject
						.getString("content"));
				reviews.setPub_time(mObject
						.getString("pub_time"));
				reviews.setBe_name(mObject
						.getString("be_name"));
				reviews.setUid(mObject.getInt("uid"));
				reviews.setBe_uid(mObject.getInt("be_uid"));
				reviews.setBe_portrait(mObject
						.getString("be_portrait"));
				reviews.setPortrait(mObject
						.getString("portrait"));
				reviews.setComment_id(mObject
						.getInt("comment_id"));
				reviews.setName(mObject.getString("name"));
				reMarkArrayList1.add(reviews);
			}
			taskBean.setReMarkList(reMarkArrayList1);
			taskBean.setComment_count(jsonObject
					.getInt("comment_count"));
			taskBean.setPub_time(jsonObject
					.getString("pub_time"));
			// fuzzy and enter come from a nested "fuzzy" object, not from the post itself.
			JSONObject object1 = jsonObject.getJSONObject("fuzzy");
			taskBean.setFuzzy(object1.getInt("fuzzy"));
			taskBean.setEnter(object1.getInt("enter"));
			taskBean.setR_count(jsonObject.getInt("r_count"));
			taskBean.setPraise_count(jsonObject
					.getInt("praise_count"));
			taskBean.setPortrait(jsonObject
					.getString("portrait"));
			taskBean.setT_amount(jsonObject
					.getString("t_amount"));
			// type is read again here to store it; it already chose the image format above.
			taskBean.setType(jsonObject.getInt("type"));
			taskBean.setUid(jsonObject.getInt("uid"));
			taskBean.setMoney(jsonObject.getString("money"));
			mylist.add(taskBean);
		}
		// mylist已含任务头，不会为空；data为空时存的是任务头(task_info)的pub_time
		String pub_time = ((MtaskBean) mylist.get(mylist
				.size() - 1)).getPub_time();
		editor.putString("pubP_time", pub_time);
		// commit writes synchronously, so the next page request sees the new cursor at once.
		editor.commit();
		hashMap.put(true, mylist);
		return mylist;
	}
}
