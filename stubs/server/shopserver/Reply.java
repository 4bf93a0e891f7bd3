// Part of the stand-in for the app's shop server: the reply envelope {status, message, data}.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public final class Reply {

	public final String status;
	public final String message;
	public final Object data;
	/** A failure carries no data field. */
	public final boolean hasData;

	private Reply(String status, String message, Object data, boolean hasData) {
		this.status = status;
		this.message = message == null ? "" : message;
		this.data = data;
		this.hasData = hasData;
	}

	public static Reply ok(Object data) {
		return new Reply("success", "", data, true);
	}

	public static Reply ok(String message, Object data) {
		return new Reply("success", message, data, true);
	}

	public static Reply fail(String message) {
		return new Reply("fail", message, null, false);
	}

	public JsonObject toJson(Gson gson) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("message", message);
		if (hasData) {
			o.add("data", gson.toJsonTree(data));
		}
		return o;
	}

	/** Thrown by a handler to refuse a request with a message (sent as a failure, no stack trace). */
	public static class Refused extends RuntimeException {

		private static final long serialVersionUID = 1L;

		public Refused(String message) {
			super(message);
		}
	}
}
