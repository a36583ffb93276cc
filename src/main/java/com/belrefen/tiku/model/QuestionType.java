package com.belrefen.tiku.model;

/**
 * A question type with the number of the student's items of that type (wrong, favourite or
 * noted questions), from "item_type_num".
 */
public class QuestionType {

	private String name;
	private String num;
	private int type;

	public QuestionType(String name, String num, int type) {
		this.name = name;
		this.num = num;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getNum() {
		return num;
	}

	public int getType() {
		return type;
	}
}
