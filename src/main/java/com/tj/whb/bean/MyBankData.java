/*
 * One bank card entry: bank name, bank image and card number next to its cid. Every value is a
 * string with a getter only.
 */
package com.tj.whb.bean;

public class MyBankData {
	private String cid;// 银行卡记录id
	private String bank_name;
	private String bank_img;
	private String cardNo;

	public String getCid() {
		return cid;
	}

	public String getBank_name() {
		return bank_name;
	}

	public String getBank_img() {
		return bank_img;
	}

	public String getCardNo() {
		return cardNo;
	}
}
