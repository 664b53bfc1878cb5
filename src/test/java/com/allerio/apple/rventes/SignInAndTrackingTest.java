package com.allerio.apple.rventes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.allerio.apple.rventes.standin.StandInServer;
import com.allerio.apple.rventes.standin.StandInTestRunner;
import com.allerio.apple.rventes.tools.TestUtil;
import com.goodiebag.pinview.Pinview;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Sign-in, MainActivity's menu, forgot password, and tracking (GPSTracker → Tracking). */
@RunWith(StandInTestRunner.class)
public class SignInAndTrackingTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.ensureStarted();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static LoginActivity loginScreen() {
        return open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks the activity's view and waits until it starts another activity (null after 10 s). */
    private static Intent clickAndAwaitStart(final Activity a, int id) throws InterruptedException {
        a.findViewById(id).performClick();
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the first non-null one is kept
        // in the array.
        TestUtil.idleUntil(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
        // Null if nothing started in time; callers then fail on getComponent.
        return started[0];
    }

    /** Types mobile and password on a fresh sign-in screen and returns the MainActivity it opens. */
    private static MainActivity signIn(String mobile, String password) throws InterruptedException {
        LoginActivity login = loginScreen();
        type(login, R.id.mobile_login, mobile);
        type(login, R.id.password_login, password);
        Intent started = clickAndAwaitStart(login, R.id.login_btn);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The sign-in screen closes once it opens MainActivity.
        assertTrue(login.isFinishing());
        return open(MainActivity.class, started);
    }

    private static Menu menuOf(MainActivity main) {
        Menu menu = new RoboMenu(main);
        // Which items are visible is set here, per the signed-in department.
        main.onCreateOptionsMenu(menu);
        return menu;
    }

    /** Picks an item of MainActivity's options menu; returns the Intent it started or the fragment it shows. */
    private static Object select(MainActivity main, int itemId) {
        MenuItem item = menuOf(main).findItem(itemId);
        assertTrue(item.isVisible());
        main.onOptionsItemSelected(item);
        // Idling lets fragment transactions commit and started activities be recorded.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        // A started screen takes precedence; otherwise the fragment now in the container is
        // returned.
        return started != null ? started : main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void signInSetsTheUserOfEachDepartment() throws Exception {
        MainActivity main = signIn("9000000002", "sales123");
        // The session lives in MainActivity's static fields; each sign-in overwrites them.
        assertEquals("2 Sam Sales Sales 0", String.join(" ", MainActivity.user_id, MainActivity.name,
                MainActivity.department, MainActivity.active_id));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DashboardFragment);
        assertTrue(select(main, R.id.nav_report) instanceof SalesReport);

        main = signIn("9000000005", "dev123");
        assertEquals("5 Developer", MainActivity.user_id + " " + MainActivity.department);
        assertTrue(select(main, R.id.nav_report) instanceof DeveloperReport);
    }

    @Test
    public void wrongPasswordOrEmptyFieldShowsToastAndStays() throws Exception {
        LoginActivity login = loginScreen();
        type(login, R.id.mobile_login, "9000000004");
        login.findViewById(R.id.login_btn).performClick();
        // An empty password is refused at once, so no wait is needed.
        assertEquals("Enter mobile number and password", ShadowToast.getTextOfLatestToast());

        type(login, R.id.password_login, "wrong");
        login.findViewById(R.id.login_btn).performClick();
        // A wrong password needs the server's reply, so this waits for the toast.
        assertTrue(TestUtil.idleUntil(() -> "Invalid mobile number or password".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void menuOpensEveryScreen() throws Exception {
        MainActivity main = signIn("9000000004", "tele123");
        assertTrue(select(main, R.id.nav_previous) instanceof PrevoisDashboard);
        assertEquals("Previous Months", main.getActionBar().getTitle());
        assertTrue(select(main, R.id.nav_not_met) instanceof NotMet);
        assertTrue(select(main, R.id.nav_expense) instanceof Expense);
        assertTrue(select(main, R.id.nav_dashboard) instanceof DashboardFragment);
        Object day = select(main, R.id.nav_day_reports);
        assertTrue(day instanceof SampleFragment);
        assertEquals("Today's Reports", main.getActionBar().getTitle());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()),
                ((SampleFragment) day).getArguments().getString("data"));

        // Items and screens pair by index; both arrays must stay the same length.
        int[] items = {R.id.nav_sales, R.id.nav_telecaller, R.id.nav_work_orders, R.id.nav_schedules,
                R.id.nav_invoices, R.id.nav_payments, R.id.nav_trial, R.id.nav_tracking};
        Class<?>[] screens = {Sales.class, TeleCaller.class, WorkOrders.class, Schedules.class,
                ViewInvoice.class, Payment.class, Trial.class, Tracking.class};
        Intent started = null;
        for (int i = 0; i < items.length; i++) {
            started = (Intent) select(main, items[i]);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        // Only the last intent (Tracking) is checked for the signed-in user's id and name.
        assertEquals("4", started.getStringExtra("id"));
        assertEquals("Tina Tele", started.getStringExtra("name"));

        // an admin has no daily report form (ReportsTest opens each department's)
        main = signIn("9000000001", "admin123");
        assertFalse(menuOf(main).findItem(R.id.nav_report).isVisible());
    }

    private static void enterPin(getOTP otp, String digits) {
        LinearLayout pin = (Pinview) otp.findViewById(R.id.pinview);
        // One digit per child of the Pinview; more digits than children would throw.
        for (int i = 0; i < digits.length(); i++) ((EditText) pin.getChildAt(i)).setText(digits.substring(i, i + 1));
    }

    @Test
    public void forgotPasswordSetsANewOne() throws Exception {
        LoginActivity login = loginScreen();
        type(login, R.id.mobile_login, "9000000006");
        Intent toOtp = clickAndAwaitStart(login, R.id.forgot_password);
        assertEquals(getOTP.class.getName(), toOtp.getComponent().getClassName());
        assertEquals("9000000006", toOtp.getStringExtra("mobile_no"));

        getOTP otp = open(getOTP.class, toOtp);
        enterPin(otp, StandInServer.lastOtp("9000000006"));
        Intent toReset = clickAndAwaitStart(otp, R.id.submit_otp);
        assertEquals(ResetPassword.class.getName(), toReset.getComponent().getClassName());

        ResetPassword reset = open(ResetPassword.class, toReset);
        type(reset, R.id.new_password, "fresh66");
        type(reset, R.id.confirm_password, "fresh66");
        Intent back = clickAndAwaitStart(reset, R.id.reset_btn);
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());

        signIn("9000000006", "fresh66");
        assertEquals("6", MainActivity.user_id);
        login = loginScreen();
        type(login, R.id.mobile_login, "9000000006");
        // The old password no longer works.
        type(login, R.id.password_login, "dev123");
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(TestUtil.idleUntil(() -> "Invalid mobile number or password".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void wrongOtpShowsToast() throws Exception {
        getOTP otp = open(getOTP.class,
                new Intent(RuntimeEnvironment.getApplication(), getOTP.class).putExtra("mobile_no", "9000000004"));
        otp.findViewById(R.id.resend_otp).performClick();
        assertTrue(TestUtil.idleUntil(() -> StandInServer.lastOtp("9000000004") != null));
        String code = StandInServer.lastOtp("9000000004");
        // Always a code different from the one issued.
        enterPin(otp, code.equals("1234") ? "4321" : "1234");
        otp.findViewById(R.id.submit_otp).performClick();
        assertTrue(TestUtil.idleUntil(() -> "Wrong OTP".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(otp).getNextStartedActivity());
    }

    private static Location fix(double lat, double lng, long time) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(time);
        // Elapsed time is set from the millisecond time: 120_000 ms later gives 120_000_000_000 ns
        // later.
        l.setElapsedRealtimeNanos(time * 1_000_000L);
        return l;
    }

    private static List<Map<String, String>> locationsOf(String userId) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : StandInServer.table("locations")) {
            if (row.get("user_id").equals(userId)) rows.add(row);
        }
        return rows;
    }

    @Test
    public void trackingShowsTheRecordedPointsOnTheMap() throws Exception {
        TestUtil.signIn("3", "Sara Sales", "Sales", "0");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        int before = locationsOf("3").size();

        // AddTeleCalls builds the GPSTracker; each fix is recorded once for the signed-in user, though the form opened twice
        Robolectric.buildActivity(AddTeleCalls.class).setup();
        // Opened twice, yet the count must grow by exactly two, one per fix.
        Robolectric.buildActivity(AddTeleCalls.class).setup();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        long now = System.currentTimeMillis();
        shadowOf(lm).simulateLocation(fix(19.0760, 72.8777, now));
        // Two minutes after the first fix.
        shadowOf(lm).simulateLocation(fix(19.2183, 72.9781, now + 120_000));
        assertTrue(TestUtil.idleUntil(() -> locationsOf("3").size() == before + 2));
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String time = f.format(new Date(now));
        // The latitude 19.0760 is stored as "19.076"; the time is the fix time in device-local
        // time.
        assertTrue(locationsOf("3").stream().anyMatch(r -> r.get("lat").equals("19.076")
                && r.get("long").equals("72.8777") && r.get("time").equals(time)));

        Tracking tracking = open(Tracking.class, new Intent(app, Tracking.class)
                .putExtra("id", "3").putExtra("name", "Sara Sales"));
        final GoogleMap[] map = new GoogleMap[1];
        tracking.mapFragment.getMapAsync(m -> map[0] = m);
        assertTrue(TestUtil.idleUntil(() -> map[0] != null && !map[0].getPolylines().isEmpty()));

        List<LatLng> line = map[0].getPolylines().get(0).getPoints();
        List<Marker> markers = map[0].getMarkers();
        // One marker per line point, plus one more.
        assertEquals(line.size() + 1, markers.size());
        // Earlier runs may have stored points for user 3, so this test's two fixes are the last
        // two of the line.
        int first = line.size() - 2;
        assertEquals(19.0760, line.get(first).latitude, 1e-9);
        assertEquals(72.9781, line.get(first + 1).longitude, 1e-9);
        assertEquals("Sara Sales (" + time + ")", markers.get(first).getTitle());

        int[] buttons = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4};
        int[] types = {GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_TERRAIN, GoogleMap.MAP_TYPE_HYBRID,
                GoogleMap.MAP_TYPE_NORMAL};
        for (int i = 0; i < buttons.length; i++) {
            tracking.findViewById(buttons[i]).performClick();
            assertEquals(types[i], map[0].getMapType());
        }
        // Viewing the map records no new point.
        assertEquals(before + 2, locationsOf("3").size());
    }

    @Test
    public void trackingOfAUserWithNoPointsShowsNoMarker() throws Exception {
        Tracking tracking = open(Tracking.class, new Intent(RuntimeEnvironment.getApplication(), Tracking.class)
                .putExtra("id", "1").putExtra("name", "Asha Admin"));
        // A map-type click must not fail before the map and points have arrived.
        tracking.findViewById(R.id.btn1).performClick(); // while the points load
        final GoogleMap[] map = new GoogleMap[1];
        tracking.mapFragment.getMapAsync(m -> map[0] = m);
        // A polyline appears even with no points; there must then be no marker and no camera
        // target.
        assertTrue(TestUtil.idleUntil(() -> map[0] != null && !map[0].getPolylines().isEmpty()));
        assertTrue(map[0].getMarkers().isEmpty());
        assertNull(map[0].getCameraTarget());
    }
}
