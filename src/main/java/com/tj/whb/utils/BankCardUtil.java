/*
 * Checks the digit count and the Luhn checksum of a card number.
 */
package com.tj.whb.utils;

/**
 * 银行卡号校验
 */
public class BankCardUtil {

	/**
	 * 16到19位数字，末位是Luhn校验位
	 */
	public static boolean checkBankCard(String cardNo) {
		if (cardNo == null || !cardNo.matches("\\d{16,19}")) {
			return false;
		}
		int sum = 0;
		for (int i = cardNo.length() - 1, k = 0; i >= 0; i--, k++) {
			int d = cardNo.charAt(i) - '0';
			if (k % 2 == 1) {
				// Doubling and then subtracting 9 adds the two digits: 7 becomes 14, then 5.
				d = d * 2 > 9 ? d * 2 - 9 : d * 2;
			}
			sum += d;
		}
		return sum % 10 == 0;
	}
}
