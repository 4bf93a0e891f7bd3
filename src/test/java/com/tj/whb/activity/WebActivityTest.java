package com.tj.whb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.tj.whb.ShopTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The user agreement page: titled from the intent, it loads the given url and keeps links inside. */
public class WebActivityTest extends ShopTestBase {

	@Test
	public void showsTheAgreementAndFollowsLinksInside() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
		intent.putExtra("title", "用户协议");
		intent.putExtra("url", "http://agreement.test/a.php?id=189");
		WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();

		assertEquals("用户协议", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		WebView web = (WebView) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
		assertEquals("http://agreement.test/a.php?id=189", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://agreement.test/b.php");
		assertEquals("http://agreement.test/b.php", shadowOf(web).getLastLoadedUrl());
	}
}
