/*
 * Builds a FlowTagLayout under Robolectric, fills it through a TagAdapter in single-check mode,
 * then clicks its children. It checks both the index lists passed to the select listener and each
 * child view's selected state.
 */
package com.tj.whb.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.tj.whb.ShopTestBase;
import com.tj.whb.activity.R;
import com.tj.whb.adapter.TagAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FlowTagLayoutTest extends ShopTestBase {

	/** Single select keeps at most one tag checked, and clicking the checked tag clears the choice. */
	@Test
	public void singleSelectKeepsOneTagAndReclickClears() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FlowTagLayout layout = (FlowTagLayout) View.inflate(activity, R.layout.item_flow_tag, null);
		TagAdapter<String> adapter = new TagAdapter<String>(activity);
		layout.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_SINGLE);
		layout.setAdapter(adapter);
		// The mode and adapter are set before the items arrive, and the count check below shows
		// one child is built per item added after setAdapter.
		adapter.onlyAddAll(Arrays.asList("红色", "蓝色", "黑色"));
		assertEquals(3, layout.getChildCount());
		final List<List<Integer>> reports = new ArrayList<List<Integer>>();
		// Each click appends one list, so reports.get(1) belongs to the second click and
		// reports.get(2) to the third.
		layout.setOnTagSelectListener((parent, selectList) -> reports.add(selectList));

		layout.getChildAt(0).performClick();
		layout.getChildAt(2).performClick();
		assertEquals(Arrays.asList(2), reports.get(1));
		assertEquals("黑色", layout.getAdapter().getItem(reports.get(1).get(0)));
		assertFalse(layout.getChildAt(0).isSelected());
		assertTrue(layout.getChildAt(2).isSelected());

		layout.getChildAt(2).performClick();
		// Clicking the checked tag still calls the listener, with an empty list rather than no
		// call, which is why a third report exists.
		assertEquals(Arrays.asList(), reports.get(2));
		assertFalse(layout.getChildAt(2).isSelected());
	}
}
