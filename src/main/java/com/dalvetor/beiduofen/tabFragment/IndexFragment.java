/*
 * Home tab that lists the application's reminder strings, one TextView per entry. The list is
 * rebuilt on resume, when the tab is shown again, and whenever the application runs the Runnable
 * registered in onCreateView.
 */
package com.dalvetor.beiduofen.tabFragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetor.beiduofen.R;
import com.dalvetor.beiduofen.common.MyApplication;

// 首页：到期提醒、今天的广告曝光次数
public class IndexFragment extends Fragment {
    /**
     * Emptied and refilled by every showPrompts call.
     */
    private LinearLayout prompts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_index, container, false);
        prompts = (LinearLayout) view.findViewById(R.id.prompts);
        // Lets the application refresh this tab when its prompts change; showPrompts uses
        // getActivity, so the Runnable is useful only while the fragment is attached.
        MyApplication.getInstance().setPromptsShower(new Runnable() {
            @Override
            public void run() {
                showPrompts();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showPrompts();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Tabs switch by show/hide, which calls onHiddenChanged rather than onResume, so the list
        // is refreshed here as well.
        if (!hidden) {
            showPrompts();
        }
    }

    private void showPrompts() {
        // Clearing first stops repeated calls from duplicating lines; an empty prompt list leaves
        // the container empty.
        prompts.removeAllViews();
        for (String prompt : MyApplication.getInstance().getPrompts()) {
            TextView text = new TextView(getActivity());
            text.setText(prompt);
            prompts.addView(text);
        }
    }
}
