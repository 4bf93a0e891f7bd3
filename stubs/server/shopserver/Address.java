// Part of the stand-in for the app's shop server: a delivery address of a user.
package shopserver;

public class Address {

	public int address_id;
	public int user_id;
	public String consignee = "";
	public String mobile = "";
	public String province = "";
	public String city = "";
	public String address = "";
	public String zipcode = "";
	/** "1" the user's default address, else "0" */
	public String is_default = "0";
}
