/*
 * Launches whichever activity the manifest marks as launcher and waits for the first-start dialog.
 * It gathers every visible non-empty text from both windows, prints it, and renders both windows
 * into one PNG with the dialog centred over a dimmed screen. It then asserts that the launcher is
 * MainActivity and that the dialog shows the expected question and button text.
 */
package pl.dorretia.isblemesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start as Android does it: the manifest's launcher activity, with the hub stand-in
 * running. Prints what the screen holds and saves it as target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends HubTestBase {

    @Test
    public void launcherOpensMainScreenWithFirstStartQuestion() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent names the class only as a string, so it is loaded by name, and
        // asSubclass fails the test at once if the class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The dialog may be posted after setup returns, so the main looper runs until a dialog
        // exists.
        until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog question = ShadowDialog.getLatestDialog();

        View screen = activity.getWindow().getDecorView();
        View dialog = question.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        texts(screen, texts);
        texts(dialog, texts);
        System.out.println("Screen of " + launcher.getSimpleName() + " (" + activity.getTitle() + "): " + texts);
        // The screenshot.dir system property can redirect the output folder.
        save(screen, dialog, new File(System.getProperty("screenshot.dir", "target"), "app-start.png"));

        assertEquals(MainActivity.class, launcher);
        assertTrue(question.isShowing());
        assertTrue(texts.contains("Aplikacja nie została skonfigurowana"));
        assertTrue(texts.contains("TAK"));
    }

    private static void texts(View view, List<String> out) {
        // A hidden or gone view prunes its whole subtree, so no text inside an invisible container
        // is collected.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static void save(View screen, View dialog, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // The screen is washed with black at alpha 100 of 255 before the dialog is drawn. The
        // translation then centres the dialog: for example, a 1080-wide screen and an 800-wide
        // dialog give an x offset of 140.
        canvas.drawARGB(100, 0, 0, 0);
        canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
        dialog.draw(canvas);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
