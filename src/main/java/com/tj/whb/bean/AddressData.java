/*
 * One delivery address: id, consignee, mobile, province, city, street address, postcode and a
 * default flag. All are kept as strings and can only be read through getters.
 */
package com.tj.whb.bean;

public class AddressData {
	private String address_id;
	private String consignee;
	private String mobile;
	private String province;
	private String city;
	private String address;
	private String zipcode;
	private String is_default;

	public String getAddress_id() {
		return address_id;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getMobile() {
		return mobile;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}

	public String getZipcode() {
		return zipcode;
	}

	public String getIs_default() {
		return is_default;
	}
}
