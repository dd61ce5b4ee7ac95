/*
 * Shows the logged-in user's name, read once from default shared preferences under "userName" when
 * the view is created; it shows an empty string if the key is absent.
 */
package com.dalvetor.beiduofen.tabFragment;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvetor.beiduofen.R;

/** “我的”标签页：当前登录用户（退出登录在顶栏按钮） */
public class UserFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        TextView userName = (TextView) view.findViewById(R.id.user_name);
        // Read only when the view is created, so a later change appears only after the view is
        // rebuilt.
        userName.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("userName", ""));
        return view;
    }
}
