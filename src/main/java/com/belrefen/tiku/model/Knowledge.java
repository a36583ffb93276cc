package com.belrefen.tiku.model;

/**
 * 知识点专项: a knowledge point with how many of its questions are done out of all of them.
 */
public class Knowledge {

	public static class Point {

		private String title;
		private int count;
		private int total;

		public Point(String title, int count, int total) {
			this.title = title;
			this.count = count;
			this.total = total;
		}

		public String getTitle() {
			return title;
		}

		public int getCount() {
			return count;
		}

		public int getTotal() {
			return total;
		}
	}
}
