package com.tj.whb.bean;

/**
 * Response holder with status, message and one WalletData payload.
 */
public class Wallet {
	private String status;
	private String message;
	private WalletData data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public WalletData getData() {
		return data;
	}
}
