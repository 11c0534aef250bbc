/*
 * Drives the app's two entry flows in one Robolectric run and saves a picture of each screen
 * reached. The first flow is login, then the main screen after signing in as the seeded user. The
 * second is the splash screen, then the tab host it starts. Ui.backend() and PushServer.start()
 * run before any activity is created. shot() is the shared step: it drains the main looper so
 * pending layout and callbacks settle, then draws the window's decor view into a bitmap and writes
 * it as a PNG.
 */
package start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.altevik.base.activitys.FlashActivity;
import com.altevik.tab.activitys.MainTabActivity;
import com.altevik.R;
import com.quabevex.gyt2.activity.LoginActivity;
import com.quabevex.gyt2.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import pushserver.PushServer;
import testsupport.Ui;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: launches each launcher activity in Robolectric and saves PNGs of
 * what it shows under target/screens/. Not part of the test run (surefire excludes it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Ui.backend();
        PushServer.start();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        shot(login, "1-login");
        // log in as the seeded user: the main screen
        ((EditText) login.findViewById(R.id.login_user)).setText("13800000000");
        ((EditText) login.findViewById(R.id.login_password)).setText("abc123");
        // login(null) is called directly, as a click handler would be, with no view. Ui.until then
        // waits until the asynchronous login finishes the activity. The intent that activity
        // started is used to build MainActivity.
        login.login(null);
        Ui.until(login::isFinishing);
        shot(Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get(), "1-main");

        // the tab version: splash, then after 1.5 s the tab host
        FlashActivity flash = Robolectric.setupActivity(FlashActivity.class);
        shot(flash, "2-flash");
        // Advances the main looper's clock by 1.5 s so the splash's delayed start runs without
        // real waiting. getNextStartedActivity below then finds that intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent tabs = shadowOf(flash).getNextStartedActivity();
        // This must run before MainTabActivity is set up, because the tab host is the first
        // ActivityGroup started.
        Ui.activityGroups();
        shot(Robolectric.buildActivity(MainTabActivity.class, tabs).setup().get(), "3-tabhost");
    }

    static void shot(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View v = activity.getWindow().getDecorView();
        // The decor view must already be laid out. A width or height of 0 would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs does nothing when the folder exists. The path is relative to the working
        // directory.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + new File(dir, name + ".png"));
    }
}
