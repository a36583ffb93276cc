/*
 * Holds a list of ListEntity records, each with its own fields, an optional DetailEntity and a
 * public mTodayTask slot; there is no logic beyond getters and setters. ListEntity is a static
 * nested class and can be created on its own. DetailEntity is a non-static inner class of
 * ListEntity, so each instance needs a ListEntity to exist. Several names appear at both levels
 * with different Java types, so values read from the two levels must be converted before they are
 * compared.
 */
package com.belrefen.bean;

import com.belrefen.entrance.model.TodayPaper;

import java.util.List;

public class TodayTaskHistoryBean {
    /**
     * Null until setList is called; the getter returns the stored list itself, so callers share
     * it.
     */
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    /**
     * Static, so new TodayTaskHistoryBean.ListEntity() works without an outer instance, unlike
     * DetailEntity below.
     */
    public static class ListEntity {

        private String created_at;
        /**
         * May be null; callers must check it before reading any detail fields.
         */
        private DetailEntity detail;
        private String id;
        private String modifydate;
        /**
         * An int here but a String in DetailEntity; to compare the two, one side must be
         * converted, for example String.valueOf(paper_data_id).equals(detail.getPaper_data_id()).
         */
        private int paper_data_id;
        private String paper_data_log_id;
        private String regdate;
        /**
         * An int here but a String in DetailEntity, so an int 1 and a String "1" are different
         * values to equals and need conversion before they are compared.
         */
        private int status;
        private String student_id;
        private String subject_id;
        private String title;
        private String today;
        private String updated_at;

        /**
         * Public and outside the getter and setter pairs; no method in this class ever assigns it,
         * so it is null unless a caller stores a TodayPaper.
         */
        public TodayPaper mTodayTask;

        public String getCreated_at() {
            return created_at;
        }

        public DetailEntity getDetail() {
            return detail;
        }

        public String getId() {
            return id;
        }

        public String getModifydate() {
            return modifydate;
        }

        public int getPaper_data_id() {
            return paper_data_id;
        }

        public String getPaper_data_log_id() {
            return paper_data_log_id;
        }

        public String getRegdate() {
            return regdate;
        }

        public int getStatus() {
            return status;
        }

        public String getStudent_id() {
            return student_id;
        }

        public String getSubject_id() {
            return subject_id;
        }

        public String getTitle() {
            return title;
        }

        public String getToday() {
            return today;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setDetail(DetailEntity detail) {
            this.detail = detail;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setModifydate(String modifydate) {
            this.modifydate = modifydate;
        }

        public void setPaper_data_id(int paper_data_id) {
            this.paper_data_id = paper_data_id;
        }

        public void setPaper_data_log_id(String paper_data_log_id) {
            this.paper_data_log_id = paper_data_log_id;
        }

        public void setRegdate(String regdate) {
            this.regdate = regdate;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStudent_id(String student_id) {
            this.student_id = student_id;
        }

        public void setSubject_id(String subject_id) {
            this.subject_id = subject_id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setToday(String today) {
            this.today = today;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        /**
         * Non-static inner class of ListEntity; creating one needs a ListEntity instance, as in
         * entry.new DetailEntity().
         */
        public class DetailEntity {
            private String answered;
            /**
             * correct and totalnum are ints, while wrongnum, score and answered are Strings;
             * combining them needs parsing, and Integer.parseInt throws NumberFormatException on
             * non-numeric text such as an empty string.
             */
            private int correct;
            /**
             * isfree and isshare are kept as Strings with no fixed set of accepted values.
             */
            private String isfree;
            private String isshare;
            private String modifydate;
            private String paper_data_id;
            private String paper_data_log_id;
            private String regdate;
            private String score;
            private String status;
            private String student_id;
            private String takes;
            /**
             * takes and times are Strings held exactly as given; nothing here parses them.
             */
            private String times;
            private String title;
            private int totalnum;
            private String type;
            /**
             * Free text, stored and returned without change.
             */
            private String why_can_do;
            /**
             * Held as text even though correct is an int; for example, correct 3 and wrongnum "2"
             * only add up to 5 after Integer.parseInt("2").
             */
            private String wrongnum;

            public String getAnswered() {
                return answered;
            }

            public int getCorrect() {
                return correct;
            }

            public String getIsfree() {
                return isfree;
            }

            public String getIsshare() {
                return isshare;
            }

            public String getModifydate() {
                return modifydate;
            }

            public String getPaper_data_id() {
                return paper_data_id;
            }

            public String getPaper_data_log_id() {
                return paper_data_log_id;
            }

            public String getRegdate() {
                return regdate;
            }

            public String getScore() {
                return score;
            }

            public String getStatus() {
                return status;
            }

            public String getStudent_id() {
                return student_id;
            }

            public String getTakes() {
                return takes;
            }

            public String getTimes() {
                return times;
            }

            public String getTitle() {
                return title;
            }

            public int getTotalnum() {
                return totalnum;
            }

            public String getType() {
                return type;
            }

            public String getWhy_can_do() {
                return why_can_do;
            }

            public String getWrongnum() {
                return wrongnum;
            }

            public void setAnswered(String answered) {
                this.answered = answered;
            }

            public void setCorrect(int correct) {
                this.correct = correct;
            }

            public void setIsfree(String isfree) {
                this.isfree = isfree;
            }

            public void setIsshare(String isshare) {
                this.isshare = isshare;
            }

            public void setModifydate(String modifydate) {
                this.modifydate = modifydate;
            }

            public void setPaper_data_id(String paper_data_id) {
                this.paper_data_id = paper_data_id;
            }

            public void setPaper_data_log_id(String paper_data_log_id) {
                this.paper_data_log_id = paper_data_log_id;
            }

            public void setRegdate(String regdate) {
                this.regdate = regdate;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setStudent_id(String student_id) {
                this.student_id = student_id;
            }

            public void setTakes(String takes) {
                this.takes = takes;
            }

            public void setTimes(String times) {
                this.times = times;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setTotalnum(int totalnum) {
                this.totalnum = totalnum;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setWhy_can_do(String why_can_do) {
                this.why_can_do = why_can_do;
            }

            public void setWrongnum(String wrongnum) {
                this.wrongnum = wrongnum;
            }
        }
    }
}
