// Stand-in for ShareSDK's entry point (cn.sharesdk.framework): no share service exists here.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
