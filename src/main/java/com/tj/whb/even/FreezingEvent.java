/*
 * Event with no fields; its type alone is the signal to receivers.
 */
package com.tj.whb.even;

/*
 * 员工冻结、解冻后刷新员工列表的事件
 */
public class FreezingEvent {

	public FreezingEvent() {
	}
}
