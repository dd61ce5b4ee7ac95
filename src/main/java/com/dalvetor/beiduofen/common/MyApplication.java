/*
 * Keeps app-wide state for the process: the singleton set in onCreate, the activities registered
 * by BaseActivity and closed together in onTerminate, user flags read from the default
 * SharedPreferences, and a prompt list whose setter notifies a registered runnable. The image
 * loader is set up in onCreate, which runs before any activity is created.
 */
package com.dalvetor.beiduofen.common;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import cn.sharesdk.framework.PlatformActionListener;

import com.dalvetor.beiduofen.ui.MoreWindow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

// 登录页把用户的权限写入默认的prefs
public class MyApplication extends Application {
    /**
     * Computed once when the class loads: true on API level 21 or higher.
     */
    public static boolean IS_ANDROID_21 = Build.VERSION.SDK_INT >= 21;
    private static final String MARK = "bdf10001";
    private static final String URL = "https://h5.m.app.example";
    /**
     * Null until onCreate runs, so getInstance must not be used before the application is created.
     */
    private static MyApplication instance;
    private final List<Activity> activities = new ArrayList<>();
    private List<String> prompts = new ArrayList<>();
    private Runnable promptsShower;
    private int densityDpi;
    private boolean loading;
    private PlatformActionListener platformActionListener;
    private MoreWindow moreWindow;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    // 退出应用：关闭所有打开过的页面
    @Override
    public void onTerminate() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }

    public String getMark() {
        return MARK;
    }

    public String getUrl() {
        return URL;
    }

    public String getDomain() {
        // Falls back to URL when no domain has been saved.
        return prefs().getString("domain", URL);
    }

    public int getTop_ad_edit() {
        // Each of these flags reads 0 when its key has never been written.
        return prefs().getInt("top_ad_edit", 0);
    }

    public int getIs_member() {
        return prefs().getInt("is_member", 0);
    }

    public int getArticle_edit() {
        return prefs().getInt("article_edit", 0);
    }

    public int getCan_paste_link() {
        return prefs().getInt("can_paste_link", 0);
    }

    // 退出登录、重新登录时清空用户状态
    public void refreshDate() {
        // A new list replaces the old one rather than clearing it, so a list obtained earlier from
        // getPrompts keeps its old items.
        prompts = new ArrayList<>();
        com.dalvetor.beiduofen.activitys.MainActivity.isRefreshDate = true;
    }

    public List<String> getPrompts() {
        return prompts;
    }

    public void setPrompts(List<String> prompts) {
        this.prompts = prompts;
        if (promptsShower != null) {
            // The shower runs after the field is updated, so it sees the new list through
            // getPrompts; it runs on the caller's thread.
            promptsShower.run();
        }
    }

    // 提醒到达时首页显示
    public void setPromptsShower(Runnable promptsShower) {
        this.promptsShower = promptsShower;
    }

    public boolean isloading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setPlatformActionListener(PlatformActionListener platformActionListener) {
        this.platformActionListener = platformActionListener;
    }

    public void setMoreWindow(MoreWindow moreWindow) {
        this.moreWindow = moreWindow;
    }

    public int getDensityDpi() {
        return densityDpi;
    }

    public void setDensityDpi(int densityDpi) {
        this.densityDpi = densityDpi;
    }

    private SharedPreferences prefs() {
        // Each call asks for the default preferences, so values written elsewhere through the same
        // preferences are read here.
        return PreferenceManager.getDefaultSharedPreferences(this);
    }
}
