/*
 * Icon-only tab bar that also switches fragments. setTabData adds every fragment hidden to one
 * container, builds an equal-width ImageView for each tab entity, then applies the current tab.
 * setCurrentTab swaps icons and commits a show/hide transaction. Click handling adds the listener
 * callbacks: onTabSelect when the tab changes and onTabReselect on a repeat tap. Entities,
 * fragments and views are matched by index, so the entity and fragment lists should line up.
 */
package com.dalvetor.beiduofen.tabUtil;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/** 底部图标标签栏，每个标签对应一个 fragment，只显示当前标签的 */
public class CommonTabLayout extends FrameLayout {
    /**
     * Holds one ImageView per tab; child i pairs with entity i and fragment i.
     */
    private LinearLayout mTabsContainer;
    private ArrayList<CustomTabEntity> mTabEntitys = new ArrayList<>();
    private FragmentManager mFragmentManager;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Starts at 0, so the first tab is shown unless setCurrentTab runs before setTabData.
     */
    private int mCurrentTab;
    private OnTabSelectListener mListener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntitys, FragmentActivity fa, int containerViewId,
                           ArrayList<Fragment> fragments) {
        mTabEntitys = tabEntitys;
        mFragmentManager = fa.getSupportFragmentManager();
        mFragments = fragments;
        // All fragments are added once and then hidden, so switching tabs only toggles visibility
        // and each fragment keeps its view.
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            ft.add(containerViewId, fragment);
            ft.hide(fragment);
        }
        ft.commit();

        mTabsContainer.removeAllViews();
        for (int i = 0; i < tabEntitys.size(); i++) {
            ImageView tab = new ImageView(getContext());
            tab.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // The index is stored as the tag, so one shared click logic can tell which tab was
            // hit.
            tab.setTag(i);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    // A tap on the current tab skips the transaction, and only onTabReselect
                    // fires.
                    if (mCurrentTab != position) {
                        setCurrentTab(position);
                        if (mListener != null) {
                            mListener.onTabSelect(position);
                        }
                    } else if (mListener != null) {
                        mListener.onTabReselect(position);
                    }
                }
            });
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Applies the saved index to the new icons and fragments. With index 1 and three tabs, tab
        // 1 gets its selected icon, fragment 1 is shown, and fragments 0 and 2 are hidden.
        setCurrentTab(mCurrentTab);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    // 切换当前标签（不回调 listener）
    public void setCurrentTab(int currentTab) {
        mCurrentTab = currentTab;
        // Loops over the icon views, so no icons change before setTabData has built them; the
        // fragment step waits until a FragmentManager exists.
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            CustomTabEntity entity = mTabEntitys.get(i);
            ((ImageView) mTabsContainer.getChildAt(i)).setImageResource(
                    i == currentTab ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
        }
        if (mFragmentManager != null) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            // An index outside the list, such as -1, hides every fragment.
            for (int i = 0; i < mFragments.size(); i++) {
                if (i == currentTab) {
                    ft.show(mFragments.get(i));
                } else {
                    ft.hide(mFragments.get(i));
                }
            }
            // commit is asynchronous, so the visibility change takes effect on a later main-thread
            // pass.
            ft.commit();
        }
    }
}
