package com.galnelia.bizchat;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galnelia.bizchat.Generic.BaseLoginActivity;
import com.galnelia.bizchat.chat.ChatFragmentNew;
import com.galnelia.bizchat.pushnotification.PushInstallationManager;
import com.galnelia.bizchat.syncadapter.SyncHelperNew;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.platform.commons.RoutingService;
import com.pelnevio.platform.helper.EwpSession;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The steps the sign-in job tests share: each test runs against its own backend stand-in in a
 * fresh app process, signs in on the login screen, waits for the screens to settle, answers
 * dialogs and reads the stand-in's mail.
 */
public abstract class AuthSteps {

    private final AppStart start = new AppStart();

    @Before
    public void startBackend() throws Exception {
        start.startBackend();
        newProcess();
    }

    @After
    public void stopBackend() throws Exception {
        start.stopBackend();
        newProcess();
    }

    /**
     * Forgets the app's process state that outlives a test's application: the session over the
     * last application's preferences, the service addresses of the last stand-in, whether the
     * splash ran, whether the app was updated, the push registration read from them, whether a
     * sync runs and the screens its end is reported to, and the chat filter picked.
     */
    public static void newProcess() throws Exception {
        for (String name : new String[]{"sharedInstance", "preferences"}) {
            set(EwpSession.class, name, null);
        }
        set(com.pelnevio.platform.utils.Utils.class, "appVersionChanged", null);
        RoutingService.routingService = null;
        Utils.isSplashLaunch = false;
        Utils.chatFilterByThreadIndex = 0;
        PushInstallationManager.installationManager = null;
        SyncHelperNew.isSyncWorking = false;
        SplashScreenActivity.splashScreenRequestCallBack = null;
        SyncActivity.syncActivityRequestCallback = null;
        BaseLoginActivity.baseLoginActivityRequestCallback = null;
        ChatFragmentNew.chatFragmentNewRequestCallback = null;
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * A new login screen, shown a while first as the screen ignores taps in the device's first
     * 1.5 s.
     */
    static Activity loginScreen() throws Exception {
        Activity login = AppStart.follow(Robolectric.buildActivity(LoginActivity.class).setup().get());
        // follow waits on the machine's clock; on a busy machine the device's may lag behind it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return login;
    }

    /**
     * Signs in on a new login screen; returns the screen that shows once the sign-in is done.
     */
    public static Activity login(String email, String password) throws Exception {
        return settle(AppStart.signIn(loginScreen(), email, password));
    }

    /**
     * Signs a new company up on the sign-up screen; returns the screen that shows then (the
     * profile set-up).
     */
    static Activity signUp(String firstName, String lastName, String email, String company) throws Exception {
        Activity signup = AppStart.follow(Robolectric.buildActivity(SignupCompanyActivity.class).setup().get());
        ((EditText) signup.findViewById(R.id.edFname)).setText(firstName);
        ((EditText) signup.findViewById(R.id.edLname)).setText(lastName);
        ((EditText) signup.findViewById(R.id.edEmail)).setText(email);
        ((EditText) signup.findViewById(R.id.edCompanyName)).setText(company);
        signup.findViewById(R.id.btnStartConnect).performClick();
        return settle(signup);
    }

    /**
     * Follows the screens until no progress dialog or wheel shows.
     */
    static Activity settle(Activity shown) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        do {
            shown = AppStart.follow(shown);
        } while (System.currentTimeMillis() < end && busy(shown));
        return shown;
    }

    private static boolean busy(Activity shown) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View wheel = shown.findViewById(R.id.loading);
        return dialog instanceof ProgressDialog && dialog.isShowing() || wheel != null && wheel.isShown();
    }

    /**
     * Taps a button (DialogInterface.BUTTON_POSITIVE, ...) of the alert dialog showing last.
     */
    static void tapDialog(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button button = dialog instanceof android.support.v7.app.AlertDialog
                ? ((android.support.v7.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
        button.performClick();
    }

    /**
     * The device's push token, once the stand-in has confirmed the push registration that
     * signing in makes.
     */
    static String pushToken() throws Exception {
        EwpSession session = EwpSession.getSharedInstance();
        for (int i = 0; i < 100 && session.getInstallationIdForGCM().isEmpty(); i++) {
            Thread.sleep(100);
        }
        return session.getGCMRegistrationID();
    }

    /**
     * The token of the last mail the stand-in sent to the address (its set-password link).
     */
    static String mailedToken(String email) {
        String token = null;
        for (JSONObject mail : BackendServer.mails()) {
            Matcher matcher = Pattern.compile("token ([-0-9a-f]{36})").matcher(mail.optString("Body"));
            if (mail.optString("To").equalsIgnoreCase(email) && matcher.find()) {
                token = matcher.group(1);
            }
        }
        return token;
    }

    /** Another device: one call to the stand-in as the app makes it, with its token and device id. */
    public static String call(String method, String url, String token, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("EwpAccessToken", token);
        conn.setRequestProperty("RequesterDeviceId", "device-ben");
        if (body != null) {
            conn.setDoOutput(true);
            conn.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        byte[] reply = conn.getInputStream().readAllBytes();
        return new String(conn.getHeaderField("CompressReplySizeInBytes") == null ? reply
                : new GZIPInputStream(new ByteArrayInputStream(reply)).readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The stand-in's root address, under which each service has its own ("auth/", "ed/", "sync/" ...). */
    public static String root() {
        return System.getProperty(BackendServer.ROUTING_PROPERTY).replace("Services/Routing/routingservices/rooturls", "");
    }

    /** Ben's token, as his device signs in at the authentication service's address. */
    public static String benToken(String auth) throws Exception {
        return new JSONObject(call("PUT", auth + "tenantusers/authenticateuser", "",
                "{\"LoginEmail\":\"ben@northwind.example\",\"Password\":\"Harbor#22\",\"AuthenticationType\":1}")).getString("LoginToken");
    }
}
