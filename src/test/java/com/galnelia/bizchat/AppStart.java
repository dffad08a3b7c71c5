package com.galnelia.bizchat;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galnelia.bizchat.slidingtabs.BottomBarSlidingTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the manifest's launcher activity under Robolectric as the host would, with
 * the backend stand-in on loopback, follows the activities it starts, and prints which activity
 * shows and the visible text of its views. With -Dlogin=email:password it signs in on the login
 * screen; with -Dpng=file it saves a picture of the screen. Run by the README's start command; as a
 * test it checks that the first screen comes up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** The services of the app that run, by application and class name. */
    private static final Map<Application, Map<String, ServiceController<? extends Service>>> SERVICES = new WeakHashMap<>();

    /**
     * Starts the backend stand-in on loopback and points the app's routing at it; the device is on
     * Wi-Fi (Robolectric's own network is a cellular one) and the user allows what the app asks
     * for; the providers the manifest declares are installed, as the host does when the app's
     * process starts (Robolectric leaves them out).
     */
    @Before
    public void startBackend() throws Exception {
        BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.galnelia.bizchat", "com.galnelia.bizchat.SplashScreenActivity");
        Activity shown = follow(Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get());
        String login = System.getProperty("login", "");
        if (!login.isEmpty()) {
            if (shown instanceof TourActivity) {
                shown.findViewById(R.id.tvSkip).performClick();
                shown = follow(shown);
            }
            if (shown instanceof SelectSignupOptionActivity) {
                shown.findViewById(R.id.btnExistingCmpny).performClick();
                shown = follow(shown);
            }
            int colon = login.indexOf(':');
            shown = signIn(shown, login.substring(0, colon), login.substring(colon + 1));
        }
        String text = shownText(shown);
        System.out.println("Showing: " + shown.getClass().getName() + "\n" + text);
        String png = System.getProperty("png", "");
        if (!png.isEmpty()) {
            View root = shown.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved " + png);
        }
        if (login.isEmpty()) {
            assertEquals(TourActivity.class, shown.getClass());
        }
        assertTrue(text.length() > 0);
    }

    /**
     * Fills the login screen's form and taps the sign-in button; returns the screen that shows then.
     */
    public static Activity signIn(Activity login, String email, String password) throws Exception {
        ((EditText) login.findViewById(R.id.edEmail)).setText(email);
        ((EditText) login.findViewById(R.id.edPasswd)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return follow(login);
    }

    /**
     * The visible text of the activity's views, and of a dialog showing over it.
     */
    public static String shownText(Activity shown) {
        StringBuilder text = new StringBuilder();
        visibleText(shown.getWindow().getDecorView(), text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            text.append("Dialog:\n");
            visibleText(dialog.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    /**
     * Runs the main looper and the background work until the screen settles, runs each service
     * the app starts, and follows each activity that is started; returns the one that shows last.
     */
    public static Activity follow(Activity current) throws Exception {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 1500) {
            // the app's clock runs on as it would on a device
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            runServices(current.getApplication());
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(current.getApplication()).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, next).setup().get();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(50);
        }
        return current;
    }

    /**
     * As the host does: a service of the app that is started is created unless it runs, and gets
     * the start command; one that is stopped is destroyed.
     */
    private static void runServices(Application app) throws Exception {
        Map<String, ServiceController<? extends Service>> running = SERVICES.computeIfAbsent(app, a -> new HashMap<>());
        for (Intent stop; (stop = shadowOf(app).getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> service = stop.getComponent() == null ? null : running.remove(stop.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            if (start.getComponent() != null && start.getComponent().getPackageName().equals(app.getPackageName())) {
                String type = start.getComponent().getClassName();
                if (!running.containsKey(type)) {
                    running.put(type, Robolectric.buildService(Class.forName(type).asSubclass(Service.class), start).create());
                }
                running.get(type).withIntent(start).startCommand(0, 1);
            }
        }
    }

    /** Taps the view and opens the screen it starts, with the starter's intent. */
    public static Activity open(Activity starter, int viewId) throws Exception {
        starter.findViewById(viewId).performClick();
        Intent next = shadowOf(starter).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    /** Taps the home screen's More tab and runs what the tap posts. */
    public static void moreTab(Activity home) {
        ((BottomBarSlidingTabLayout) home.findViewById(R.id.shellHomeTabs)).getView(HomeActivity.TAB_MORE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void visibleText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence shown = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (shown != null && shown.length() > 0) {
                out.append("  [").append(view.getClass().getSimpleName()).append("] ").append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                visibleText(group.getChildAt(i), out);
            }
        }
    }
}
