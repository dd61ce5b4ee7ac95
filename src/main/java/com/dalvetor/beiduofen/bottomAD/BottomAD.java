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

/** The user's bottom ads under an article, one page each; the one on screen goes with a share. */
public class BottomAD extends FrameLayout {
    public static List<AdsBean.Ads> adData = new ArrayList<AdsBean.Ads>();
    private static int current;

    public BottomAD(Context context) {
        this(context, null);
    }

    public BottomAD(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (120 * context.getResources().getDisplayMetrics().density)));
    }

    /** The ad on screen; an empty one (id 0) when the user has none. */
    public static AdsBean.Ads getCurrentBottomAD() {
        if (current < adData.size()) {
            return adData.get(current);
        }
        return new AdsBean.Ads();
    }
}
