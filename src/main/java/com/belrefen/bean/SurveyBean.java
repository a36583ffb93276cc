/*
 * Holds one survey as a tree of mutable fields with plain getters and setters and no other logic.
 * A SurveyBean wraps one ListEntity, which carries a log id, one Paper_infoEntity and a list of
 * Item_infoEntity entries, and each of those entries holds its own list of OptionEntity entries.
 * Every nested type is a non-static inner class, so each instance is bound to an instance of the
 * type that encloses it. Setters store the given references as they are, and getters return those
 * same references, so lists read from here can be changed in place by callers.
 */
package com.belrefen.bean;

import java.util.List;

public class SurveyBean {
    /**
     * Starts as null; getList returns whatever reference was last stored, with no copy.
     */
    private ListEntity list;
    /**
     * Read only through getValue; no method in this class assigns it, so it reads null unless set
     * by other means.
     */
    private String value;

    public ListEntity getList() {
        return list;
    }

    public String getValue() {
        return value;
    }

    public void setList(ListEntity list) {
        this.list = list;
    }

    /**
     * Non-static inner class: creating one in code needs an enclosing SurveyBean, as in survey.new
     * ListEntity(), and the instance keeps a hidden reference to that SurveyBean. Its own inner
     * types Item_infoEntity and Paper_infoEntity follow the same rule and need a ListEntity to be
     * created.
     */
    public class ListEntity {
        /**
         * May be null or empty; iterating a null value throws NullPointerException, so callers
         * must check both cases.
         */
        private List<Item_infoEntity> item_info;
        /**
         * Primitive int, so it reads 0 when never set, and that can't be told apart from a stored
         * 0.
         */
        private int log_id;
        /**
         * Nothing links this record to the entries in item_info, so its id and each item's
         * paper_id are free to differ.
         */
        private Paper_infoEntity paper_info;

        public List<Item_infoEntity> getItem_info() {
            return item_info;
        }

        public int getLog_id() {
            return log_id;
        }

        public Paper_infoEntity getPaper_info() {
            return paper_info;
        }

        public void setItem_info(List<Item_infoEntity> item_info) {
            this.item_info = item_info;
        }

        public void setLog_id(int log_id) {
            this.log_id = log_id;
        }

        public void setPaper_info(Paper_infoEntity paper_info) {
            this.paper_info = paper_info;
        }

        /**
         * One entry of item_info; creating one directly needs a ListEntity instance, as in
         * listEntity.new Item_infoEntity().
         */
        public class Item_infoEntity {
            private String attribute_key;
            /**
             * created_at and updated_at are kept as raw text with no parsing, while regdate and
             * modifydate below are plain ints; the class never converts between the two forms.
             */
            private String created_at;
            private int id;
            /**
             * is_require and isdel are stored as int rather than boolean, so any int value is
             * accepted, and an unset field reads 0.
             */
            private int is_require;
            private int isdel;
            private int item_id;
            private int modifydate;
            /**
             * Null until setOption is called; the returned list is the stored reference, so
             * changes a caller makes to it also show up here.
             */
            private List<OptionEntity> option;
            /**
             * Not tied to the id of the enclosing ListEntity's Paper_infoEntity; the setter
             * accepts any value.
             */
            private int paper_id;
            private int regdate;
            /**
             * Held only as given; this class never sorts by it, so the order in item_info is the
             * order in which the list was stored.
             */
            private int sortid;
            private String tips;
            private String title;
            private int type;
            private String updated_at;
            /**
             * Kept as a single String whatever type this item has; no check ties its content to
             * the option list.
             */
            private String user_answer;

            public String getAttribute_key() {
                return attribute_key;
            }

            public String getCreated_at() {
                return created_at;
            }

            public int getId() {
                return id;
            }

            public int getIs_require() {
                return is_require;
            }

            public int getIsdel() {
                return isdel;
            }

            public int getItem_id() {
                return item_id;
            }

            public int getModifydate() {
                return modifydate;
            }

            public List<OptionEntity> getOption() {
                return option;
            }

            public int getPaper_id() {
                return paper_id;
            }

            public int getRegdate() {
                return regdate;
            }

            public int getSortid() {
                return sortid;
            }

            public String getTips() {
                return tips;
            }

            public String getTitle() {
                return title;
            }

            public int getType() {
                return type;
            }

            public String getUpdated_at() {
                return updated_at;
            }

            public String getUser_answer() {
                return user_answer;
            }

            public void setAttribute_key(String attribute_key) {
                this.attribute_key = attribute_key;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setIs_require(int is_require) {
                this.is_require = is_require;
            }

            public void setIsdel(int isdel) {
                this.isdel = isdel;
            }

            public void setItem_id(int item_id) {
                this.item_id = item_id;
            }

            public void setModifydate(int modifydate) {
                this.modifydate = modifydate;
            }

            public void setOption(List<OptionEntity> option) {
                this.option = option;
            }

            public void setPaper_id(int paper_id) {
                this.paper_id = paper_id;
            }

            public void setRegdate(int regdate) {
                this.regdate = regdate;
            }

            public void setSortid(int sortid) {
                this.sortid = sortid;
            }

            public void setTips(String tips) {
                this.tips = tips;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setUpdated_at(String updated_at) {
                this.updated_at = updated_at;
            }

            public void setUser_answer(String user_answer) {
                this.user_answer = user_answer;
            }

            /**
             * Inner class of Item_infoEntity, three levels below SurveyBean, so creating one needs
             * an item instance, as in item.new OptionEntity().
             */
            public class OptionEntity {
                private String created_at;
                private int id;
                /**
                 * item_id and paper_id repeat ids also held by the enclosing Item_infoEntity; the
                 * setters do not compare them, so the two copies can disagree.
                 */
                private int item_id;
                private String item_option;
                private int option_id;
                private int paper_id;
                /**
                 * With a wildcard element type, elements come back as Object and nothing but null
                 * can be added through this reference, so callers must cast each element to the
                 * type they expect.
                 */
                private List<?> relation_item_id;
                /**
                 * select_type, sortid and tag_id are ints stored without any range check; unset
                 * ones read 0.
                 */
                private int select_type;
                private int sortid;
                private int tag_id;
                private String updated_at;

                public String getCreated_at() {
                    return created_at;
                }

                public int getId() {
                    return id;
                }

                public int getItem_id() {
                    return item_id;
                }

                public String getItem_option() {
                    return item_option;
                }

                public int getOption_id() {
                    return option_id;
                }

                public int getPaper_id() {
                    return paper_id;
                }

                public List<?> getRelation_item_id() {
                    return relation_item_id;
                }

                public int getSelect_type() {
                    return select_type;
                }

                public int getSortid() {
                    return sortid;
                }

                public int getTag_id() {
                    return tag_id;
                }

                public String getUpdated_at() {
                    return updated_at;
                }

                public void setCreated_at(String created_at) {
                    this.created_at = created_at;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public void setItem_id(int item_id) {
                    this.item_id = item_id;
                }

                public void setItem_option(String item_option) {
                    this.item_option = item_option;
                }

                public void setOption_id(int option_id) {
                    this.option_id = option_id;
                }

                public void setPaper_id(int paper_id) {
                    this.paper_id = paper_id;
                }

                public void setRelation_item_id(List<?> relation_item_id) {
                    this.relation_item_id = relation_item_id;
                }

                public void setSelect_type(int select_type) {
                    this.select_type = select_type;
                }

                public void setSortid(int sortid) {
                    this.sortid = sortid;
                }

                public void setTag_id(int tag_id) {
                    this.tag_id = tag_id;
                }

                public void setUpdated_at(String updated_at) {
                    this.updated_at = updated_at;
                }
            }
        }

        /**
         * Sibling of Item_infoEntity inside ListEntity; a ListEntity instance is needed to create
         * it, as in listEntity.new Paper_infoEntity().
         */
        public class Paper_infoEntity {
            private String content;
            private String created_at;
            /**
             * An int that reads 0 until set; nothing here keeps it in step with the length of
             * item_info.
             */
            private int donum;
            private int id;
            private int isdel;
            private int modifydate;
            /**
             * qrcode_url and url are stored as plain strings, and nothing checks their format.
             */
            private String qrcode_url;
            private int regdate;
            /**
             * relation_type, source, status and type are int codes accepted without validation; an
             * unset code reads 0.
             */
            private int relation_type;
            private int source;
            private int status;
            private String title;
            private int type;
            private String updated_at;
            private String url;

            public String getContent() {
                return content;
            }

            public String getCreated_at() {
                return created_at;
            }

            public int getDonum() {
                return donum;
            }

            public int getId() {
                return id;
            }

            public int getIsdel() {
                return isdel;
            }

            public int getModifydate() {
                return modifydate;
            }

            public String getQrcode_url() {
                return qrcode_url;
            }

            public int getRegdate() {
                return regdate;
            }

            public int getRelation_type() {
                return relation_type;
            }

            public int getSource() {
                return source;
            }

            public int getStatus() {
                return status;
            }

            public String getTitle() {
                return title;
            }

            public int getType() {
                return type;
            }

            public String getUpdated_at() {
                return updated_at;
            }

            public String getUrl() {
                return url;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }

            public void setDonum(int donum) {
                this.donum = donum;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setIsdel(int isdel) {
                this.isdel = isdel;
            }

            public void setModifydate(int modifydate) {
                this.modifydate = modifydate;
            }

            public void setQrcode_url(String qrcode_url) {
                this.qrcode_url = qrcode_url;
            }

            public void setRegdate(int regdate) {
                this.regdate = regdate;
            }

            public void setRelation_type(int relation_type) {
                this.relation_type = relation_type;
            }

            public void setSource(int source) {
                this.source = source;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setUpdated_at(String updated_at) {
                this.updated_at = updated_at;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
