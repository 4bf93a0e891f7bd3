/*
 * Event that carries a card's image, bank name and card number along with the whole MyBankData
 * record, all fixed at construction. The three strings are passed separately, so they need not
 * match the record's own fields.
 */
package com.tj.whb.even;

import com.tj.whb.bean.MyBankData;

/*
 * 选中银行卡事件
 */
public class SelectedBankEvent {
	private String img;
	private String name;
	private String cardNo;
	private MyBankData bank;

	public SelectedBankEvent(String img, String name, String cardNo, MyBankData bank) {
		this.img = img;
		this.name = name;
		this.cardNo = cardNo;
		this.bank = bank;
	}

	public String getImg() {
		return img;
	}

	public String getName() {
		return name;
	}

	public String getCardNo() {
		return cardNo;
	}

	/** 选中的银行卡记录 */
	public MyBankData getBank() {
		return bank;
	}
}
