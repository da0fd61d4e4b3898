/*
 * Checks that each int field in R's nested classes that names a resource resolves back to
 * "package:type/name", skipping ids the resources cannot find. Requiring at least 140 matches
 * keeps the test from passing when nothing resolves at all.
 */
package com.ralrerix.android.aeroplane_chess_battle_ludo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	@Test
	public void everyIdOfRJavaThatHasAResourceNamesIt() throws Exception {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		int found = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				// The int fields of R.styleable are positions within attribute arrays, not
				// resource ids, so they are left out.
				if (field.getType() != int.class || type == R.styleable.class) {
					continue;
				}
				String name;
				try {
					name = resources.getResourceName(field.getInt(null));
				} catch (Resources.NotFoundException e) {
					continue;
				}
				assertEquals(R.class.getPackage().getName() + ":" + type.getSimpleName() + "/" + field.getName(), name);
				found++;
			}
		}
		assertTrue(found >= 140);
	}
}
