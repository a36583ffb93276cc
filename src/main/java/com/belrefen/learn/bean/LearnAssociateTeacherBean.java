/*
 * Holds one associate teacher record, which LearnBean.ListEntity stores in its
 * learnAssociateTeacherBean field. Every field is private with a plain getter and setter; nothing
 * validates, converts or derives a value.
 */
package com.belrefen.learn.bean;

public class LearnAssociateTeacherBean {

    /**
     * The primitive fields (id, crm_id, regdate, modifydate, status) default to 0 when never set,
     * while the string fields default to null.
     */
    private int id;
    private int crm_id;
    private String name;
    private String account;
    private String avatar;
    private String open_id;
    private String weixin_code;
    private String qcode;
    /**
     * regdate and modifydate are longs, whereas created_at and updated_at are strings; no method
     * here converts between the two forms.
     */
    private long regdate;
    private long modifydate;
    /**
     * status is a bare int; this class defines no named states.
     */
    private int status;
    private String summary;
    private String created_at;
    private String updated_at;

    public String getAccount() {
        return account;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getCrm_id() {
        return crm_id;
    }

    public int getId() {
        return id;
    }

    public long getModifydate() {
        return modifydate;
    }

    public String getName() {
        return name;
    }

    public String getOpen_id() {
        return open_id;
    }

    public String getQcode() {
        return qcode;
    }

    public long getRegdate() {
        return regdate;
    }

    public int getStatus() {
        return status;
    }

    public String getSummary() {
        return summary;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getWeixin_code() {
        return weixin_code;
    }

    /**
     * Setters assign directly, so null or empty strings are stored as given and returned unchanged
     * by the getters.
     */
    public void setAccount(String account) {
        this.account = account;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setCrm_id(int crm_id) {
        this.crm_id = crm_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setModifydate(long modifydate) {
        this.modifydate = modifydate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public void setQcode(String qcode) {
        this.qcode = qcode;
    }

    public void setRegdate(long regdate) {
        this.regdate = regdate;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setWeixin_code(String weixin_code) {
        this.weixin_code = weixin_code;
    }
}
