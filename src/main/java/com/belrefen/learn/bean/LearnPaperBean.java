/*
 * Public-field record for one exam paper. Most values, including scores and ids, are strings; only
 * average, bpNum and paper_id are ints, and points_yet_exchange is a boolean.
 */
package com.belrefen.learn.bean;

public class LearnPaperBean {
    public String id;
    public String title;
    public String status;
    public String answer_time;
    public String score;
    public String passscore;
    public int average;
    public String highest_score;
    public String pdid;
    public String subject_id;
    public String isexam;
    public String etype;
    public String num;
    public String student_score;
    public String takes;
    public String student_regdate;
    public String student_modifydate;
    public boolean points_yet_exchange;
    public String source;
    public int bpNum;
    public int paper_id;
    public String service_type;


}
