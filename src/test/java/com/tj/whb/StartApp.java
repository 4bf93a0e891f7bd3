package com.tj.whb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tj.whb.app.Config;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import shopserver.ShopServer;

/**
 * The start command (README "Start"), not part of the test suite: starts the stand-in server, launches the
 * manifest's launcher activity pointed at it, prints the texts the screen shows and writes a PNG of the window.
 * Run by name: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The whb.port property fixes the port; without it, 0 picks a free one.
		ShopServer server = ShopServer.start(Integer.getInteger("whb.port", 0));
		try {
			Config.SERVERURL = server.url();
			System.out.println("stand-in shop server: " + Config.SERVERURL);
			Context app = RuntimeEnvironment.getApplication();
			// Null if the manifest declares no launcher activity, which makes the next line throw.
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			@SuppressWarnings("unchecked")
			Class<? extends Activity> first = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
			// setup() runs create, start and resume, so the window is laid out and has a size
			// before it is drawn.
			Activity screen = Robolectric.buildActivity(first, launch).setup().get();
			System.out.println("launcher activity: " + first.getName());
			View root = screen.getWindow().getDecorView();
			printTexts(root);
			// createBitmap throws if the window still has zero width or height.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File png = new File(System.getProperty("whb.png", "target/start.png")).getAbsoluteFile();
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screenshot: " + png + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
		} finally {
			server.stop();
		}
	}

	/** The shown texts in layout order; an empty field shows its hint. */
	private static void printTexts(View v) {
		// Both INVISIBLE and GONE views are skipped, along with everything inside them.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// EditText is a TextView, so a filled field prints its text and an empty one prints
			// its hint in brackets.
			if (t.getText().length() > 0) {
				System.out.println("  " + t.getText());
			} else if (v instanceof EditText && t.getHint() != null) {
				System.out.println("  [" + t.getHint() + "]");
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
