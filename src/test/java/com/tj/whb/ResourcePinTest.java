/*
 * Checks that each resource pinned in public.xml resolves at run time to an entry of the same name
 * and type as the R field of that name. R's nested class for each type is found by reflection, and
 * the field's int is looked up through the application's Resources.
 */
package com.tj.whb;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;

import com.tj.whb.activity.R;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every resource that res/ pins resolves, at run time, to the number the given R.java holds for it. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePinTest {

	@Test
	public void everyPinnedResourceHasItsRNumber() throws Exception {
		// The path is relative to the working directory, so the test must run from the module
		// root.
		String xml = new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")), "UTF-8");
		// Only entries written with type before name, separated by one space, match; any other
		// layout is skipped.
		Matcher m = Pattern.compile("type=\"(\\w+)\" name=\"(\\w+)\"").matcher(xml);
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int count = 0;
		while (m.find()) {
			int id = R.class.getClassLoader().loadClass(R.class.getName() + "$" + m.group(1))
					.getField(m.group(2)).getInt(null);
			assertEquals(m.group(1) + "/" + m.group(2), m.group(2), res.getResourceEntryName(id));
			assertEquals(m.group(1), res.getResourceTypeName(id));
			count++;
		}
		// Fails when the pattern matched nothing, so an empty or reformatted file cannot pass.
		assertEquals(true, count > 0);
	}
}
