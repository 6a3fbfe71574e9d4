/*
 * Launches MainActivity on a TV-sized, landscape configuration with a chosen ANDROID_ID and waits
 * until it either shows a dialog fragment or finishes. It then takes the top dialog's window, or
 * else the activity's window, prints every visible non-empty text in it depth-first and draws it
 * into a PNG file. The device.id and screen.png system properties override the id and the output
 * path.
 */
package tv.usa.revolut;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): launches the app from its launcher as the Android host does,
 * on a TV screen with a device id, prints the texts the screen shows and saves it as a PNG.
 * Surefire's default run leaves it out (its name does not end in Test); run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Without -Ddevice.id, the fixed id given here is used.
        TestSupport.setDeviceId(System.getProperty("device.id", "3f9a61c2d4e5b708"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // waitFor fails the run after 15 seconds if neither a dialog nor finishing happens.
        TestSupport.waitFor(() -> topDialog(activity) != null || activity.isFinishing());
        View screen = topDialog(activity) != null ? topDialog(activity).getDialog().getWindow().getDecorView()
                : activity.getWindow().getDecorView();
        System.out.println("=== Screen of " + activity.getClass().getSimpleName() + " ===");
        printTexts(screen);
        // Bitmap.createBitmap throws for a width or height of 0, so an unmeasured view still gives
        // a 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The parent folder must exist, or FileOutputStream throws FileNotFoundException.
        File png = new File(System.getProperty("screen.png", "target/screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== Saved " + png.getAbsolutePath() + " ===");
    }

    /**
     * Returns the first DialogFragment in the fragment manager that has a Dialog; fragments whose
     * dialog is not created yet are skipped, and null means none.
     */
    private static DialogFragment topDialog(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    private static void printTexts(View view) {
        // A view that is GONE or INVISIBLE is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews, so their labels and contents print too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
