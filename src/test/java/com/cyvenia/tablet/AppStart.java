/*
 * Starts the app through AppTestBase and lets the main looper run until the first screen settles.
 * It then prints the action bar title and every visible non-empty text, walking the decor view
 * tree depth first. It draws the activity, and any dialog of the top fragment centred over it,
 * into one bitmap and saves it as a PNG.
 */
package com.cyvenia.tablet;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: the server stand-in, then the real App and MainActivity under
 * Robolectric in the LOCAL environment. Prints what the start screen shows and writes
 * target/start.png. Run only on demand (not a *Test class).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        // Gives the start screen time to finish its first layout and any dialog it opens.
        settle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== Screen: " + activity.getSupportActionBar().getTitle());
        print(root);
        // The bitmap matches the decor view's size, which the configured qualifiers set to the
        // test screen.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        root.draw(canvas);
        Fragment top = top();
        // Only a DialogFragment that has created its Dialog is drawn; a dialog shown some other
        // way does not appear.
        if (top instanceof DialogFragment && ((DialogFragment) top).getDialog() != null) {
            View dialog = ((DialogFragment) top).getDialog().getWindow().getDecorView();
            System.out.println("== Dialog: " + top.getClass().getSimpleName());
            print(dialog);
            // Centres the dialog by hand, since drawing its decor view alone ignores window
            // placement. With a 1280 px root and a 600 px dialog, the shift is 340 px.
            canvas.translate((root.getWidth() - dialog.getWidth()) / 2f, (root.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        // The path is relative to the working directory, and the target directory must already
        // exist there.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: target/start.png");
    }

    private static void print(View v) {
        // Hidden or gone views are skipped together with all their children.
        if (v.getVisibility() != View.VISIBLE) return;
        // Buttons and edit fields are TextView subclasses, so their text is printed too.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
