/*
 * Checks by reflection that the ids in three hand-written R classes match the ids that the runtime
 * resource table resolves. It walks each R class's nested type classes, takes every static int
 * field, looks up its name with getIdentifier in the app's package, and asserts equality wherever
 * the table knows that name. A final count stops the check from passing when almost nothing was
 * compared.
 */
package de.midarel.ipv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every id that the three hand-written R classes give, for a resource that exists, is the table's id for that name. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void handWrittenIdsAreTheTableIds() {
        Context context = RuntimeEnvironment.getApplication();
        int checked = 0;
        // The classes are named by class literal, so a missing R class fails compilation rather
        // than this run.
        for (Class<?> r : new Class<?>[] {de.midarel.ipv.R.class,
                de.dradefen.audiothek.radio.migration.stories.R.class,
                de.dradefen.audiothek.radio.migration.discovery.R.class}) {
            for (Class<?> type : r.getDeclaredClasses()) {
                // styleable ints are positions inside attribute arrays, not table ids, so
                // comparing them would fail.
                if (type.getSimpleName().equals("styleable")) continue;
                for (Field field : type.getDeclaredFields()) {
                    // Arrays and instance fields carry no single id and are passed over.
                    if (field.getType() != int.class || !Modifier.isStatic(field.getModifiers())) continue;
                    // a style's name has '.' where its R field has '_'
                    String name = type.getSimpleName().equals("style") ? field.getName().replace('_', '.') : field.getName();
                    // All three R classes are resolved against the app's own package name, so the
                    // ids of the other two must be found there.
                    int found = context.getResources().getIdentifier(name, type.getSimpleName(), context.getPackageName());
                    // A result of 0 means the table has no such name, so the field is skipped
                    // rather than failed.
                    if (found == 0) continue;
                    try {
                        // The message names the field in full, and getInt(null) reads the static
                        // value.
                        assertEquals(r.getName() + "." + type.getSimpleName() + "." + field.getName(), field.getInt(null), found);
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                    checked++;
                }
            }
        }
        // If every lookup returned 0, the loop would compare nothing and pass, so more than 300
        // comparisons are required.
        assertTrue("resources checked: " + checked, checked > 300);
    }
}
