/*
 * Pairs the list of selected BalanceInfo items with one BuyNowTotal summary.
 */
package com.tj.whb.bean;

import java.util.List;

public class BalanceData {
	private List<BalanceInfo> SelectedCommodities;
	private BuyNowTotal total;
	
	public List<BalanceInfo> getSelectedCommodities() {
		return SelectedCommodities;
	}
	public void setSelectedCommodities(List<BalanceInfo> selectedCommodities) {
		// Assigns without this. because the field name starts with a capital letter and so differs
		// from the parameter.
		SelectedCommodities = selectedCommodities;
	}
	public BuyNowTotal getTotal() {
		return total;
	}
	public void setTotal(BuyNowTotal total) {
		this.total = total;
	}

	
}
