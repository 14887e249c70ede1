/*
 * Runs the app once outside the test suite. It starts at the welcome screen and follows every
 * screen the app opens by itself until one opens nothing more, then reports that last screen. The
 * server is started once in a class-level hook, before any instance exists. The startServer
 * override only hands that running instance to the inherited server field.
 */
package obvivia.com.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import obvivia.com.app.activity.WelcomeActivity_;
import stubserver.StubServer;

/**
 * The start command (README): the stub server on 127.0.0.1:8080, the address that the app's and the
 * help center's settings name, before the Application is created; then the app as Android starts
 * it (the manifest's Application and launcher); it follows the screens the app opens by itself,
 * prints the visible texts of the one it shows and saves a PNG of it to target/screen.png. Not part
 * of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
    private static StubServer running;

    @BeforeClass
    public static void startServerFirst() throws Exception {
        running = StubServer.start(8080);
    }

    @Override
    public void startServer() {
        server = running;
    }

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(WelcomeActivity_.class).setup().get();
        // Lets posted work and delays run for 2500 ms so the welcome screen can start its next
        // screen before the loop checks.
        idle(2500);
        Intent next;
        // Each started intent names the next class; that activity is built with the intent itself
        // so its extras arrive, and the loop ends when a screen starts nothing.
        while ((next = nextStarted(activity)) != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            idle(1500);
        }
        View root = activity.getWindow().getDecorView();
        // Measured and laid out at exactly 1080 by 1920 so the view tree has the same size as the
        // bitmap it is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with all its children, so only texts a
        // user could see are printed, depth first.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
