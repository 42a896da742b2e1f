/*
 * Starts the app on Robolectric, the Android host here: MainActivity against the stand-in
 * database (SqlServerStandIn) and geocoder (GeocoderStandIn). It lets the loads finish, prints
 * the text on screen and writes a picture of it to target/start-screen.png.
 * Run it with: mvn test -Dtest=StartApp
 */
package standin;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.co.evdevia.absjsys.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h960dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        SqlServerStandIn.use("start");
        GeocoderStandIn.start();
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 8; i++) {
            letRun(background);
            Thread.sleep(100);
        }

        View screen = activity.getWindow().getDecorView();
        System.out.println("---- on screen ----");
        print(screen, screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("absjsys.outDir", "target"), "start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("---- picture: " + png.getAbsolutePath());
    }

    /** One round: the background tasks, then the other loopers, then a quarter second of the main thread. */
    public static void letRun(PausedExecutorService background) {
        // Unlike a device, where AsyncTask work runs on a pool at once and the main looper runs
        // continuously, queued background tasks run only when this is called, and idleFor moves
        // the main looper through 250 ms of Robolectric's paused clock instead of waiting in real
        // time.
        background.runAll();
        for (Looper looper : ShadowLooper.getAllLoopers())
            if (looper != getMainLooper())
                shadowOf(looper).idle();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    private static void print(View view, View screen) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (!view.isShown() || at[0] >= screen.getWidth() || at[1] >= screen.getHeight()
                || at[0] + view.getWidth() <= 0 || at[1] + view.getHeight() <= 0)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), screen);
    }
}
