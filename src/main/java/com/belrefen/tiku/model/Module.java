package com.belrefen.tiku.model;

/**
 * A question-bank module (a top-level category) that a free-combo paper can be built from.
 */
public class Module {

	private int icid;
	private String title;

	public Module(int icid, String title) {
		this.icid = icid;
		this.title = title;
	}

	public int getIcid() {
		return icid;
	}

	public String getTitle() {
		return title;
	}
}
