/*
 * Launches MainActivity with account 1 already signed in to the stub backend that StubTest starts.
 * It then polls the main looper until the first photo's name and image have both arrived. Last, it
 * prints the shown texts and draws the whole window into a PNG file.
 */
package com.soldetor.ketban;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app (README: "Run the app"): the stub backend, account 1 stored as a sign-in would,
 * and MainActivity under Robolectric as its host. Prints what the first screen shows and saves it
 * as target/ketban-start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends StubTest {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TextView nameAge = activity.findViewById(R.id.nameAgeTxt);
        TextView location = activity.findViewById(R.id.locationNameTxt);
        ImageView photo = activity.findViewById(R.id.profileImageView);
        // The photo comes over HTTP from the stub, so nothing shows right after setup. idleUntil
        // runs the looper until both the text and the drawable are set, and gives up after ten
        // seconds, which fails the assert.
        assertTrue("no photo to rate came",
                idleUntil(() -> nameAge.getText().length() > 0 && photo.getDrawable() != null));

        System.out.println("Ketban is running against the stub backend at " + stub.url());
        System.out.println("Screen: " + activity.getTitle() + ", rate photos");
        System.out.println("Photo to rate: " + nameAge.getText() + " - " + location.getText());

        View screen = activity.getWindow().getDecorView();
        // The decor view has its size only because setupActivity has laid it out. With
        // GraphicsMode NATIVE, drawing it fills the bitmap with rendered pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws.
        File png = new File("target/ketban-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality argument is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
