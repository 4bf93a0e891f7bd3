/*
 * One bank choice with a bank id, a name and an image, all kept as strings.
 */
package com.tj.whb.bean;

public class SelectBankData {
	private String bank_id;
	private String bank_name;
	private String bank_img;

	public String getBank_id() {
		return bank_id;
	}

	public String getBank_name() {
		return bank_name;
	}

	public String getBank_img() {
		return bank_img;
	}
}
