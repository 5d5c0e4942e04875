package de.midarel.ipv;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ReplacementServer;

/**
 * Not a test (no *Test name, so 'mvn test' skips it): starts the replacement server and the manifest's launcher
 * activity, follows each activity it reaches until the app settles, prints each one with its visible texts and
 * writes a PNG of each screen to build/app/target/screenshots.
 *   mvn -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        ReplacementServer server = ReplacementServer.start(8765);
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
            List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
            if (found.isEmpty()) throw new AssertionError("no launcher activity in the manifest");
            main.setClassName(context, found.get(0).activityInfo.name);
            int[] n = {0};
            AppDriver.follow(main, 5000, activity -> {
                try {
                    File png = AppDriver.capture(activity, (++n[0]) + "-" + activity.getClass().getSimpleName());
                    System.out.println("REACHED " + activity.getClass().getName() + " -> " + png.getAbsolutePath());
                } catch (java.io.IOException e) {
                    throw new AssertionError(e);
                }
                for (String text : AppDriver.visibleTexts(activity)) System.out.println("    " + text);
            });
        } finally {
            server.stop();
        }
    }
}
