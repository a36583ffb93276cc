/*
 * Describes one page of notification messages: a total count, paging values and a list of ListBean
 * entries, each with id, picture, link, texts, a read flag and an update time. Fields are private
 * with plain getters and setters, and their names match the keys in the sample below.
 */
package com.belrefen.bean;

import java.util.List;

/**
 * @des 消息通知
 */
public class MessageNotificationBean {

  /**
   * all_num : 5
   * page : 1
   * all_page : 5
   * limit : 1
   * list : [{"id":3588123,"pic":"","url":"","ret_content":"系统通知消息。","is_read":0,"updated_time":1572331593,"content":"第一个推送消息"}]
   */

  private int all_num;
  private int page;
  /**
   * The sample's values fit all_page = all_num / limit rounded up (5 / 1 = 5); nothing here
   * computes or checks that.
   */
  private int all_page;
  private int limit;
  /**
   * Null until setList stores one; getList returns that same reference, not a copy.
   */
  private List<ListBean> list;

  public int getAll_num() {
    return all_num;
  }

  public void setAll_num(int all_num) {
    this.all_num = all_num;
  }

  public int getPage() {
    return page;
  }

  public void setPage(int page) {
    this.page = page;
  }

  public int getAll_page() {
    return all_page;
  }

  public void setAll_page(int all_page) {
    this.all_page = all_page;
  }

  public int getLimit() {
    return limit;
  }

  public void setLimit(int limit) {
    this.limit = limit;
  }

  public List<ListBean> getList() {
    return list;
  }

  public void setList(List<ListBean> list) {
    this.list = list;
  }

  /**
   * Static nested class, so it can be created without an outer MessageNotificationBean instance.
   */
  public static class ListBean {
    /**
     * id : 3588123
     * pic :
     * url :
     * ret_content : 系统通知消息。
     * is_read : 0
     * updated_time : 1572331593
     * content : 第一个推送消息
     */

    private int id;
    private String pic;
    private String url;
    private String ret_content;
    /**
     * An int flag, 0 in the sample; callers compare the number directly.
     */
    private int is_read;
    /**
     * A string though the sample shows digits, so parse it before any time arithmetic.
     */
    private String updated_time;
    private String content;

    public int getId() {
      return id;
    }

    public void setId(int id) {
      this.id = id;
    }

    public String getPic() {
      return pic;
    }

    public void setPic(String pic) {
      this.pic = pic;
    }

    public String getUrl() {
      return url;
    }

    public void setUrl(String url) {
      this.url = url;
    }

    public String getRet_content() {
      return ret_content;
    }

    public void setRet_content(String ret_content) {
      this.ret_content = ret_content;
    }

    public int getIs_read() {
      return is_read;
    }

    public void setIs_read(int is_read) {
      this.is_read = is_read;
    }

    public String getUpdated_time() {
      return updated_time;
    }

    public void setUpdated_time(String updated_time) {
      this.updated_time = updated_time;
    }

    public String getContent() {
      return content;
    }

    public void setContent(String content) {
      this.content = content;
    }
  }
}
