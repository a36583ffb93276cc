/*
 * Holds the live sessions listed as RecentListItemBean entries, and LearnLiveBean wraps one of
 * these. All members are read through getters, with no setters and no logic. Values therefore come
 * only from whatever fills the fields.
 */
package com.belrefen.learn.bean;

import java.util.List;

public class LiveRecentListBean {
    /**
     * The field has no access modifier, so classes in com.belrefen.learn.bean can assign it
     * directly.
     */
    List<RecentListItemBean> list; // 直播列表

    public List<RecentListItemBean> getList() {
        return list;
    }

    /**
     * Non-static inner class, so every instance belongs to an enclosing LiveRecentListBean.
     */
    public class RecentListItemBean {
        private int id; // 直播课程ID
        private String route_url; // 跳转地址
        private String pic;
        /**
         * starttime and endtime are strings, while now_time and the count-down, group and seckil
         * times are longs; nothing here converts between them.
         */
        private String starttime; // 上课开始时间
        private String endtime; // 上课结束时间
        private String play_id; // 直播平台的直播房间房间ID
        /**
         * status and reservation are bare ints with no named values in this class.
         */
        private int status;
        private String live_route_url;// 直播地址

        private int reservation;
        private long now_time; // 服务器当前时间
        private String goods_id; // 商品ID
        private String project_id; // 项目ID
        private long live_count_down_time;

        private String goods_route_url;
        private long activities_start_count_down_time; // 活动开始倒计时
        private long activities_end_count_down_time; // 活动结束倒计时

        /**
         * The field is spelled group_statrt_time while its getter is getGroup_start_time. Any
         * mapping by field name uses the field's spelling, not the getter's.
         */
        private long group_statrt_time; // 团购开始时间
        private long group_end_time; // 团购结束时间
        private long seckil_start_time; // 秒杀开始时间
        private long seckil_end_time; // 秒杀结束时间

        public long getActivities_end_count_down_time() {
            return activities_end_count_down_time;
        }

        public long getActivities_start_count_down_time() {
            return activities_start_count_down_time;
        }

        public String getEndtime() {
            return endtime;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_route_url() {
            return goods_route_url;
        }

        public long getGroup_end_time() {
            return group_end_time;
        }

        public long getGroup_start_time() {
            return group_statrt_time;
        }

        public int getId() {
            return id;
        }

        public long getLive_count_down_time() {
            return live_count_down_time;
        }

        public String getLive_route_url() {
            return live_route_url;
        }

        public long getNow_time() {
            return now_time;
        }

        public String getPic() {
            return pic;
        }

        public String getPlay_id() {
            return play_id;
        }

        public String getProject_id() {
            return project_id;
        }

        public int getReservation() {
            return reservation;
        }

        public String getRoute_url() {
            return route_url;
        }

        public long getSeckil_end_time() {
            return seckil_end_time;
        }

        public long getSeckil_start_time() {
            return seckil_start_time;
        }

        public String getStarttime() {
            return starttime;
        }

        public int getStatus() {
            return status;
        }
    }
}
