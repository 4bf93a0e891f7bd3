/*
 * Holds wallet figures as strings: the balance, the already_mentioned and not_mention amounts, and
 * whb_income. It has plain getters and setters with no conversion, so callers must parse the
 * values before doing arithmetic.
 */
package com.tj.whb.bean;

public class WalletData {

	private String user_money;//     "user_money": "0.00",//钱包金额
	private String already_mentioned;//     "already_mentioned": "1197411",//已提成
	private String not_mention;//     "not_mention": "502.00",//未提成
	private String whb_income; //    "whb_income": "952.00",//维护保有量
	public String getUser_money() {
		return user_money;
	}
	public void setUser_money(String user_money) {
		this.user_money = user_money;
	}
	public String getAlready_mentioned() {
		return already_mentioned;
	}
	public void setAlready_mentioned(String already_mentioned) {
		this.already_mentioned = already_mentioned;
	}
	public String getNot_mention() {
		return not_mention;
	}
	public void setNot_mention(String not_mention) {
		this.not_mention = not_mention;
	}
	public String getWhb_income() {
		return whb_income;
	}
	public void setWhb_income(String whb_income) {
		this.whb_income = whb_income;
	}
}
