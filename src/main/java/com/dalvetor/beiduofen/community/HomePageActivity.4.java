package com.dalvetor.beiduofen.community;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.dalvetor.beiduofen.bean.CommBean;
import com.dalvetor.beiduofen.bean.MtaskBean;
import com.dalvetor.beiduofen.bean.ReMark;
import com.dalvetor.beiduofen.bean.RedLogs;
import com.dalvetor.beiduofen.bean.TaskLogs;
import com.dalvetor.beiduofen.community.RedPackageRain.FllowerAnimation;
import com.dalvetor.beiduofen.community.mvp.contract.CircleContract;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageActivity extends Activity implements View.OnClickListener,CircleContract.View{

	private String replace;
	private String suffix;
	private String prefix;
	private SharedPreferences sp;
	/**
	 * Holds non-type-4 items from the feed branch. Its beans are the same instances that also go
	 * into mylist.
	 */
	private List<CommBean> OtherList = new ArrayList<CommBean>(); 
	/**
	 * Holds every parsed item in arrival order. In the task branch the first element added by a
	 * response is the task header.
	 */
	List mylist = new ArrayList();
	HashMap<Boolean, List> hashMap = new HashMap<Boolean, List>();
	private CommAdapter adapter;
	private RelativeLayout ll_red;
	private String myOwn;
	private int show;
	
	private String task_msg_id;
	private SharedPreferences.Editor editor;
	
	private FllowerAnimation fllowerAnimation;
	private String ifHead;
	/**
	 * Starts an asynchronous fetch and returns at once with the live list that the response will
	 * fill later, so the caller must keep this reference rather than copy it. The adapter is
	 * notified from the success callback once items have been appended. Nothing here clears either
	 * list, so each call appends to what earlier calls loaded.
	 */
	public  List getData(String url, boolean isshow) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams();
		// The head page and a user's own page always show the full list
		if ("isHead".equals(ifHead)) {
			isshow=true;
		}else if(!TextUtils.isEmpty(myOwn)){
			isshow=true;
		}
		List clist;
		// Any URL containing "task" takes this branch, which fills only mylist and returns it
		// regardless of isshow.
		if (url.contains("task")) {
			RequestParams parms=new RequestParams();
			parms.put("msg_id", task_msg_id);
			System.out.println("task_msg_id:" + task_msg_id);
			parms.put("page", "1");
			// This branch reads the user id from "userId", while the head page below reads it from
			// "Myself_uid".
			parms.put("uid", sp.getString("userId", ""));
			parms.put("type", "normal");	
			client.get(url, parms, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int i, Header[] headers, byte[] bytes) {
					// The response bytes are decoded with the platform default charset.
					String data = new String(bytes);
					System.out.println("data777:" + data);
					JSONObject jsonObjects;
					try {
						JSONObject object = new JSONObject(data);
						if (object.getInt("status") == 200) {
							jsonObjects = object.getJSONObject("image");
							prefix = jsonObjects.getString("prefix");
							suffix = jsonObjects.getString("suffix");
							replace = jsonObjects.getString("replace");
							MtaskBean singleTaskBean = new MtaskBean();
							singleTaskBean.setAdmin(object.getInt("admin"));
							JSONObject task_info = object
									.getJSONObject("task_info");
							singleTaskBean
									.setT_status(task_info.getInt("status"));
							singleTaskBean.setT_name(task_info.getString("name"));
							singleTaskBean.setT_pub_time(task_info
									.getString("pub_time"));
							JSONObject fuzzyobject = task_info.getJSONObject("fuzzy");
							singleTaskBean.setT_fuzzy(fuzzyobject
									.getInt("fuzzy"));
							singleTaskBean.setT_enter(fuzzyobject
									.getInt("enter"));
							singleTaskBean.setT_amount(task_info
									.getString("r_amount"));
							singleTaskBean.setT_r_count(task_info
									.getInt("r_count"));
							singleTaskBean.setT_type(task_info.getInt("type"));
							singleTaskBean.setT_portrait(task_info.getString("portrait"));
							singleTaskBean.setMsg_id(task_info
									.getString("msg_id"));
							singleTaskBean.setUid(task_info.getInt("uid"));
							JSONObject material = task_info.getJSONObject("material");
							JSONArray array = task_info.getJSONArray("praises");// 点赞
							List<String> imgLikes = new ArrayList<String>();
							List<Integer> uidLikes = new ArrayList<Integer>();
							for (int n = 0; n < array.length(); n++) {
								JSONObject object1 = array.getJSONObject(n);
								imgLikes.add(object1.getString("portrait"));
								uidLikes.add(object1.getInt("uid"));
							}
							singleTaskBean.setImgPraise(imgLikes);
							singleTaskBean.setUidPraise(uidLikes);
							singleTaskBean.setT_content(material.getString("content"));
							singleTaskBean.setT_picture(material.getString("picture"));
							JSONArray mArray = task_info.getJSONArray("comments");
							List<ReMark> reMarkArrayList = new ArrayList<ReMark>();
							for (int k = 0; k < mArray.length(); k++) {
								ReMark reviews = new ReMark();
								JSONObject mObject = mArray.getJSONObject(k);
								reviews.setContent(mObject.getString("content"));
								reviews.setPub_time(mObject.getString("pub_time"));
								reviews.setBe_name(mObject.getString("be_name"));
								reviews.setUid(mObject.getInt("uid"));
								reviews.setBe_uid(mObject.getInt("be_uid"));
								reviews.setBe_portrait(mObject.getString("be_portrait"));
								reviews.setPortrait(mObject.getString("portrait"));
								reviews.setComment_id(mObject
										.getInt("comment_id"));
								reviews.setName(mObject.getString("name"));
								reMarkArrayList.add(reviews);
							}
							singleTaskBean.setReMarkList(reMarkArrayList);
							JSONArray array3 = material.getJSONArray("image");
							List<String> mlisd = new ArrayList<String>();
							for (int k = 0; k < array3.length(); k++) {
								mlisd.add(array3.get(k).toString());
								System.out.println("sasa:" + array3.get(k));
							}
							singleTaskBean.setT_images(mlisd);
							// The single task header is always the first element this response
							// adds, ahead of the entries from "data".
							mylist.add(singleTaskBean);
							JSONArray jsonArray = object.getJSONArray("data");
							for (int j = 0; j < jsonArray.length(); j++) {
								MtaskBean taskBean = new MtaskBean();
								// The "task" and "admin" values come from the top-level response
								// and are copied onto every item.
								taskBean.setTask(object.getInt("task"));
								taskBean.setAdmin(object.getInt("admin"));
								JSONObject jsonObject = jsonArray
										.getJSONObject(j);
								taskBean.setName(jsonObject.getString("name"));
								taskBean.setStatus(jsonObject.getInt("status"));
								JSONArray tJsonArray1 = jsonObject
										.getJSONArray("red_logs");
								List<RedLogs> tRedLogsList = new ArrayList<RedLogs>();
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
								JSONObject object2 = jsonObject.getJSONObject("material");
								taskBean.setMaterial(object2.getString("material"));
								taskBean.setContent(object2.getString("content"));
								taskBean.setPicture(object2.getString("picture"));
								// For types 1 and 5 "image" is a JSON array of strings. For every
								// other type it is read as a single string, so a type mismatch
								// throws and ends the parse.
								if (jsonObject.getInt("type") == 1||(jsonObject.getInt("type") == 5)) {
									JSONArray image = object2
											.getJSONArray("image");
									List<String> mlist = new ArrayList<String>();
									for (int k = 0; k < image.length(); k++) {
										mlist.add(image.get(k).toString());
									}
									taskBean.setImages(mlist);
								} else {
									taskBean.setImage(object2.getString("image"));
								}
								// getString throws when "desc" is missing, so this check only maps
								// an empty value to "".
								if (TextUtils.isEmpty(object2.getString("desc"))) {
									taskBean.setDesc("");
								} else {
									taskBean.setDesc(object2.getString("desc"));
								}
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
								taskBean.setType(jsonObject.getInt("type"));
								taskBean.setUid(jsonObject.getInt("uid"));
								taskBean.setMoney(jsonObject.getString("money"));
								mylist.add(taskBean);
							}
							// mylist cannot be empty here because the header was just added. With
							// an empty "data" array the stored time is the header's pub_time,
							// which is read from "task_info".
							String pub_time = ((MtaskBean) mylist.get(mylist
									.size() - 1)).getPub_time();
							editor.putString("pubP_time", pub_time);
							editor.commit();
							hashMap.put(true, mylist);
						}
					} catch (JSONException e) {
						// A parse failure part-way leaves the beans already added in mylist and
						// leaves hashMap unchanged. The adapter is still notified below.
						e.printStackTrace();
					}
					adapter.notifyDataSetChanged();
				}

				

				@Override
				public void onFailure(int i, Header[] headers, byte[] bytes,
						Throwable throwable) {
					throwable.printStackTrace();
					Log.e("onFailure------", "onFailure");
				}
			});
			
			clist = mylist;

		} else {
			if ("isHead".equals(ifHead)) {
				System.out.println("sdfsasdasd");
				requestParams.put("type", "normal");
				requestParams.put("entry_id", sp.getString("entry_id", ""));
				System.out.println("sdfsdffer234242:" + sp.getString("Myself_uid", ""));
				requestParams.put("uid", sp.getString("Myself_uid", ""));
				Log.e("cdsv", sp.getString("Myself_uid", ""));
			} else {
				if (TextUtils.isEmpty(myOwn)) {
					requestParams.put("type", "normal");
					requestParams.put("entry_id", sp.getString("entry_id", ""));
				} else {
					requestParams.put("type", "normal");
					requestParams.put("entry_id", "");
					requestParams.put("uid", myOwn);
				}
			}
			System.out.println("sd:" + requestParams.toString());
			Log.i("entry_id--", sp.getString("entry_id", ""));
			// The callback needs a final copy. It sees the value after the override above, the
			// same one used for the return choice below.
			final boolean finalIsshow = isshow;
			client.get(url, requestParams, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int i, Header[] headers, byte[] bytes) {
					String data = new String(bytes);
					try {
						JSONObject object = new JSONObject(data);
						Log.i("getData---", object.toString());
						// Stored before the status check, so it is saved even when status is not
						// 200. A missing "count" throws here and skips the whole parse.
						editor.putInt("red_count", object.getInt("count"));
						editor.commit();
						if ((object.getInt("status")) == 200) {
							JSONObject jsonObjects = object
									.getJSONObject("image");
							prefix = jsonObjects.getString("prefix");
							suffix = jsonObjects.getString("suffix");
							replace = jsonObjects.getString("replace");
							JSONArray jsonArray = object.getJSONArray("data");
							for (int j = 0; j < jsonArray.length(); j++) {

								JSONObject jsonObject = jsonArray
										.getJSONObject(j);

								CommBean taskBean = new CommBean();
								// Items that are not type 4 are parsed once into this bean and
								// added to OtherList. The same instance is then completed below
								// and added to mylist too. Red logs, task logs and position set
								// later are therefore visible through OtherList as well, while
								// type 4 items appear only in mylist.
								if (!(jsonObject.getInt("type") == 4)) {
									taskBean.setStatus(jsonObject.getInt("status"));
									taskBean.setActive_time(jsonObject.getString("active_time"));
									JSONObject object2 = jsonObject.getJSONObject("material");

									taskBean.setContent(object2
											.getString("content"));
									if (jsonObject.getInt("type") == 1||(jsonObject.getInt("type") == 5)) {
										
											JSONArray array3 = object2.getJSONArray("image");
											List<String> mlisd = new ArrayList<String>();
											for (int k = 0; k < array3.length(); k++) {
												mlisd.add(array3.get(k).toString());
											}
											taskBean.setImage_picture(mlisd);
									} else {
										taskBean.setImage(object2
												.getString("image"));
									}

									taskBean.setMaterial(object2
											.getString("material"));
									taskBean.setPicture(object2
											.getString("picture"));
									if (TextUtils.isEmpty(object2.getString("desc"))) {
										taskBean.setDesc("");
									} else {
										taskBean.setDesc(object2.getString("desc"));
									}
									
									JSONArray array = jsonObject.getJSONArray("praises");// 点赞
									List<String> imgLikes = new ArrayList<String>();
									List<Integer> uidLikes = new ArrayList<Integer>();
									for (int n = 0; n < array.length(); n++) {
										JSONObject object1 = array.getJSONObject(n);
										imgLikes.add(object1.getString("portrait"));
										uidLikes.add(object1.getInt("uid"));
									}
									taskBean.setImgPraise(imgLikes);// 点赞的头像
									taskBean.setUidPraise(uidLikes);// 点赞人的uid

									taskBean.setName(jsonObject.getString("name"));
									taskBean.setT_count(jsonObject.getInt("t_count"));
									taskBean.setTrample_count(jsonObject.getInt("trample_count"));
									taskBean.setMsg_id(jsonObject
											.getString("msg_id"));
									taskBean.setR_amount(jsonObject
											.getString("r_amount"));
									JSONArray mArray = jsonObject
											.getJSONArray("comments");
									List<ReMark> reMarkArrayList = new ArrayList<ReMark>();
									for (int k = 0; k < mArray.length(); k++) {
										ReMark reviews = new ReMark();
										JSONObject mObject = mArray.getJSONObject(k);
										reviews.setContent(mObject.getString("content"));
										reviews.setPub_time(mObject.getString("pub_time"));
										reviews.setBe_name(mObject.getString("be_name"));
										reviews.setUid(mObject.getInt("uid"));
										reviews.setBe_uid(mObject.getInt("be_uid"));
										reviews.setBe_portrait(mObject
												.getString("be_portrait"));
										reviews.setPortrait(mObject
												.getString("portrait"));
										reviews.setComment_id(mObject
												.getInt("comment_id"));
										reviews.setName(mObject.getString("name"));
										reMarkArrayList.add(reviews);
									}
									taskBean.setReMarkList(reMarkArrayList);
									taskBean.setComment_count(jsonObject
											.getInt("comment_count"));
									taskBean.setPub_time(jsonObject
											.getString("pub_time"));
									JSONObject object1 = jsonObject
											.getJSONObject("fuzzy");
									taskBean.setFuzzy(object1
											.getInt("fuzzy"));
									taskBean.setEnter(object1.getInt("enter"));
									// org.json's getString also accepts a numeric value and
									// returns its text, so "r_count" may be a number or a string
									// here. The task branch reads it with getInt.
									taskBean.setR_count(jsonObject
											.getString("r_count"));
									taskBean.setPraise_count(jsonObject
											.getInt("praise_count"));
									taskBean.setPortrait(jsonObject
											.getString("portrait"));
									taskBean.setT_amount(jsonObject
											.getString("t_amount"));
									taskBean.setType(jsonObject.getInt("type"));
									taskBean.setUid(jsonObject.getInt("uid"));
									OtherList.add(taskBean);
								}

								taskBean.setStatus(jsonObject.getInt("status"));
								taskBean.setActive_time(jsonObject
										.getString("active_time"));
								JSONArray jsonArray1 = jsonObject
										.getJSONArray("red_logs");
								List<RedLogs> redLogsList = new ArrayList<RedLogs>();
								for (int m = 0; m < jsonArray1.length(); m++) {
									RedLogs redLogs = new RedLogs();
									JSONObject object1 = jsonArray1.getJSONObject(m);
									redLogs.setCurrency(object1.getString("currency"));
									redLogs.setPrice(object1.getString("price"));
									redLogs.setDesc(object1.getString("desc"));
									redLogs.setName(object1.getString("name"));
									redLogs.setUid(object1.getInt("uid"));
									redLogsList.add(redLogs);
								}
								taskBean.setRedLogsList(redLogsList);
								JSONObject object2 = jsonObject.getJSONObject("material");

								taskBean.setContent(object2.getString("content"));
								if (jsonObject.getInt("type") == 1||(jsonObject.getInt("type") == 5)) {
										JSONArray array3 = object2.getJSONArray("image");
										List<String> mlisd = new ArrayList<String>();
										for (int k = 0; k < array3.length(); k++) {
											mlisd.add(array3.get(k).toString());
										}
										taskBean.setImage_picture(mlisd);
								} else {
									taskBean.setImage(object2.getString("image"));
								}

								taskBean.setMaterial(object2.getString("material"));
								taskBean.setPicture(object2.getString("picture"));
								if (TextUtils.isEmpty(object2.getString("desc"))) {
									taskBean.setDesc("");
								} else {
									taskBean.setDesc(object2.getString("desc"));
								}

								
								JSONArray array = jsonObject.getJSONArray("praises");// 点赞
								List<String> imgLikes = new ArrayList<String>();
								List<Integer> uidLikes = new ArrayList<Integer>();
								for (int n = 0; n < array.length(); n++) {
									JSONObject object1 = array.getJSONObject(n);
									imgLikes.add(object1.getString("portrait"));
									uidLikes.add(object1.getInt("uid"));
								}
								taskBean.setImgPraise(imgLikes);// 点赞的头像
								taskBean.setUidPraise(uidLikes);// 点赞人的uid
								taskBean.setName(jsonObject.getString("name"));
								taskBean.setT_count(jsonObject.getInt("t_count"));
								taskBean.setTrample_count(jsonObject.getInt("trample_count"));
								taskBean.setMsg_id(jsonObject.getString("msg_id"));
								taskBean.setR_amount(jsonObject.getString("r_amount"));
								JSONArray mArray = jsonObject.getJSONArray("comments");
								List<ReMark> reMarkArrayList = new ArrayList<ReMark>();
								for (int k = 0; k < mArray.length(); k++) {
									ReMark reviews = new ReMark();
									JSONObject mObject = mArray.getJSONObject(k);
									reviews.setContent(mObject.getString("content"));
									reviews.setPub_time(mObject.getString("pub_time"));
									reviews.setBe_name(mObject.getString("be_name"));
									reviews.setUid(mObject.getInt("uid"));
									reviews.setBe_uid(mObject.getInt("be_uid"));
									reviews.setBe_portrait(mObject.getString("be_portrait"));
									reviews.setPortrait(mObject.getString("portrait"));
									reviews.setComment_id(mObject.getInt("comment_id"));
									reviews.setName(mObject.getString("name"));
									reMarkArrayList.add(reviews);
								}
								taskBean.setReMarkList(reMarkArrayList);
								taskBean.setComment_count(jsonObject.getInt("comment_count"));
								taskBean.setPub_time(jsonObject.getString("pub_time"));
								JSONObject object1 = jsonObject.getJSONObject("fuzzy");
								taskBean.setFuzzy(object1.getInt("fuzzy"));
								taskBean.setEnter(object1.getInt("enter"));
								taskBean.setR_count(jsonObject.getString("r_count"));
								taskBean.setPraise_count(jsonObject
										.getInt("praise_count"));
								taskBean.setPortrait(jsonObject
										.getString("portrait"));
								taskBean.setT_amount(jsonObject
										.getString("t_amount"));
								taskBean.setType(jsonObject.getInt("type"));
								taskBean.setUid(jsonObject.getInt("uid"));
								JSONArray jsonArray6 = jsonObject.getJSONArray("task_logs");
								List<TaskLogs> taskLogsList = new ArrayList<TaskLogs>();
								for (int m = 0; m < jsonArray6.length(); m++) {
									TaskLogs taskLogs = new TaskLogs();
									JSONObject object6 = jsonArray6.getJSONObject(m);
									taskLogs.setCurrency(object6.getString("currency"));
									taskLogs.setPrice(object6.getString("price"));
									taskLogs.setDesc(object6.getString("desc"));
									taskLogs.setName(object6.getString("name"));
									taskLogs.setUid(object6.getInt("uid"));
									taskLogsList.add(taskLogs);
								}
								taskBean.setTaskLogsList(taskLogsList);
								// The position is the index within this response, not within
								// mylist. If mylist already holds 10 items and the response has 3,
								// they get positions 0, 1 and 2 while sitting at 10 to 12.
								taskBean.setPosition(j);
								mylist.add(taskBean);
							}
							// true maps to the full list and false to the list without type 4
							// items. The same two list objects are stored on every call.
							hashMap.put(true, mylist);
							hashMap.put(false, OtherList);
							System.out.println("33333;"
									+ hashMap.get(true).size());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// This also covers a non-200 status or a parse failure when nothing was loaded
					// by an earlier call.
					if (mylist.size() == 0) {
						Toast.makeText(HomePageActivity.this, "没有数据!",
								Toast.LENGTH_SHORT).show();
					} else {
						// The "l_" keys record the last item of the list being shown. When the
						// filtered list is shown and OtherList is empty, the previous values are
						// kept.
						if (finalIsshow) {
							CommBean lCb = (CommBean) mylist.get(mylist.size() - 1);
							editor.putString("l_pub_time", lCb.getPub_time());
							editor.putInt("l_praise_count",
									lCb.getPraise_count());
							editor.putInt("l_comment_count",
									lCb.getComment_count());
							editor.putString("l_t_amount", lCb.getT_amount());
							editor.putString("l_active_time",
									lCb.getActive_time());
							editor.commit();

						} else if (!OtherList.isEmpty()) {
							CommBean llCb = (CommBean) OtherList
									.get(OtherList.size() - 1);
							editor.putString("l_pub_time",
									llCb.getPub_time());
							editor.putInt("l_praise_count",
									llCb.getPraise_count());
							editor.putInt("l_comment_count",
									llCb.getComment_count());
							editor.putString("l_t_amount",
									llCb.getT_amount());
							editor.putString("l_active_time",
									llCb.getActive_time());
							editor.commit();
						}

					}
					
					adapter.notifyDataSetChanged();
				}

				@Override
				public void onFailure(int i, Header[] headers, byte[] bytes,
						Throwable throwable) {
					throwable.printStackTrace();
					Log.e("onFailure------", "onFailure");
				}
			});
			if (!isshow) {
				System.out.println("sdfsdfsfreffrevg");
				// The animation is cleared only when the filtered list is returned.
				fllowerAnimation.clearAnimation();
				clist = OtherList;
			} else {
				if (ll_red.getVisibility()==View.VISIBLE) {
					
					System.out.println("asdasdasda");
				}
				System.out.println("34adsasd");
				clist = mylist;
			}
		}
		return clist;
	}
}
