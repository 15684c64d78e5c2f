/*
 * Runs the real launch path: Device.launch starts the activity the manifest names as launcher. The
 * test waits for the trending fragment's first 25 GIFs and for the first grid cell to get a
 * drawable. It then prints the adapter's item count, draws the whole window into an ARGB bitmap
 * and saves it as a PNG. NATIVE graphics mode makes that drawing produce real pixels.
 */
package com.zenrofen.searchgif;

import static com.zenrofen.searchgif.Device.waitFor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** Starts the app as a phone would (README: the start), prints what the grid holds and writes the screen to target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = Device.launch();
        TrendingFragment trending = (TrendingFragment) ((MainActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
        waitFor(() -> trending.list.size() >= 25);
        // Child 0 is cast to ImageView, so a grid cell's root view must be an ImageView. A null
        // drawable means Glide has not delivered yet.
        waitFor(() -> ((ImageView) trending.recyclerView.getChildAt(0)).getDrawable() != null);
        System.out.println("The trending grid holds " + trending.recyclerView.getAdapter().getItemCount() + " GIFs");

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream does not create folders, so target must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
