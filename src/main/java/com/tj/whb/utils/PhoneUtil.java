/*
 * Checks for an 11-digit number starting with 1 then 3, 4, 5, 6 or 8; on a mismatch it clears the
 * field and shows a tip.
 */
package com.tj.whb.utils;

import android.content.Context;
import android.widget.EditText;

public class PhoneUtil {
	public static boolean matchesPhone(Context context, String phone, EditText et_phone) {
		boolean isMatches = true;
		if (!phone.matches("^1[34568]\\d{9}")) {
			et_phone.setText("");
			AnimationUtil.tip(et_phone, "请输入正确的手机号码", context);
			isMatches = false;
		}

		return isMatches;
	}
}
