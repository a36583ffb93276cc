/*
 * Entry guide screen with a swipeable image pager and login buttons. On each resume it goes
 * straight to MainActivity when the shared user is logged in or holds an auth token. As LoginView
 * and ShareAuthListener it shows auth results as toasts and drives a progress dialog. When a user
 * is loaded it updates the shared user and opens MainActivity. If that user is logged in it also
 * loads a survey, whose callbacks either open the survey URL in a web view or close this screen.
 * onCreate registers a WeChat API client and sends a system config request.
 */
package com.ixberix.tiku.cpa;

import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;

import com.belrefen.account.model.UserInfo;
import com.belrefen.arouter.Router;
import com.belrefen.auth.LoginView;
import com.belrefen.auth.ShareAuthListener;
import com.belrefen.base.activity.BaseFragmentActivity;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.app.AppEnvironment;
import com.belrefen.app.ToastHelper;
import com.belrefen.home.request.SystemConfigRequest;
import com.belrefen.home.survey.SurveyCallback;
import com.belrefen.home.survey.SurveyLoader;
import com.belrefen.util.StringUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class GuideActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,View.OnClickListener,
        SurveyCallback,ShareAuthListener, LoginView
{

    /**
     * One entry per guide page; both the pager's count and the indicator loop read its length.
     */
    private int[] guideImages = new int[]{R.drawable.guide_1};
    /**
     * Each of these views gets this activity as click listener in onCreate.
     */
    private int[] loginButtonIds = new int[]{R.id.login,R.id.register,R.id.login_weixin};
    private ViewPager viewPager;
    private LinearLayout indexLayout;
    private IWXAPI wxApi;

    @Override
    public void onAuthCancel() {
        new ToastHelper(this).showResId(R.string.auth_cancel);
    }

    @Override
    public void onAuthComplete(Platform platform, Object object) {

    }

    @Override
    public void onUserLoaded(UserInfo userInfo) {
        UserInfo.getInstance().update(GuideActivity.this, userInfo);
        startActivity(new Intent(GuideActivity.this, MainActivity.class));
        if (UserInfo.getInstance().isLoggedIn()) {
            // The survey reports back to this activity through onSuccess, onPaperError or onFail.
            new SurveyLoader().load(this);
        }
    }

    @Override
    public void showError2(String s) {
        new ToastHelper(this).showText(s);
    }

    @Override
    public void setLoading(boolean status) {
        if (status) {
            // Uses CustDialogActivity's static helpers; false dismisses whatever instance they
            // show.
            CustDialogActivity.showProgress(this);
        } else {
            CustDialogActivity.dismissInstance();
        }
    }

    @Override
    public void onAuthError() {
        new ToastHelper(this).showResId(R.string.auth_error);
    }

    @Override
    public void onLoginDone() { }

    @Override
    public void onSuccess(String url){
        // A null URL leaves this screen open.
        if (url == null) {
            return;
        }
        WebViewActivity.launch(url, this);
        finish();
    }

    @Override
    public void onPaperError(String error) {
        finish();
    }

    @Override
    public void onFail() {

    }

    /**
     * 激活控件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.login:
                Router.toLogin();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        GuidePagerAdapter adapter = new GuidePagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        indexLayout = (LinearLayout) findViewById(R.id.indexLayout);

        new SystemConfigRequest(null).execute();

        //全面屏时调整登录区的底部间距
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
            Display display = getWindowManager().getDefaultDisplay();
            Point point = new Point();
            Point realPoint = new Point();
            display.getSize(point);
            display.getRealSize(realPoint);
            // getRealSize includes system decoration that getSize leaves out, so unequal heights
            // mean such decoration takes screen space. In that case the login group gets a 30 dp
            // bottom margin, for example 90 px at density 3.0.
            if(realPoint.y!=point.y){
                LinearLayout loginGrop = (LinearLayout) findViewById(R.id.guide_login_group);
                ((LinearLayout.LayoutParams)loginGrop.getLayoutParams()).bottomMargin = (int) (30 * AppEnvironment.density);
            }
        }

        for(int i : loginButtonIds){
            findViewById(i).setOnClickListener(this);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Colours the indicator child for the selected page and resets the others, so indexLayout
        // needs at least as many children as there are guide images.
        for(int i = 0;i < guideImages.length;i ++){
            if(i == position){
                indexLayout.getChildAt(i).setBackgroundColor(0xff5550fc);
            }else{
                indexLayout.getChildAt(i).setBackgroundColor(0xffffffff);
            }

        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so coming back here after logging in elsewhere moves on to
        // MainActivity.
        if(UserInfo.getInstance().isLoggedIn() || !StringUtil.isEmptyOrNull(UserInfo.getInstance().getAuthToken())){
            startActivity(new Intent(this,MainActivity.class));
            finish();
        }
    }

    class GuidePagerAdapter extends PagerAdapter{

        private LayoutInflater inflater;

        public GuidePagerAdapter(){
            inflater = LayoutInflater.from(GuideActivity.this);
        }
        @Override
        public int getCount() {
            return guideImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // attachToRoot is false because the view is added to the container explicitly two
            // lines below.
            View childView = inflater.inflate(R.layout.guide_image,container,false);
            ImageView image = (ImageView) childView.findViewById(R.id.guide_image);
            image.setImageResource(guideImages[position]);
            container.addView(childView);
            return childView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }
}
