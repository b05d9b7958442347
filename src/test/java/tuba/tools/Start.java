/*
 * Launches one activity under Robolectric and saves a screenshot of it, for looking at the screen
 * rather than testing it. It reads the class from the "activity" property and an optional
 * "fileName" extra, grants every permission the package requests, and lets the main looper settle.
 * It then draws the window into a bitmap, with any dialog still showing drawn centred on top, and
 * writes it as a PNG under target/. The visible texts are printed in view-tree order.
 */
package tuba.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

// Starts the app under Robolectric (not part of the test run): mvn -B test -Dtest=Start [-Dactivity=...] [-DfileName=...]
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
    @Test
    public void start() throws Exception
    {
        String name = System.getProperty("activity", "tuba.tools.hextable.HexActivity_");
        // The permissions come from the package's own manifest, so a check of any of them succeeds
        // once the activity is built.
        String[] permissions = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("tuba.tools", PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
        // With no -DfileName the extra is put as null.
        intent.putExtra("fileName", System.getProperty("fileName"));
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        // Runs the work that setup() left posted on the main looper, so the drawn frame shows its
        // outcome.
        shadowOf(getMainLooper()).idle();

        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        window.draw(canvas);
        StringBuilder texts = new StringBuilder();
        collectTexts(window, texts);
        // The latest dialog may already be dismissed, so it is drawn only while it still shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
        {
            View dialogView = dialog.getWindow().getDecorView();
            // This centres the dialog on the screen, since its decor view has its own smaller
            // size: a 1080x1920 bitmap with an 800x400 dialog translates by (140, 760).
            canvas.translate((bitmap.getWidth() - dialogView.getWidth()) / 2f, (bitmap.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            collectTexts(dialogView, texts.append("\n-- dialog:"));
        }
        // The file is named after the concrete class, e.g. HexActivity_.png, and the path is made
        // absolute so the printed location does not depend on the working directory.
        File png = new File("target/" + activity.getClass().getSimpleName() + ".png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + png + "\nTexts on screen:" + texts);
    }

    /**
     * Appends the text of each visible, non-empty TextView, depth first, each on its own indented
     * line.
     */
    private static void collectTexts(View view, StringBuilder texts)
    {
        // A view that is not VISIBLE hides its whole subtree, so its children are skipped as well.
        if (view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
        {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
