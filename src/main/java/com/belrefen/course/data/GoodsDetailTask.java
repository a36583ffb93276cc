/*
 * Fetches one goods item's details by id and keeps a parsed Course and, when the item carries
 * product content, the raw info JSON text. buildParams points the uri at v1/goods/details and
 * sends the goods id with the user's auth token as student_id. parseData reads only the info
 * object of the reply. The boolean constructor always uses flag 1 and can skip building the Course
 * when only the detail text is wanted.
 */
package com.belrefen.course.data;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.JsonResponse;
import com.belrefen.course.entity.Course;
import com.belrefen.util.task.TaskCallback;

/**
 * Description:课程相关
 *
 */
public class GoodsDetailTask extends JsonResponse {
    private final long goodsId;
    private Course  detail;
    private String detailInfo;

    /**
     * When false, parseData leaves detail null and only fills detailInfo.
     */
    private boolean showDetail = true;

    public GoodsDetailTask(TaskCallback callBack, long id, short flag) {
        super(callBack, flag);
        this.goodsId = id;
        // Both constructors pass through here, so every instance uses request method 1.
        init();
    }

    public GoodsDetailTask(TaskCallback callBack, long id, boolean showDetail) {
        // Chains to the flag constructor with flag 1 first, since this() must come before
        // showDetail is overridden.
        this(callBack, id, (short) 1);
        this.showDetail = showDetail;
    }

    private void init() {
        setRequestMethod(1);
    }

    @Override
    protected Map<String, String> buildParams() {
        this.uri = ApiUrls.getGalaxyBaseUrl() +   "v1/goods/details";
        Map<String, String> map = new HashMap<>(4);
        map.put("goods_id", String.valueOf(this.goodsId));
        map.put("student_id", UserInfo.getInstance().getAuthToken());
        return map;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONObject jobj = new JSONObject(data);
        JSONObject infoObj;
        JSONArray contentAry;
        JSONObject jobj_i;
        infoObj = jobj.optJSONObject("info");

        if (infoObj != null) {
            if (this.showDetail) {
                this.detail = new Course(infoObj);
            }

            // detailInfo is set only when info.product_info[0].product_content is a non-empty
            // array; an empty product_content leaves it null even though info exists.
            if (null != (contentAry = infoObj.optJSONArray("product_info")) && contentAry.length() > 0) {
                jobj_i = contentAry.optJSONObject(0);
                if (jobj_i != null) {
                    contentAry = jobj_i.optJSONArray("product_content");
                    if (null != contentAry && contentAry.length() > 0) {
                        // Stores the whole info object as text, not just the product content.
                        this.detailInfo = jobj.optString("info");
                    }
                }
            }
        }
    }

    public Course getDetail() {
        return detail;
    }

    /** 商品 id；商品详情按它缓存为 course_ 加 id 的文件 */
    public long getProductId() {
        // Same value as getGoodsId.
        return goodsId;
    }

    public long getGoodsId() {
        return this.goodsId;
    }

    /**
     * 信息描述
     *
     */
    public String getDetailInfo() {
        return detailInfo;
    }
}
