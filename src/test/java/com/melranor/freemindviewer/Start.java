package com.melranor.freemindviewer;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is the Android host standing in for a device. It launches ActMain as the
 * launcher does (no argument: the demo map) or as a file manager does (a VIEW intent with the
 * file: Uri of the .mm file given), lets the main looper run, and writes what the screen shows to
 * a PNG, printing its path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    public static void main(String[] args) {
        if (args.length > 0 && !args[0].isEmpty())
            System.setProperty("start.map", new File(args[0]).getAbsolutePath());
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure f : result.getFailures())
            System.err.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        String map = System.getProperty("start.map");
        Intent intent = map == null
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(map)));
        intent.setClass(RuntimeEnvironment.getApplication(), ActMain.class);
        ActMain act = Robolectric.buildActivity(ActMain.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View screen = act.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        screen.draw(canvas);
        // A dialog, such as the warning for a bad file, has a window of its own over the screen.
        Dialog dlg = ShadowDialog.getLatestDialog();
        if (dlg != null && dlg.isShowing()) {
            View d = dlg.getWindow().getDecorView();
            canvas.translate((screen.getWidth() - d.getWidth()) / 2f, (screen.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        File png = new File("target", (map == null ? "demo" : new File(map).getName()) + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(png.getAbsolutePath());
    }
}
