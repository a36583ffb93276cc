/*
 * Data model for the learning page's sections. A named LearnBean holds a list of ListEntity
 * sections. Each section can carry its own LeanEntity item list plus optional attached content:
 * ads, paper lists, a teacher, live data and a special column. Nothing here computes or checks
 * values. The @SerializedName annotations show that Gson maps these types, so any field without
 * one binds to the JSON key spelled exactly like the field.
 */
package com.belrefen.learn.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LearnBean {

    /**
     * name is public with no accessor, while list is private behind a getter and setter; Gson
     * fills both the same way through reflection.
     */
    public String name;
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public static class ListEntity {

        /**
         * The acition_ fields bind to JSON keys with that same spelling.
         */
        private String acition_name;
        private int id;
        private String acition_type;
        private String name;
        private String sign;
        private String route_url;
        /**
         * adBeanList, registerPaperBean, learnAssociateTeacherBean, learnLiveBean and
         * specialColumnBean have no SerializedName. Each needs a JSON key matching its field name,
         * or it stays null.
         */
        private List<AdBean> adBeanList;
        /**
         * These are the items of this section, distinct from the outer LearnBean.list of sections.
         */
        private List<LeanEntity> list;
        public LearnRegisterPaperBean registerPaperBean;
        /**
         * The annotation maps the JSON key "paper_list" to mPaperList; without it Gson would look
         * for a key named "mPaperList".
         */
        @SerializedName("paper_list")
        public List<LearnPaperBean> mPaperList;
        private LearnAssociateTeacherBean learnAssociateTeacherBean;
        private LearnLiveBean learnLiveBean;
        /**
         * mServiceId is a primitive int, so an absent "service_id" reads as 0 rather than null.
         */
        @SerializedName("service_id")
        public int mServiceId;

        private LearnSpecialColumnBean specialColumnBean; // 特色专栏

        /**
         * Reads "umeng_key"; LeanEntity gets the same key through a public, unannotated field
         * named umeng_key.
         */
        @SerializedName("umeng_key")
        public String mUmengKey;

        public String getAcition_name() {
            return acition_name;
        }

        public void setAcition_name(String acition_name) {
            this.acition_name = acition_name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getAcition_type() {
            return acition_type;
        }

        public void setAcition_type(String acition_type) {
            this.acition_type = acition_type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRoute_url() {
            return route_url;
        }

        public void setRoute_url(String route_url) {
            this.route_url = route_url;
        }

        public List<AdBean> getAdBeanList() {
            return adBeanList;
        }

        public void setAdBeanList(List<AdBean> adBeanList) {
            this.adBeanList = adBeanList;
        }

        public List<LeanEntity> getList() {
            return list;
        }

        public void setList(List<LeanEntity> list) {
            this.list = list;
        }

        public LearnAssociateTeacherBean getLearnAssociateTeacherBean() {
            return learnAssociateTeacherBean;
        }

        public void setLearnAssociateTeacherBean(LearnAssociateTeacherBean learnAssociateTeacherBean) {
            this.learnAssociateTeacherBean = learnAssociateTeacherBean;
        }

        public LearnLiveBean getLearnLiveBean() {
            return learnLiveBean;
        }

        public void setLearnLiveBean(LearnLiveBean learnLiveBean) {
            this.learnLiveBean = learnLiveBean;
        }

        public LearnSpecialColumnBean getSpecialColumnBean() {
            return specialColumnBean;
        }

        public void setSpecialColumnBean(LearnSpecialColumnBean specialColumnBean) {
            this.specialColumnBean = specialColumnBean;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        /**
         * One item inside a section; its getters and setters pass values through unchanged.
         */
        public static class LeanEntity {

            private int id;
            private String type;
            /**
             * num and count_down_time are long, while start_time, end_time, state and goods_id are
             * int; changing a field's type changes the range of numbers it can hold.
             */
            private long num;
            /**
             * is_check is an int flag with no interpretation in this class.
             */
            private int is_check;
            private String service_type;
            private String route_url;
            private String title;
            private String img_url;
            private String url;
            private String desc;
            /**
             * price is kept as text, so no numeric parsing or formatting happens at this level.
             */
            private String price;
            private long count_down_time;
            private int start_time;
            private int end_time;
            private int state;
            private int goods_id;

            public String umeng_key;

            public int getGoods_id() {
                return goods_id;
            }

            public void setGoods_id(int goods_id) {
                this.goods_id = goods_id;
            }

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }

            public long getCount_down_time() {
                return count_down_time;
            }

            public void setCount_down_time(long count_down_time) {
                this.count_down_time = count_down_time;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public int getStart_time() {
                return start_time;
            }

            public void setStart_time(int start_time) {
                this.start_time = start_time;
            }

            public int getEnd_time() {
                return end_time;
            }

            public void setEnd_time(int end_time) {
                this.end_time = end_time;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public long getNum() {
                return num;
            }

            public void setNum(long num) {
                this.num = num;
            }

            public int getIs_check() {
                return is_check;
            }

            public void setIs_check(int is_check) {
                this.is_check = is_check;
            }

            public String getService_type() {
                return service_type;
            }

            public void setService_type(String service_type) {
                this.service_type = service_type;
            }

            public String getRoute_url() {
                return route_url;
            }

            public void setRoute_url(String route_url) {
                this.route_url = route_url;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

    }
}
