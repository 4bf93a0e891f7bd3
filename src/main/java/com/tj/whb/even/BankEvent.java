/*
 * Event that carries a bank's name and id. Both are fixed in the constructor and read through
 * getters.
 */
package com.tj.whb.even;

/*
 * 选择银行事件
 */
public class BankEvent {
	private String name;
	private String id;

	public BankEvent(String name, String id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}
}
