/*
 * Adapter for the short-text list. Each InfoBean becomes a row with a large first character, a
 * first line, the indented remainder, a relative update time, a copy button, and an image button
 * that opens ArticleDetailActivity with the full text. Rows whose free value is "2" show a VIP
 * badge and allow both buttons only when the isPay preference is 1, showing PayDialog otherwise.
 * Callers fill the list returned by getInfo_list, and the footer row comes from
 * SwipeRecyclerViewAdapter.
 */
package com.dalvetor.beiduofen.littleArticle;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.beiduofen.R;
import com.dalvetor.beiduofen.bean.ArticleListBean;
import com.dalvetor.beiduofen.common.MyApplication;
import com.dalvetor.beiduofen.homepage.PayDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class LittleArticleAdapter extends SwipeRecyclerViewAdapter {
    private Context context;
    /**
     * Only one of cm and textCm is set, depending on the constructor; copy clicks use cm when
     * SDK_INT is above 11 and textCm otherwise.
     */
    private ClipboardManager cm;
    private ArrayList<ArticleListBean.InfoBean> info_list;
    private List<String> list;

    public List<String> getList() {
        return list;
    }

    /**
     * Returns the live list, so items added to it show once the adapter is notified.
     */
    public ArrayList<ArticleListBean.InfoBean> getInfo_list() {
        return info_list;
    }

    private SharedPreferences sp;

    public LittleArticleAdapter(Context context, ClipboardManager cm) {
        this.context = context;
        this.cm = cm;
        info_list = new ArrayList<>();
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }
    private android.text.ClipboardManager textCm;
    public LittleArticleAdapter(Context context, android.text.ClipboardManager textCm){
        this.context = context;
        this.textCm = textCm;
        info_list = new ArrayList<>();
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }
    @Override
    public int GetItemCount() {
        // Counts only the texts; the base class adds the footer.
        return info_list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Only type 0 gets a holder; the base class handles the footer type itself, and every item
        // row here is type 0.
        if (viewType == 0) {
            // Inflating with a null parent drops the root layout params, so full width and wrap
            // height are set by hand.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_text, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new ItemViewHolder(view);

        }
        return holder;
    }

    @Override
    public void onBindItemViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Log.i("position-------",position+"");
        if (holder instanceof ItemViewHolder) {
            final ArticleListBean.InfoBean info = info_list.get(position);
            int densityDpi = MyApplication.getInstance().getDensityDpi();
            // Every branch yields 14, so size is 14 at any density.
            int size = (densityDpi >= 480 ? 14 : (densityDpi < 480 && densityDpi >= 320 ? 14 :14));
            Log.i("length---",info.getText().length()+"");
            // Up to 14 chars, e.g. "abcde": "a" goes to first_word, "bcde" to first_line, and the
            // body is cleared, which also wipes the text left in a recycled row.
            if (info.getText().length() <= size) {
                ((ItemViewHolder) holder).first_word.setText(info.getText().substring(0,1));
                ((ItemViewHolder) holder).first_line.setText(info.getText().substring(1, info.getText().length()));
                ((ItemViewHolder) holder).textView.setText("");
            } else if (info.getText().length() > size && info.getText().length() <= 28) {
                ((ItemViewHolder) holder).first_word.setText(info.getText().substring(0, 1));
                ((ItemViewHolder) holder).first_line.setText(info.getText().substring(1, size));
              // For 15 to 28 chars, firstLine is chars 1 to 13. If it holds a newline, first_line
              // stops before it and the body starts right after it. For "ab\ncd…", indexOf gives 1
              // within firstLine, the newline is at text index 2, and +2 starts the body at 'c'.
              // Otherwise the body starts at index 14. Eleven spaces indent the body's first line
              // past the drop cap.
              String firstLine =  info.getText().substring(1,size);
                if(firstLine.contains("\n")){
                    ((ItemViewHolder) holder).first_line.setText(info.getText().substring(1,info.getText().indexOf("\n")));
                    ((ItemViewHolder) holder).textView.setText("           " + info.getText().substring(firstLine.indexOf("\n")+2, info.getText().length()));
                }else {
                    ((ItemViewHolder) holder).first_line.setText(info.getText().substring(1, size));
                    ((ItemViewHolder) holder).textView.setText("           " + info.getText().substring(size,info.getText().length()));
                }
            } else {
                ((ItemViewHolder) holder).first_word.setText(info.getText().substring(0, 1));
                // Over 28 chars the newline search covers chars 1 to 14, one more than in the
                // branch above; the split rules are otherwise the same.
                String firstLine =  info.getText().substring(1,15);
                if(firstLine.contains("\n")){
                    ((ItemViewHolder) holder).first_line.setText(info.getText().substring(1,info.getText().indexOf("\n")));
                    ((ItemViewHolder) holder).textView.setText("           " + info.getText().substring(firstLine.indexOf("\n")+2, info.getText().length()));
                }else{
                    ((ItemViewHolder) holder).first_line.setText(info.getText().substring(1,size));
                    ((ItemViewHolder) holder).textView.setText("           " + info.getText().substring(size,info.getText().length()));
                }

            }

            // Both times go through the same pattern and the default time zone, so their
            // difference is the real age in milliseconds.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String start = info.getPub_time();
            String end = format.format(new Date());
            Log.i("start---",start);
            Log.i("end---",end);
            // Stays 1 if either parse fails, which then shows "2分钟前更新".
            int minutes = 1;
            try {
                long millis = format.parse(end).getTime() - format.parse(start).getTime();
                Log.i("sss---",millis+"");
                // Whole minutes, truncated: 150000 ms gives 2.
                minutes = (int) (millis/1000)/60;
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String timeText = "";
            if (minutes < 60 ){
                // minutes+1 is summed before concatenation, so 5 minutes shows "6分钟前更新" and 0
                // shows "1分钟前更新".
                timeText = minutes+1 + "分钟前更新";
            }else if(minutes >= 60 && minutes < 1440){
                // Whole hours and days, truncated: 150 minutes gives "2小时前更新", and 3000 gives
                // "2天前更新".
                timeText = minutes/60 +"小时前更新";
            }else{
                timeText = minutes/1440 + "天前更新";
            }
            ((ItemViewHolder) holder).time.setText(timeText);
            Log.i("info.getfree---",info.getFree());
            // free "2" marks a member-only text. Listeners are set again on every bind because
            // holders are recycled and each listener captures this row's info.
            if (info.getFree().equals("2")) {
                Log.i("11111", "1212");
                ((ItemViewHolder) holder).vip.setVisibility(View.VISIBLE);

                ((ItemViewHolder) holder).copy_article.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isPay is read at click time, so a payment saved after binding takes
                        // effect without a rebind.
                        if (sp.getInt("isPay", 0) == 1) {
                            if (android.os.Build.VERSION.SDK_INT > 11) {
                                cm.setText(info.getText());
                            } else {
                                textCm.setText(info.getText());
                            }
                           // The copy is reported by joke_id only when the adapter's context is a
                           // LittleArticleListActivity.
                           if(context instanceof LittleArticleListActivity){
                                   ((LittleArticleListActivity)context).sendJokeIdToServer(info.getJoke_id());
                           }
                            showToast();
                        } else {
                            new PayDialog(context).show();
                        }

                    }
                });

                ((ItemViewHolder) holder).add_share_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("free", info.getFree());
                        if (sp.getInt("isPay", 0) == 1) {

                            Intent intent = new Intent(context, ArticleDetailActivity.class);
                            intent.putExtra("text", info.getText());
                            Log.i("text---", info.getText());

                            context.startActivity(intent);
                        } else {
                            new PayDialog(context).show();
                        }

                    }
                });
            } else {
                ((ItemViewHolder) holder).vip.setVisibility(View.GONE);

                ((ItemViewHolder) holder).copy_article.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Free texts copy without an isPay check, and the same version test picks
                        // the clipboard.
                        if (android.os.Build.VERSION.SDK_INT > 11) {
                            cm.setText(info.getText());
                        } else {
                            textCm.setText(info.getText());
                        }
                       if(context instanceof LittleArticleListActivity){
                           ((LittleArticleListActivity)context).sendJokeIdToServer(info.getJoke_id());
                       }
                        showToast();
                    }
                });

                ((ItemViewHolder) holder).add_share_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opening the full text has no isPay check for free rows either.
                        Intent intent = new Intent(context, ArticleDetailActivity.class);
                        Log.i("text---", info.getText());
                        intent.putExtra("text", info.getText());
                        context.startActivity(intent);
                    }
                });
            }

            // A new coin flip on each bind picks the left or right picture, so a row's picture can
            // change when it scrolls back into view.
            Random r = new Random();
            int a = r.nextInt(2);

            if (a==1){
                ((ItemViewHolder) holder).image_clip.setImageResource(R.drawable.article_image_right);
            }else{
                ((ItemViewHolder) holder).image_clip.setImageResource(R.drawable.article_image_left);
            }
        }

    }

    /**
     * The leading spaces roughly centre the first line over the second; the toast itself is
     * centred on the screen.
     */
    public void showToast() {
        String msg = "                     复制成功\n" +
                "快去粘贴至朋友圈或发给好友吧";
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // 可以控制toast显示的位置
        toast.setGravity(Gravity.CENTER, 0, 0);

        toast.show();
    }


    /**
     * Holds a row's views, looked up once per inflated layout and reused across binds.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView time;
        TextView textView,first_word;
        ImageView vip;
        ImageView image_clip;
        ImageButton copy_article;
        ImageButton add_share_image;
        TextView first_line;
        TextView second_line;
        public ItemViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.article);
            first_word = (TextView) view.findViewById(R.id.first_word);
            first_line = (TextView) view.findViewById(R.id.first_line);
            time = (TextView) view.findViewById(R.id.time);
            vip = (ImageView) view.findViewById(R.id.vip);
            image_clip = (ImageView) view.findViewById(R.id.image_clip);
            copy_article = (ImageButton) view.findViewById(R.id.copy_article);
            add_share_image = (ImageButton) view.findViewById(R.id.add_share_image);

        }
    }
}
