/*
 * Follows the agreement link from the personal registration form into WebActivity and checks the
 * page title, the url it loads, and that a followed link loads in the same WebView.
 */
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

/** The user agreement page, opened from a registration form: it loads the form's url and keeps links inside. */
public class WebActivityTest extends ShopTestBase {

	@Test
	public void theAgreementOpensFromTheFormAndFollowsLinksInside() {
		PersonalRegisterActivity form = Robolectric.buildActivity(PersonalRegisterActivity.class).setup().get();
		form.findViewById(R.id.tv_user_agreement).performClick();
		Intent intent = shadowOf(form).getNextStartedActivity();
		WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();

		assertEquals("用户协议", ((TextView) page.findViewById(R.id.title)).getText().toString());
		// The WebView is reached as the container's first child.
		WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.container)).getChildAt(0);
		assertEquals("http://www.portal.example/article.php?id=189", shadowOf(web).getLastLoadedUrl());
		// Invoking the client's hook as a tapped link would; the link becoming the last loaded url
		// shows the client loads it into this WebView.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.portal.example/article.php?id=190");
		assertEquals("http://www.portal.example/article.php?id=190", shadowOf(web).getLastLoadedUrl());
	}
}
