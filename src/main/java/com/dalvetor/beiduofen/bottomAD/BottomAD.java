/*
 * Shows the static adData list as a swipeable image pager and tracks the selected page in the
 * static current index, which getCurrentBottomAD reads back. Both fields are static, so all
 * BottomAD views share one list and one index, and each new view resets the index to 0.
 */
package com.dalvetor.beiduofen.bottomAD;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalvetor.beiduofen.bean.AdsBean;
import com.dalvetor.beiduofen.util.showImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** 文章底部广告，每页一条，分享时带上当前显示的那条 */
public class BottomAD extends FrameLayout {
    public static List<AdsBean.Ads> adData = new ArrayList<AdsBean.Ads>();
    private static int current;

    public BottomAD(Context context) {
        this(context, null);
    }

    public BottomAD(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Resetting here makes a new view start at the first ad, matching the page the pager shows
        // first.
        current = 0;
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return adData.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoader.getInstance().displayImage(adData.get(position).getShow_image(), image,
                        showImage.getDisplayImageOptions(true, true, 0));
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
            }
        });
        // The pager is 120 dp high: on a screen with density 2.0 that is 240 pixels, with the cast
        // dropping any fraction.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (120 * context.getResources().getDisplayMetrics().density)));
    }

    // 当前显示的广告，没有广告时返回空广告（id 为 0）
    public static AdsBean.Ads getCurrentBottomAD() {
        // The bounds check covers an empty or shrunk list: with 2 ads and current at 3, an empty
        // Ads is returned instead of throwing.
        if (current < adData.size()) {
            return adData.get(current);
        }
        return new AdsBean.Ads();
    }
}
