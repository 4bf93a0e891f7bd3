// Part of the stand-in for the app's shop server: an order and its bought lines.
package shopserver;

import java.util.ArrayList;
import java.util.List;

public class Order {

	/** order_status codes as the app reads them; any other code it shows as "无效订单" */
	public static final String CANCELLED = "0";
	public static final String RECEIVED = "1";
	public static final String UNPAID = "2";
	public static final String PAID = "3";
	public static final String SHIPPED = "4";

	public int order_id;
	public String order_sn = "";
	public int user_id;
	public String order_status = UNPAID;
	/** unix seconds */
	public long add_time;
	public double shipping_fee;
	public String postscript = "";
	public String invoice_no = "";
	/** the delivery address, copied when the order is made */
	public String consignee = "";
	public String mobile = "";
	public String province = "";
	public String city = "";
	public String address = "";
	public String zipcode = "";
	/** times the buyer asked for shipping (order=remind_send) */
	public int reminders;
	public List<Line> lines = new ArrayList<Line>();

	public static class Line {
		public int rec_id;
		public int goods_id;
		public String goods_name = "";
		public String goods_attr = "";
		/** the chosen attribute value ids, "|"-joined */
		public String attr_id = "";
		public String img = "";
		public double goods_price;
		public int goods_number;
		/** "0" none, "1" refund asked, "2" agreed, "3" refused, "4" refunded */
		public String og_status = "0";
		/** "1" return and refund, else refund only */
		public String og_type = "";
		/** the buyer's reason and note with a refund request (order=refund) */
		public String refund_reason = "";
		public String refund_note = "";
	}

	/** goods amount plus shipping */
	public double total() {
		double sum = shipping_fee;
		for (Line l : lines) {
			sum += l.goods_price * l.goods_number;
		}
		return sum;
	}
}
