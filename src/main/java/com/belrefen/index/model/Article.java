/*
 * Plain data holder for one article, filled by BdInfoTask. List results set the title, litpic,
 * bdId and description. Detail results set the arcurl, title, litpic and description, with the
 * detail text in description.
 */
package com.belrefen.index.model;

public class Article {
	
	private String title;				//新闻标题
	private String litpic;				//新闻头图
	private String bdId;				//线索id
	private String description;			//详情
	private String arcurl;				//URL
	
	public Article() {
		super();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLitpic() {
		return litpic;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public String getBdId() {
		return bdId;
	}

	public void setBdId(String bdId) {
		this.bdId = bdId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getArcurl() {
		return arcurl;
	}

	public void setArcurl(String arcurl) {
		this.arcurl = arcurl;
	}

	@Override
	public String toString() {
		return "";
	}
	
}
