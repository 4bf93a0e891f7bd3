// Part of the stand-in for the app's shop server: one action of the form API.
package shopserver;

import java.util.Map;

@FunctionalInterface
public interface Handler {

	/** Returns a {@link Reply}; any other object is sent as Reply.ok(object). */
	Object handle(Map<String, String> form) throws Exception;
}
