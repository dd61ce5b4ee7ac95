/*
 * Shows a list of image paths one per page, with a current/total indicator, and lets the user
 * delete the page on screen. The list is read from the launching intent, edited in place, and
 * returned as a RESULT_OK extra when the screen closes through onBackPressed, which also happens
 * once the last photo is deleted.
 */
package com.dalvetor.beiduofen.wxPhotoPicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.beiduofen.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/** 已选照片预览，可删除，剩下的返回发布页 */
public class PhotoPagerActivity extends Activity {
    private ArrayList<String> photos;
    private ViewPager pager;
    private TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_pager);
        ArrayList<String> given = getIntent().getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
        // A copy, so deletions never touch the list inside the intent; a missing extra gives an
        // empty pager.
        photos = given == null ? new ArrayList<String>() : new ArrayList<>(given);
        indicator = (TextView) findViewById(R.id.indicator);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(PhotoPagerActivity.this);
                ImageLoader.getInstance().displayImage("file://" + photos.get(position), image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // Makes the pager drop and rebuild every page on notifyDataSetChanged, so a
                // deleted photo disappears and the later ones move up.
                return POSITION_NONE;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator();
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra(PhotoPreview.EXTRA_CURRENT_ITEM, 0));
        // Needed because starting on item 0 changes no page, so the listener above does not fire.
        showIndicator();

        ((Button) findViewById(R.id.delete_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the index of the page on screen; the broadcast goes out before the
                // empty check, so it is sent for the last photo too.
                photos.remove(pager.getCurrentItem());
                // 通知发布页可以再拍照
                sendBroadcast(new Intent("image.show"));
                if (photos.isEmpty()) {
                    onBackPressed();
                    return;
                }
                // The pager clamps its current item on refresh, so the indicator is set after it:
                // deleting page 3 of 3 leaves 2 photos and shows 2/2.
                pager.getAdapter().notifyDataSetChanged();
                showIndicator();
            }
        });
    }

    private void showIndicator() {
        indicator.setText((pager.getCurrentItem() + 1) + "/" + photos.size());
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos);
        setResult(RESULT_OK, data);
        finish();
    }
}
