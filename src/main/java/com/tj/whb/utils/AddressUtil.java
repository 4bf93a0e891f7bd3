/*
 * Loads the province and city lists once, on the class's first use, into two parallel arrays.
 * Lines with no colon, or that start with one, are skipped together, so the indices in PROVINCES
 * and CITIES stay aligned.
 */
package com.tj.whb.utils;

import com.tj.whb.app.WHBApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市数据，读自随应用发布的 assets/area.txt（每行“省:市,市,…”）
 */
public class AddressUtil {

	public static final String[] PROVINCES;
	/** CITIES[i] 为 PROVINCES[i] 下的城市 */
	public static final String[][] CITIES;

	static {
		List<String> provinces = new ArrayList<String>();
		List<String[]> cities = new ArrayList<String[]>();
		try {
			// The application instance must exist before this class is first touched, because the
			// assets come from it.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					WHBApplication.getmInstance().getAssets().open("area.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				int colon = line.indexOf(':');
				if (colon > 0) {
					provinces.add(line.substring(0, colon));
					// split drops trailing empty strings, so "A:x,y," gives two cities, while "A:"
					// gives one empty string.
					cities.add(line.substring(colon + 1).split(","));
				}
			}
			reader.close();
		} catch (IOException e) {
			// A read failure becomes an unchecked exception, so the class fails to initialize.
			throw new RuntimeException("area.txt", e);
		}
		PROVINCES = provinces.toArray(new String[0]);
		CITIES = cities.toArray(new String[0][]);
	}
}
