/*
 * Holds three menu lists (bottom, main and study) whose entries share one string-only layout of
 * ordering, date, login, icon and link values. The outer class only stores and returns list
 * references; the three inner classes have identical fields but are separate types with no common
 * parent, so each list stays bound to its own entry class. Every value stays raw text, leaving
 * parsing, filtering and ordering to callers.
 */
package com.belrefen.bean;

import java.util.List;

public class HomeNewMenu {

  /**
   * Null until setBottom_menu stores a list; nothing here creates an empty one, so callers must
   * check for null before iterating.
   */
  private List<BottomMenuEntity> bottom_menu;
  /**
   * Same null default as bottom_menu, for the main menu entries.
   */
  private List<MenuEntity> menu;
  /**
   * Same null default, for the study menu entries.
   */
  private List<StudyMenuEntity> study_menu;

  /**
   * Returns the stored list itself, not a copy, so items a caller adds or removes change this
   * object too.
   */
  public List<BottomMenuEntity> getBottom_menu() {
    return bottom_menu;
  }

  /**
   * Keeps the caller's list reference; passing null empties the slot again.
   */
  public void setBottom_menu(List<BottomMenuEntity> bottom_menu) {
    this.bottom_menu = bottom_menu;
  }

  /**
   * Returns the same list instance on each call, so sorting it in place reorders the menu held
   * here.
   */
  public List<MenuEntity> getMenu() {
    return menu;
  }

  public void setMenu(List<MenuEntity> menu) {
    this.menu = menu;
  }

  public List<StudyMenuEntity> getStudy_menu() {
    return study_menu;
  }

  /**
   * Stores the reference as given; later changes the caller makes to that list show up through
   * getStudy_menu.
   */
  public void setStudy_menu(List<StudyMenuEntity> study_menu) {
    this.study_menu = study_menu;
  }

  /**
   * Non-static inner class, so code that builds one directly needs an enclosing instance, as in
   * home.new BottomMenuEntity(); the comment below shows one sample entry.
   */
  public class BottomMenuEntity {
    /**
     * order : 1
     * type : 0
     * project_id : 6
     * start_date : 0
     * end_date : 0
     * id : 4286337
     * need_login : 0
     * pic_url :
     * icon_name : 在学
     * icon_key :
     * umeng_key : app_study_alistudy_dk
     * icon_menu : 20
     * icon_selected : 19
     * open_url :
     * icon_priority : 10
     * created_time : 1568190551
     * updated_time : 1568190551
     */

    private String order;
    /**
     * Text, not a number; the sample holds "0", so checks must be written as "0".equals(getType())
     * rather than against an int.
     */
    private String type;
    /**
     * Compared as text, so "06" and "6" count as different project ids.
     */
    private String project_id;
    /**
     * Start and end dates are strings ("0" in the sample); any range check must parse both with
     * Long.parseLong first, and an empty string would throw there.
     */
    private String start_date;
    private String end_date;
    private String id;
    /**
     * Login requirement as text, "0" in the sample; an int comparison needs Integer.parseInt,
     * which throws on null or empty input.
     */
    private String need_login;
    /**
     * Empty in the sample, so a null check alone does not prove there is a picture to load.
     */
    private String pic_url;
    private String icon_name;
    private String icon_key;
    private String umeng_key;
    /**
     * icon_menu and icon_selected are separate strings, 20 and 19 in the sample, and nothing here
     * links one to the other.
     */
    private String icon_menu;
    private String icon_selected;
    /**
     * May be empty, as in the sample; test length as well as null before treating it as an
     * address.
     */
    private String open_url;
    /**
     * Priority as text ("10" in the sample); compared as strings "10" sorts before "9", so parse
     * before ranking.
     */
    private String icon_priority;
    /**
     * Created and updated times are strings holding digits in the sample; arithmetic on them needs
     * parsing first.
     */
    private String created_time;
    private String updated_time;

    /**
     * Returns order as text; sorting entries by this value as strings puts "10" before "2", so use
     * Integer.parseInt when display order matters.
     */
    public String getOrder() {
      return order;
    }

    public void setOrder(String order) {
      this.order = order;
    }

    /**
     * Returns the raw type text, or null if it was never set.
     */
    public String getType() {
      return type;
    }

    public void setType(String type) {
      this.type = type;
    }

    public String getProject_id() {
      return project_id;
    }

    public void setProject_id(String project_id) {
      this.project_id = project_id;
    }

    public String getStart_date() {
      return start_date;
    }

    public void setStart_date(String start_date) {
      this.start_date = start_date;
    }

    public String getEnd_date() {
      return end_date;
    }

    public void setEnd_date(String end_date) {
      this.end_date = end_date;
    }

    public String getId() {
      return id;
    }

    public void setId(String id) {
      this.id = id;
    }

    /**
     * Returns text such as "0", not a boolean; a caller deciding whether to require login must
     * compare the string itself.
     */
    public String getNeed_login() {
      return need_login;
    }

    public void setNeed_login(String need_login) {
      this.need_login = need_login;
    }

    public String getPic_url() {
      return pic_url;
    }

    public void setPic_url(String pic_url) {
      this.pic_url = pic_url;
    }

    public String getIcon_name() {
      return icon_name;
    }

    public void setIcon_name(String icon_name) {
      this.icon_name = icon_name;
    }

    public String getIcon_key() {
      return icon_key;
    }

    public void setIcon_key(String icon_key) {
      this.icon_key = icon_key;
    }

    public String getUmeng_key() {
      return umeng_key;
    }

    public void setUmeng_key(String umeng_key) {
      this.umeng_key = umeng_key;
    }

    public String getIcon_menu() {
      return icon_menu;
    }

    public void setIcon_menu(String icon_menu) {
      this.icon_menu = icon_menu;
    }

    public String getIcon_selected() {
      return icon_selected;
    }

    public void setIcon_selected(String icon_selected) {
      this.icon_selected = icon_selected;
    }

    /**
     * Returns the link unchanged; it may be null or empty.
     */
    public String getOpen_url() {
      return open_url;
    }

    public void setOpen_url(String open_url) {
      this.open_url = open_url;
    }

    public String getIcon_priority() {
      return icon_priority;
    }

    public void setIcon_priority(String icon_priority) {
      this.icon_priority = icon_priority;
    }

    public String getCreated_time() {
      return created_time;
    }

    public void setCreated_time(String created_time) {
      this.created_time = created_time;
    }

    public String getUpdated_time() {
      return updated_time;
    }

    public void setUpdated_time(String updated_time) {
      this.updated_time = updated_time;
    }
  }

  /**
   * Same seventeen fields and accessors as BottomMenuEntity, but a separate class with no shared
   * parent, so a BottomMenuEntity cannot go into the menu list and shared handling must be written
   * per class.
   */
  public class MenuEntity {
    /**
     * order : 1
     * type : 0
     * project_id : 6
     * start_date : 0
     * end_date : 0
     * id : 4184174
     * need_login : 0
     * pic_url :
     * icon_name : 首页
     * icon_key :
     * umeng_key : app_main_index_dk
     * icon_menu : 3
     * icon_selected : 4
     * open_url :
     * icon_priority : 10
     * created_time : 1567501437
     * updated_time : 1567501437
     */

    private String order;
    private String type;
    private String project_id;
    private String start_date;
    private String end_date;
    /**
     * Id held as text ("4184174" in the sample), so equality must use equals, not ==.
     */
    private String id;
    private String need_login;
    private String pic_url;
    /**
     * Display name as text; the getter returns it unchanged, null if never set.
     */
    private String icon_name;
    private String icon_key;
    private String umeng_key;
    private String icon_menu;
    private String icon_selected;
    private String open_url;
    /**
     * Same text-ordering caveat as order: parse before ranking.
     */
    private String icon_priority;
    private String created_time;
    private String updated_time;

    /**
     * Returns order unparsed; an empty or non-numeric value makes Integer.parseInt throw, so guard
     * before converting.
     */
    public String getOrder() {
      return order;
    }

    public void setOrder(String order) {
      this.order = order;
    }

    public String getType() {
      return type;
    }

    public void setType(String type) {
      this.type = type;
    }

    public String getProject_id() {
      return project_id;
    }

    public void setProject_id(String project_id) {
      this.project_id = project_id;
    }

    /**
     * Returns the start date as stored; "0" in the sample, so a caller comparing dates must decide
     * how a parsed 0 is treated.
     */
    public String getStart_date() {
      return start_date;
    }

    public void setStart_date(String start_date) {
      this.start_date = start_date;
    }

    public String getEnd_date() {
      return end_date;
    }

    public void setEnd_date(String end_date) {
      this.end_date = end_date;
    }

    public String getId() {
      return id;
    }

    public void setId(String id) {
      this.id = id;
    }

    public String getNeed_login() {
      return need_login;
    }

    public void setNeed_login(String need_login) {
      this.need_login = need_login;
    }

    public String getPic_url() {
      return pic_url;
    }

    public void setPic_url(String pic_url) {
      this.pic_url = pic_url;
    }

    public String getIcon_name() {
      return icon_name;
    }

    public void setIcon_name(String icon_name) {
      this.icon_name = icon_name;
    }

    public String getIcon_key() {
      return icon_key;
    }

    public void setIcon_key(String icon_key) {
      this.icon_key = icon_key;
    }

    public String getUmeng_key() {
      return umeng_key;
    }

    public void setUmeng_key(String umeng_key) {
      this.umeng_key = umeng_key;
    }

    public String getIcon_menu() {
      return icon_menu;
    }

    public void setIcon_menu(String icon_menu) {
      this.icon_menu = icon_menu;
    }

    public String getIcon_selected() {
      return icon_selected;
    }

    public void setIcon_selected(String icon_selected) {
      this.icon_selected = icon_selected;
    }

    /**
     * May return an empty string, as in the sample.
     */
    public String getOpen_url() {
      return open_url;
    }

    public void setOpen_url(String open_url) {
      this.open_url = open_url;
    }

    public String getIcon_priority() {
      return icon_priority;
    }

    public void setIcon_priority(String icon_priority) {
      this.icon_priority = icon_priority;
    }

    public String getCreated_time() {
      return created_time;
    }

    public void setCreated_time(String created_time) {
      this.created_time = created_time;
    }

    public String getUpdated_time() {
      return updated_time;
    }

    public void setUpdated_time(String updated_time) {
      this.updated_time = updated_time;
    }
  }

  /**
   * Third copy of the same field layout, holding the entries of study_menu; like the other two it
   * is a non-static inner class and needs an enclosing HomeNewMenu to be constructed directly.
   */
  public class StudyMenuEntity {
    /**
     * order : 1
     * type : 0
     * project_id : 6
     * start_date : 0
     * end_date : 0
     * id : 4184165
     * need_login : 0
     * pic_url :
     * icon_name : 在学
     * icon_key :
     * umeng_key : app_main_study_c_dk
     * icon_menu : 7
     * icon_selected : 8
     * open_url :
     * icon_priority : 10
     * created_time : 1567501437
     * updated_time : 1567501437
     */

    private String order;
    private String type;
    private String project_id;
    private String start_date;
    private String end_date;
    /**
     * Id as text; comparing two entries' ids with == checks identity, not content, so use equals.
     */
    private String id;
    private String need_login;
    private String pic_url;
    private String icon_name;
    private String icon_key;
    private String umeng_key;
    private String icon_menu;
    private String icon_selected;
    private String open_url;
    private String icon_priority;
    private String created_time;
    private String updated_time;

    /**
     * Same rule as the other entity classes: "1" parses to 1, but string sorting puts "10" before
     * "2".
     */
    public String getOrder() {
      return order;
    }

    public void setOrder(String order) {
      this.order = order;
    }

    public String getType() {
      return type;
    }

    public void setType(String type) {
      this.type = type;
    }

    public String getProject_id() {
      return project_id;
    }

    public void setProject_id(String project_id) {
      this.project_id = project_id;
    }

    public String getStart_date() {
      return start_date;
    }

    public void setStart_date(String start_date) {
      this.start_date = start_date;
    }

    public String getEnd_date() {
      return end_date;
    }

    public void setEnd_date(String end_date) {
      this.end_date = end_date;
    }

    public String getId() {
      return id;
    }

    public void setId(String id) {
      this.id = id;
    }

    public String getNeed_login() {
      return need_login;
    }

    public void setNeed_login(String need_login) {
      this.need_login = need_login;
    }

    public String getPic_url() {
      return pic_url;
    }

    public void setPic_url(String pic_url) {
      this.pic_url = pic_url;
    }

    public String getIcon_name() {
      return icon_name;
    }

    public void setIcon_name(String icon_name) {
      this.icon_name = icon_name;
    }

    public String getIcon_key() {
      return icon_key;
    }

    public void setIcon_key(String icon_key) {
      this.icon_key = icon_key;
    }

    public String getUmeng_key() {
      return umeng_key;
    }

    public void setUmeng_key(String umeng_key) {
      this.umeng_key = umeng_key;
    }

    public String getIcon_menu() {
      return icon_menu;
    }

    public void setIcon_menu(String icon_menu) {
      this.icon_menu = icon_menu;
    }

    public String getIcon_selected() {
      return icon_selected;
    }

    public void setIcon_selected(String icon_selected) {
      this.icon_selected = icon_selected;
    }

    public String getOpen_url() {
      return open_url;
    }

    public void setOpen_url(String open_url) {
      this.open_url = open_url;
    }

    public String getIcon_priority() {
      return icon_priority;
    }

    public void setIcon_priority(String icon_priority) {
      this.icon_priority = icon_priority;
    }

    public String getCreated_time() {
      return created_time;
    }

    /**
     * Stores the time text as given, with no check that it holds digits.
     */
    public void setCreated_time(String created_time) {
      this.created_time = created_time;
    }

    public String getUpdated_time() {
      return updated_time;
    }

    public void setUpdated_time(String updated_time) {
      this.updated_time = updated_time;
    }
  }
}
