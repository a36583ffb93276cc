package com.belrefen.index.model;

/**
 * One row of a ranking list: who, their avatar, their place (-1 when not ranked) and the ranked
 * value (seconds of study time, or a count of sign-ins).
 */
public class RankItem {

	private String avatar;
	private String nickname;
	private int ranking;
	private int rankNum;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getRanking() {
		return ranking;
	}

	public void setRanking(int ranking) {
		this.ranking = ranking;
	}

	public int getRankNum() {
		return rankNum;
	}

	public void setRankNum(int rankNum) {
		this.rankNum = rankNum;
	}
}
