/*
 * Hosts the main screen: a three-tab bottom bar that swaps fragments inside learn_fl_content, plus
 * a separate consult button. initViews fetches subjects, records the page, builds the tabs, then
 * requests the bottom menu through onReady and prefetches ad data into a cache. When the menu
 * arrives, onMenuLoaded indexes its entries by icon key, and updateTabIcons replaces the titles
 * and icons of tabs 0 and 2 with remote ones, falling back to bundled drawables. Back exits only
 * on a second press within two seconds. On resume, a pending update flag opens the update screen
 * once.
 */
package com.belrefen.learn;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.belrefen.account.model.UserInfo;
import com.belrefen.app.ActivityStack;
import com.belrefen.app.analytics.CourseTracker;
import com.belrefen.app.analytics.EventReporter;
import com.belrefen.update.UpdateInfo;
import com.belrefen.arouter.Router;
import com.belrefen.arouter.service.statistics.BelrefenStatisticsIService;
import com.belrefen.base.BaseApplication;
import com.belrefen.base.activity.BaseActivity;
import com.belrefen.bean.HomeNewMenu;
import com.belrefen.common.net.ApiConfig;
import com.belrefen.home.StudyPlanFragment;
import com.belrefen.home.menu.HomeMenuLoader;
import com.belrefen.home.menu.OnHomeMenuListener;
import com.belrefen.http.HttpManager;
import com.belrefen.http.api.CommonApi;
import com.belrefen.http.subscriber.ResponseSubscriber;
import com.belrefen.index.subject2.SubjectHelper;
import com.belrefen.learn.bean.CustomTabBean;
import com.belrefen.learn.fragment.LearnHomeMainFragment;
import com.belrefen.rx.RequestTransformer;
import com.belrefen.util.RequestCacheUtil;
import com.xiaoneng.consult.ConsultLauncher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页-学习tab
 */
@Route(path = "/main/")
public class LearnMainActivity extends BaseActivity implements OnTabSelectListener, OnHomeMenuListener {

    /**
     * Index 0 and index 2 title tabs and name tracked pages. Index 1 is used only as the page name
     * for the consult button; the middle tab is titled "学习规划" instead.
     */
    private static final String[] tabTitles = new String[]{"学习", "小能咨询", "我的"};

    private CommonTabLayout tabLayout;
    private HomeMenuLoader presenter;
    /**
     * Menu entries keyed by icon key. The map is null before the first menu load and after
     * releaseResources, and updateTabIcons does nothing while it is null.
     */
    private Map<String, HomeNewMenu.BottomMenuEntity> bottomMenus;

    /**
     * Uptime in milliseconds of the last back press that showed the exit toast. At 0, the first
     * press is measured against boot time.
     */
    private long lastBackPressTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.learn_ac_main;
    }

    @Override
    protected void initViews() {
        new SubjectHelper().fetchSubjects(this);
        BelrefenStatisticsIService service = Router.getService(BelrefenStatisticsIService.class);
        service.recordPage(this);

        new CustomTabEntity() {
            @Override
            public int getTabSelectedIcon() {
                return 0;
            }

            @Override
            public String getTabTitle() {
                return null;
            }

            @Override
            public int getTabUnselectedIcon() {
                return 0;
            }
        };
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        // Tab order fixes the positions used by onTabSelect and updateTabIcons: 0 is learning, 1
        // is the plan, 2 is mine. The fragment list below must keep the same order.
        tabEntities.add(new CustomTabBean(tabTitles[0], R.drawable.home_ic_tabbar_learn_selected, R.drawable.home_ic_tabbar_learn_normal));
        tabEntities.add(new CustomTabBean("学习规划", R.drawable.home_ic_tabbar_consult_selected, R.drawable.home_ic_tabbar_consult_normal));
        tabEntities.add(new CustomTabBean(tabTitles[2], R.drawable.home_ic_tabbar_mine_selected, R.drawable.home_ic_tabbar_mine_normal));

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(LearnHomeMainFragment.newInstance());
        fragments.add(StudyPlanFragment.newInstance());
        fragments.add(Router.getFragment("/mine/fragment"));

        tabLayout = (CommonTabLayout) findViewById(R.id.main_buttom_tab);
        tabLayout.setTabData(tabEntities, this, R.id.learn_fl_content, fragments);
        tabLayout.setOnTabSelectListener(this);

        // The menu request starts before the ad prefetch, and both run only after the tab layout
        // exists, which updateTabIcons needs.
        onReady();
        loadAds();
    }

    @Override
    protected boolean canGoBack() {
        // Returns true only for a second press within 2000 ms, after closing every activity. For
        // example, presses at 10000 and 11500 give a gap of 1500, so the app exits. A press at
        // 12500 after one at 10000 gives a gap of 2500, so it shows the toast again and becomes
        // the new reference.
        long curClickTime = SystemClock.uptimeMillis();
        if ((curClickTime - lastBackPressTime) > 2000) {
            //两次点击间隔大于2秒
            lastBackPressTime = curClickTime;
            showToast("再按一次退出");
        } else {
            //间隔小于2秒
            ActivityStack.getInstance().finishAll();
            return true;
        }
        return false;
    }

    /**
     * 预请求广告点位
     */
    private void loadAds() {
        // Asks for ad slot "26-" for the current product and course. The shared parameters are
        // appended before the request is built.
        Map<String, String> params = new ArrayMap<>();
        params.put("pa_ids", "26-");
        params.put("project_id", UserInfo.getInstance().getProductId());
        params.put("subject_id", UserInfo.getInstance().getCourseId());
        ApiConfig.appendCommonParams(params);
        HttpManager.getInstance().create(CommonApi.class).requestUrl(ApiConfig.getApiBaseUrl() + "api/ad/adverts", params)
                .compose(RequestTransformer.bind(this))
                .subscribe(new ResponseSubscriber() {
                    @Override
                    protected void onSuccess(Object o) {
                        parseAds((ResponseBody) o);
                    }

                    /**
                     * 解析返回的广告数据，并缓存
                     */
                    protected void parseAds(ResponseBody body) {
                        try {
                            // string() consumes the response body, so it is read only once here.
                            String result = body.string();
                            JSONObject json = new JSONObject(result);
                            JSONArray dataJson = json.optJSONArray("data");
                            // Caches only when "data" is a non-empty array; otherwise any earlier
                            // cached value stays. optString re-serialises that array as text,
                            // stored under "ad_26-" to match the requested slot. Parse errors are
                            // logged and nothing is written.
                            if (dataJson == null || dataJson.length() <= 0) return;
                            String data = json.optString("data");
                            RequestCacheUtil.writeCache(BaseApplication.getInstance().getApplicationContext(), data, "ad_26-");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    @Override
    protected void onResumeHook() {
        super.onResumeHook();
        if (UpdateInfo.getInstance().updateAvailable) {
            // The flag is cleared before navigating, so the update screen opens once per flag set
            // rather than on every resume.
            UpdateInfo.getInstance().updateAvailable = false;
            Router.navigate("/update/version");
        }
    }

    @Override
    public void onTabSelect(int position) {
        updateTabIcons(position);
        String eventId = "";
        // Positions 0 and 1 are both tracked as the learning page with "tabbar_study"; only
        // position 2 counts as mine.
        if (position != 2) {
            CourseTracker.trackPage(tabTitles[0]);
            eventId = "tabbar_study";
        } else {
            CourseTracker.trackPage(tabTitles[2]);
            eventId = "tabbar_mine";
        }
        EventReporter.onEvent(this, eventId);

    }

    @Override
    public void onTabReselect(int position) {

    }

    @OnClick(R2.id.learn_iv_consult)
    public void onViewClicked() {
        // The current tracked page is ended before the consult page starts, and then the consult
        // screen is launched.
        CourseTracker.endPage();
        CourseTracker.trackPage(tabTitles[1]);
        EventReporter.onEvent(this, "tabbar_zixun");
        ConsultLauncher.start(this);
    }

    /**
     * 更新TAB的选项状态
     */
    private void updateTabIcons(int position) {
        // Tab 1 is skipped and keeps its bundled icon. Tab 0 uses the "study" entry and the other
        // tabs use "mine". The selected tab loads icon_selected and the rest load pic_url, with
        // Glide showing the bundled drawable on error. For example, position 2 gives tab 0 its
        // pic_url with the learn_normal fallback, and tab 2 its icon_selected with the
        // mine_selected fallback.
        if (null == tabLayout) return;
        if (bottomMenus == null) return;

        int count = tabLayout.getTabCount();
        for (int i = 0; i < count; i++) {
            if (i == 1) continue;
            ImageView iv = tabLayout.getIconView(i);
            TextView tv = tabLayout.getTitleView(i);
            HomeNewMenu.BottomMenuEntity entity = i == 0 ? bottomMenus.get("study") : bottomMenus.get("mine");
            // A missing menu entry leaves that tab's title and icon as they were.
            if (entity == null) continue;
            tv.setText(entity.getIcon_name());
            String url;
            int defaultResource;
            if (i == position) {
                url = entity.getIcon_selected();
                defaultResource = i == 0 ? R.drawable.home_ic_tabbar_learn_selected : R.drawable.home_ic_tabbar_mine_selected;
            } else {
                url = entity.getPic_url();
                defaultResource = i == 0 ? R.drawable.home_ic_tabbar_learn_normal : R.drawable.home_ic_tabbar_mine_normal;
            }
            Glide.with(this)
                    .load(url)
                    .error(defaultResource)
                    .into(iv);
        }
    }

    @Override
    public void onMenuLoaded(HomeNewMenu menu) {
        if (null == menu) return;
        List<HomeNewMenu.BottomMenuEntity> menuList = menu.getBottom_menu();
        if (menuList == null) return;

        // The map is reused across loads, so a later menu overwrites matching keys and keeps the
        // others. When keys repeat within one list, the last entry wins, and null entries are
        // skipped.
        if (bottomMenus == null) {
            bottomMenus = new ArrayMap<>();
        }
        for (HomeNewMenu.BottomMenuEntity subMenu : menuList) {
            if (subMenu == null) continue;
            bottomMenus.put(subMenu.getIcon_key(), subMenu);
        }
        updateTabIcons(0);
    }

    @Override
    protected void releaseResources() {
        presenter = null;
        bottomMenus = null;
    }

    @Override
    protected void onReady() {
        // The loader is created lazily, so onReady still works after releaseResources has cleared
        // it.
        if (presenter == null) {
            presenter = new HomeMenuLoader();
        }
        presenter.loadMenu(this, this);
    }
}
