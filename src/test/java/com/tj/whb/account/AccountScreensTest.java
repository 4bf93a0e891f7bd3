/*
 * Drives the advice and about screens against the shop server that the base class starts. The
 * advice test checks the local tip for an empty field, then that a submitted text clears the field
 * and is stored on the signed-in user. The about test follows the update check through its spinner
 * to the offer dialog, confirms the download and inspects the started install intent and the APK
 * it points at. It then lowers the server's version so that a second check reports being current.
 */
package com.tj.whb.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.tj.whb.ShopTestBase;
import com.tj.whb.activity.AboutWHBActivity;
import com.tj.whb.activity.AdviceActivity;
import com.tj.whb.activity.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import shopserver.User;

/** The account screens reached from 我的: advice, about and the update. */
public class AccountScreensTest extends ShopTestBase {

	/**
	 * Activity that type and clickAndWait look views up in; each test sets it first.
	 */
	private Activity screen;

	private void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Clicks a view that sends a request and idles until its spinner is gone (the reply handled). */
	private void clickAndWait(int id) {
		screen.findViewById(id).performClick();
		// The click must have shown a dialog, since the latest dialog is read without a null
		// check.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void adviceIsSentAndKeptByTheServer() {
		User u = signedIn("13800000012", "1");
		screen = Robolectric.buildActivity(AdviceActivity.class).setup().get();
		// With the field empty the tip is asserted right after the click with no wait.
		screen.findViewById(R.id.btn_commit).performClick();
		assertEquals("请输入您的意见", lastToast());
		type(R.id.et_advice, "希望多上新品");
		clickAndWait(R.id.btn_commit);
		assertEquals("亲~您的留言已经成功提交！", lastToast());
		assertEquals("", ((EditText) screen.findViewById(R.id.et_advice)).getText().toString());
		// The server's user object records each advice, so its list holds exactly the sent text.
		assertEquals("[希望多上新品]", u.advices.toString());
	}

	@Test
	public void aboutOffersTheNewerVersionAndDownloadsItFromTheServersUrl() throws Exception {
		screen = Robolectric.buildActivity(AboutWHBActivity.class).setup().get();
		WebView web = (WebView) screen.findViewById(R.id.wv_whb);
		assertEquals("http://203.0.113.10/app/article.php?id=190", shadowOf(web).getLastLoadedUrl());

		screen.findViewById(R.id.btn_update).performClick();
		Dialog spinner = ShadowDialog.getLatestDialog();
		// Waits until a dialog other than the spinner becomes the latest, the offer replacing it.
		waitFor(() -> ShadowDialog.getLatestDialog() != spinner);
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("检测到最新版本，请及时更新！", shadowOf(offer).getMessage().toString());
		offer.getButton(Dialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent install = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent's data is a file URI whose path is the downloaded APK.
		File apk = new File(install.getData().getPath());
		assertEquals("whb-1.1.apk", apk.getName());
		try (ZipFile zip = new ZipFile(apk)) {
			assertEquals("微货帮 1.1", new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(),
					StandardCharsets.UTF_8));
		}

		// Setting the seeded version name to 1.0 makes the same check find no newer version.
		server.store().seed.getAsJsonObject("version").addProperty("name", "1.0");
		clickAndWait(R.id.btn_update);
		assertEquals("当前版本是最新版本！！", lastToast());
	}
}
