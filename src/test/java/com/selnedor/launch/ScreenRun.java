/*
 * Builds one activity inside Robolectric on a 360 x 640 dp, xhdpi screen, prints its visible view
 * tree, and saves a PNG of the window. The activity is the class named by the launch.activity
 * property, or else the app's MAIN/LAUNCHER activity. The image goes to the launch.out folder, or
 * to target/screenshots by default. NATIVE graphics mode gives Bitmap and Canvas real rendering,
 * which the screenshot needs.
 */
package com.selnedor.launch;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Not a unit test (the name keeps surefire away): driven by {@link AppLauncher}. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreenRun {

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent;
        String name = System.getProperty("launch.activity");
        if (name != null && !name.isEmpty()) {
            // The name must be a fully qualified class name. It is paired with the app's package
            // name to form the component.
            intent = new Intent().setComponent(new ComponentName(app.getPackageName(), name));
        } else {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        }
        // Both branches end in an intent with a component, so the class is always loaded from it.
        // The cast is unchecked because Class.forName returns Class<?>.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();

        View root = activity.getWindow().getDecorView();
        // With these qualifiers the display is 720 x 1280 px, 2 px per dp.
        System.out.println("Launched " + cls.getName() + " (" + root.getWidth() + "x" + root.getHeight() + " px)");
        dump(root, "  ");

        File dir = new File(System.getProperty("launch.out", "target/screenshots"));
        // The mkdirs result is not checked. If the folder cannot be made, the FileOutputStream
        // below throws.
        dir.mkdirs();
        File png = new File(dir, cls.getSimpleName() + ".png");
        // createBitmap throws IllegalArgumentException if the decor view has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void dump(View v, String indent) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws Resources.NotFoundException, a RuntimeException, for
                // ids that have no resource entry.
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // view id without a resource name
            }
        }
        if (v instanceof TextView) line.append(" \"").append(((TextView) v).getText()).append('"');
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Each level of the tree adds two spaces of indent.
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
