package com.norrara.wordchoco;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.norrara.wordchoco.game.splash.SplashActivity;
import com.norrara.wordchoco.gameserver.GameServer;
import com.taltevel.adserver.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the game from SplashActivity under Robolectric, follows the screens it opens
 * by itself, and writes a PNG of each to target/screens/; the stand-in servers run meanwhile. Run: mvn -q test -Dtest=GameStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-hdpi")
public class GameStart {

    @Test
    public void start() throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        // the game's server and the ad server, stand-ins on loopback, answer what the game asks
        GameServer gameServer = GameServer.start(App.getInstance());
        AdServer adServer = AdServer.start(App.getInstance());
        Intent next = new Intent(Intent.ACTION_MAIN).setClass(App.getInstance(), SplashActivity.class);
        for (int screen = 1; next != null && screen <= 4; screen++) {
            Class<? extends Activity> screenClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screenClass, next).setup().get();
            next = null;
            for (int step = 0; step < 40 && next == null; step++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
                next = shadowOf(activity).getNextStartedActivity();
                if (step == 15 || next != null) {
                    save(activity, new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png"));
                }
            }
        }
        adServer.stop();
        gameServer.stop();
    }

    private static void save(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
