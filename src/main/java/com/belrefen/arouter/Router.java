/*
 * Static helpers that turn app navigation requests into ARouter calls. Fixed routes carry their
 * extras, such as the "KEY" short, "id" or "url". Generic helpers build a path with a bundle or a
 * single value, and the fragment helpers return the navigated object cast to a support Fragment.
 * navigateAbsolute and navigateUrl turn paths and full URLs into deep-link URIs, and a URL that no
 * route accepts is handed to UrlRouter for string-based routing.
 */
package com.belrefen.arouter;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.belrefen.common.url.StudentFlagUrls;
import com.belrefen.util.Logger;

public class Router {

    /**
     * 获取api服务，实例已经托管给框架，不需要开发人员维护
     */
    public static <T> T getService(Class<T> clazz) {
        // A null class is rejected before ARouter is asked for the service instance bound to that
        // type.
        if (clazz == null) {
            throw new RuntimeException("Api service is null!");
        }
        return ARouter.getInstance().navigation(clazz);
    }

    public static void toLogin() {
        navigate("/login/activity");
    }

    /**
     * 跳转商品详情
     */
    public static void toCourseGoods(long id) {
        // The goods screen is chosen by KEY 24, with the goods id as a long extra.
        ARouter.getInstance().build("/course/")
                .withShort("KEY", (short) 24)
                .withLong("goods_id", id)
                .navigation();
    }

    /**
     * 跳转题库
     */
    public static void toTiku(long paperId, String paperName) {
        // KEY 181 is sent with the paper id, and the paper name goes in as "description".
        ARouter.getInstance().build("/tiku/")
                .withShort("KEY", (short) 181)
                .withLong("id", paperId)
                .withString("description", paperName)
                .navigation();
    }

    public static void navigate (String path) {
        ARouter.getInstance().build(path).navigation();
    }

    public static void navigateWithId (String path, int id) {
        ARouter.getInstance().build(path).withInt("id", id).navigation();
    }

    public static void navigateWithBundle (String path , Bundle bundle) {
        ARouter.getInstance().build(path).with(bundle).navigation();
    }

    public static void navigateWithStringId(String path, String id){
        ARouter.getInstance().build(path).withString("id", id).navigation();
    }

    /**
     * showShare travels as the "type" byte; toH5WithTitle passes 0.
     */
    public static void toH5(String url, String title, byte showShare) {
        ARouter.getInstance().build("/common/h5/index").withString("url", url).withString("title", title).withByte("type", showShare).navigation();
    }

    public static void toH5(String url) {
        ARouter.getInstance().build("/common/h5/index").withString("url", url).navigation();
    }

    public static void toH5WithTitle(String url, String title) {
        toH5(url, title, (byte) 0);
    }

    public static void navigateWithIdAndTitle(String path, String id, String title ){
        ARouter.getInstance().build(path).withString("id", id).withString("title", title).navigation();
    }

    public static void navigateWithKey(String path, short key) {
        ARouter.getInstance().build(path).withShort("KEY", key).navigation();
    }

    /**
     * Opens the path with the given extra as its "KEY" short, the value the target screen switches
     * on (for example the question bank screen kept in ExamSession.routeExtra).
     */
    public static void navigateWithExtra(String path, short extra) {
        navigateWithKey(path, extra);
    }

    public static void toShare(String title) {
        ARouter.getInstance().build("/share/activity").withString("url", title).navigation();
    }

    /**
     * The route must resolve to a support Fragment, or the cast fails.
     */
    public static Fragment getFragmentById(String path, String id) {
        return (Fragment) ARouter.getInstance().build(path).withString("id", id).navigation();
    }

    public static Fragment getFragment(String path) {
        return (Fragment) ARouter.getInstance().build(path).navigation();
    }

    public static void navigateWithNamedBundle(String path, Bundle bundle) {
        ARouter.getInstance().build(path).withBundle("bundle", bundle).navigation();
    }

    /**
     *
     * @param path startWith '/'
     */
    public static void navigateAbsolute(String path) {

        // Paths without a leading slash are dropped silently.
        if (!path.startsWith("/")) {
            return;
        }

        StringBuilder builder = new StringBuilder("tkofcpa://xxx").append(path);

        ARouter.getInstance().build(Uri.parse(builder.toString())).navigation();
    }

    public static void toModifyLearn(String title , String year) {
        ARouter.getInstance().build("/modify/learn")
                .withString("title", title)
                .withString("sign", year)
                .navigation();
    }

    public static void navigateUrl(final String url) {
        // Empty URLs are only logged.
        if (StudentFlagUrls.isEmpty(url)) {
            Logger.logInfo("router url is empty");
            return;
        }

        // foreign hosts get the "xxx/" route prefix inserted after the scheme
        StringBuilder builder = new StringBuilder(url);
        if (!("app.example").equals(Uri.parse(url).getHost())) {
            builder.insert(url.indexOf(":") + 3, "xxx/");
        }

        // No context is passed, and the callback only reacts when ARouter finds no matching route.
        ARouter.getInstance().build(Uri.parse(builder.toString())).navigation(null, new NavigationCallback() {
            @Override
            public void onFound(Postcard postcard) {

            }

            @Override
            public void onLost(Postcard postcard) {
                // The fallback gets the rewritten URL with the prefix included, and its boolean
                // result is ignored.
                UrlRouter.routeUrl(builder.toString());
            }

            @Override
            public void onArrival(Postcard postcard) {

            }

            @Override
            public void onInterrupt(Postcard postcard) {

            }
        });
    }

}
