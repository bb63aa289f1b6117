/*
 * Opens MenuActivity with the local server running and checks that it recorded a screen size,
 * created the effect folder and lists a "More apps" button. The whole window is drawn into a PNG
 * under target/screenshots, then the button is tapped and AllProductsActivity must be the next
 * started activity. NATIVE graphics mode makes the drawing render real pixels.
 */
package com.video.videofx_editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.video.videofx_editor.muxer.AppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: the README's start command runs this with the server stand-in up. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void menuShowsTheWaysInAndSavesAScreenshot() throws Exception {
        TestServer.start();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Runs the work the menu posted during setup before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MenuActivity.witdhScreen > 0 && MenuActivity.heightScreen > 0);
        assertTrue(new File(AppUtil.getPath_source_effect()).isDirectory());

        ArrayList<String> words = new ArrayList<>();
        // Texts are gathered in child order, so indexOf("More apps") is also that button's child
        // index below.
        for (int i = 0; i < menu.layoutButtons.getChildCount(); i++) {
            words.add(((TextView) menu.layoutButtons.getChildAt(i)).getText().toString());
        }
        // The collected texts are the failure message, showing what the menu did list.
        assertTrue(words.toString(), words.contains("More apps"));

        View root = menu.getWindow().getDecorView().getRootView();
        // The size comes from the laid-out decor view; createBitmap throws if either side is zero.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screenshots/menu.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // compress returns false when encoding fails, which fails the test.
            assertTrue(bmp.compress(Bitmap.CompressFormat.PNG, 100, fos));
        }

        menu.layoutButtons.getChildAt(words.indexOf("More apps")).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(AllProductsActivity.class.getName(), next.getComponent().getClassName());
    }
}
