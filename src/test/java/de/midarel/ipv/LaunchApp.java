package de.midarel.ipv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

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
 * activity, follows each activity it reaches until the app settles, opens the drawer menu there, prints each
 * screen with its visible texts and writes a PNG of each screen to build/app/target/screenshots.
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
            List<Activity> reached = AppDriver.follow(main, 5000, activity -> show("REACHED", activity, (++n[0]) + "-" + activity.getClass().getSimpleName()));
            // the drawer menu of the screen where the app settled, with the stations of the served config
            Activity last = reached.get(reached.size() - 1);
            View menu = last.findViewById(R.id.menu);
            if (menu != null && !last.isFinishing()) {
                menu.performClick();
                AppDriver.frames(last);
                show("MENU OF", last, (++n[0]) + "-" + last.getClass().getSimpleName() + "-menu");
            }
        } finally {
            server.stop();
        }
    }

    private static void show(String what, Activity activity, String name) {
        try {
            File png = AppDriver.capture(activity, name);
            System.out.println(what + " " + activity.getClass().getName() + " -> " + png.getAbsolutePath());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        for (String text : AppDriver.visibleTexts(activity)) System.out.println("    " + text);
    }
}
