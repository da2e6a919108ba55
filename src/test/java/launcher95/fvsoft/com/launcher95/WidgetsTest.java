/*
 * Robolectric tests of HomeActivity's desktop widgets: choosing a provider in
 * PickAppWidgetActivity, binding, configuring, placing at the pressed point, resizing, moving,
 * deleting and saving per desktop under DESKTOP_WIDGETS plus the desktop number. setUp installs a
 * fake clock package and provider and swaps AppWidgetHost's static service for a proxy that logs
 * each call as "method:widgetId", so tests can check which ids were freed or configured. start
 * builds the activity and makes its host hand out id 5, and placeWidget binds that id and calls
 * createWidget directly, skipping the picker. Touches come from StartMenuTest.touch, and idle
 * advances the main looper so delayed work such as the long-press timer runs.
 */
package launcher95.fvsoft.com.launcher95;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.appwidget.IAppWidgetService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetHostView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static launcher95.fvsoft.com.launcher95.StartMenuTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h780dp-port-mdpi")
public class WidgetsTest {
    /**
     * CLOCK is the only installed provider; SETUP is its configure activity, returned by the
     * proxy's config IntentSender.
     */
    static final ComponentName CLOCK = new ComponentName("com.example.clock", "com.example.clock.ClockWidget");
    static final ComponentName SETUP = new ComponentName("com.example.clock", "com.example.clock.Setup");
    /**
     * JUnit builds a new instance per test, so clock and the service log start fresh each time.
     */
    final Context app = RuntimeEnvironment.getApplication();
    final AppWidgetManager manager = AppWidgetManager.getInstance(app);
    final AppWidgetProviderInfo clock = new AppWidgetProviderInfo();
    /** Calls reaching the system widget service (which Robolectric leaves out): "name:widgetId". */
    final List<String> service = new ArrayList<>();
    HomeActivity home;

    @Before
    public void setUp() {
        HomeActivity.allowContext = true;
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = CLOCK.getPackageName();
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = pkg.packageName;
        pkg.applicationInfo.nonLocalizedLabel = "Clock app";
        // Installing the package gives the picker the app label that forms the row text "Clock
        // app: Clock".
        shadowOf(app.getPackageManager()).installPackage(pkg);
        clock.provider = CLOCK;
        clock.providerInfo = new ActivityInfo();
        clock.providerInfo.packageName = pkg.packageName;
        clock.providerInfo.name = CLOCK.getClassName();
        clock.providerInfo.nonLocalizedLabel = "Clock";
        clock.providerInfo.applicationInfo = pkg.applicationInfo;
        shadowOf(manager).addInstalledProvider(clock);
        // Only createAppWidgetConfigIntentSender gets a real answer, an IntentSender that starts
        // SETUP; every other call is logged and returns null, with args[1] taken as the widget id.
        ReflectionHelpers.setStaticField(AppWidgetHost.class, "sService", Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IAppWidgetService.class}, (proxy, method, args) -> {
                    service.add(method.getName() + ":" + args[1]);
                    return method.getName().equals("createAppWidgetConfigIntentSender") ? PendingIntent.getActivity(app, 0,
                            new Intent().setComponent(SETUP), PendingIntent.FLAG_IMMUTABLE).getIntentSender() : null;
                }));
    }

    @After
    public void tearDown() {
        // Clearing the static field keeps this proxy from reaching later tests, which install
        // their own in setUp.
        ReflectionHelpers.setStaticField(AppWidgetHost.class, "sService", null);
    }

    private void start() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Every allocation the activity makes from now on yields id 5, the id the tests bind and
        // assert on.
        shadowOf(home.mAppWidgetHost).setAppWidgetIdToAllocate(5);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void drag(View v, float x, float y) {
        // Each drag starts at (12, 12) inside the handle and releases at the target point.
        touch(v, MotionEvent.ACTION_DOWN, 12, 12);
        touch(v, MotionEvent.ACTION_MOVE, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    private List<LauncherWidget> widgets() {
        List<LauncherWidget> list = new ArrayList<>();
        for (int i = 0; i < home.homeScreen.getChildCount(); i++)
            if (home.homeScreen.getChildAt(i) instanceof LauncherWidget) list.add((LauncherWidget) home.homeScreen.getChildAt(i));
        return list;
    }

    private String saved(String desktop) {
        // Entries read as "id§x§y§width§height$", for example "5§50.0§200.0§200§200$"; removing
        // the last widget leaves "" rather than null.
        return home.getPreferences(Context.MODE_PRIVATE).getString("DESKTOP_WIDGETS" + desktop, null);
    }

    /** Long-presses the desktop at (150, 300), picks "Add widget" and returns the picker request. */
    private ShadowActivity.IntentForResult openPicker() {
        // The down event records the point that the later placement is measured from.
        touch(home.homeScreen, MotionEvent.ACTION_DOWN, 150, 300);
        home.homeScreen.performLongClick();
        // The context menu's first child holds the rows, each with its label TextView as first
        // child.
        ViewGroup rows = (ViewGroup) home.contextMenu.getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++)
            if (((TextView) ((ViewGroup) rows.getChildAt(i)).getChildAt(0)).getText().equals(home.getString(R.string.addWidget)))
                rows.getChildAt(i).performClick();
        idle(300);
        return shadowOf(home).getNextStartedActivityForResult();
    }

    /** Places a bound clock widget where the desktop was pressed, as the picker flow does, and ends editing. */
    private LauncherWidget placeWidget() {
        // Binding id 5 in the shadow manager lets createWidget find the provider info for it.
        shadowOf(manager).bindAppWidgetId(5, CLOCK);
        touch(home.homeScreen, MotionEvent.ACTION_DOWN, 150, 300);
        home.createWidget(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 5));
        idle(400);
        // Resizer child 2 is the OK button, so the widget is placed with editing already ended.
        home.resizer.getChildAt(2).performClick();
        return widgets().get(0);
    }

    @Test
    public void desktopMenuOpensPickerThatReturnsChosenProviderOrFreesIdOnCancel() {
        start();
        ShadowActivity.IntentForResult request = openPicker();
        assertEquals(PickAppWidgetActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(5, request.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        PickAppWidgetActivity pick = Robolectric.buildActivity(PickAppWidgetActivity.class, request.intent).setup().get();
        ListView list = (ListView) ((ViewGroup) pick.findViewById(android.R.id.content)).getChildAt(0);
        // idle(0) runs the posted work that fills the list before its first row is read.
        idle(0);
        assertEquals("Clock app: Clock", ((TextView) list.getChildAt(0)).getText().toString());
        shadowOf(list).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        Intent chosen = shadowOf(pick).getResultIntent();
        assertEquals(5, chosen.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // The picker always reports widgetBindAllowed false here, which makes the launcher ask for
        // permission to bind.
        assertFalse(chosen.getBooleanExtra("widgetBindAllowed", true));
        assertEquals(CLOCK, chosen.getParcelableExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER));
        assertEquals(Process.myUserHandle(), chosen.getParcelableExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER_PROFILE));

        PickAppWidgetActivity cancelled = Robolectric.buildActivity(PickAppWidgetActivity.class, request.intent).setup().get();
        cancelled.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        // Handing the cancel back to home frees id 5 through the service.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_CANCELED, shadowOf(cancelled).getResultIntent());
        assertEquals(List.of("deleteAppWidgetId:5"), service);
    }

    @Test
    public void chosenProviderIsBoundConfiguredAndPlacedWhereDesktopWasPressed() {
        // With a configure activity set, placing the widget also asks the service for its config
        // IntentSender.
        clock.configure = SETUP;
        start();
        ShadowActivity.IntentForResult request = openPicker();
        PickAppWidgetActivity pick = Robolectric.buildActivity(PickAppWidgetActivity.class, request.intent).setup().get();
        shadowOf((ListView) ((ViewGroup) pick.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(0);
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        idle(600);
        Intent bind = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, bind.getAction());
        assertEquals(5, bind.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertEquals(CLOCK, bind.getParcelableExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER));

        // The id is bound in the shadow before the reply, as the system would have done on
        // approval.
        shadowOf(manager).bindAppWidgetId(5, CLOCK);
        shadowOf(home).receiveResult(bind, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 5));
        idle(400);
        LauncherWidget widget = widgets().get(0);
        assertEquals(5, widget.getWidgetId());
        assertEquals(CLOCK, widget.getAppWidgetInfo().provider);
        assertEquals(50f, widget.getX(), 0f);  // 100dp left of and above the press
        assertEquals(200f, widget.getY(), 0f);
        // The default size is 200dp: 200 px at mdpi here, 300 px at hdpi in
        // providerIsToldTheWidgetSizeInDp.
        assertEquals(200, widget.getWidth());
        assertEquals(View.VISIBLE, home.resizer.getVisibility());
        // The new widget is saved under desktop 1 straight away, while the resizer is still open
        // for editing.
        assertEquals("5§50.0§200.0§200§200$", saved("1"));
        assertEquals(List.of("createAppWidgetConfigIntentSender:5"), service);
        assertEquals(R.integer.REQUEST_APPWIDGET_CONFIGURED, shadowOf(home).getLastIntentSenderRequest().requestCode);

        // A cancelled configure removes the widget, empties the saved string and closes the
        // resizer.
        home.onActivityResult(R.integer.REQUEST_APPWIDGET_CONFIGURED, Activity.RESULT_CANCELED,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 5));
        assertTrue(widgets().isEmpty());
        assertEquals("", saved("1"));
        assertEquals(View.INVISIBLE, home.resizer.getVisibility());
    }

    @Test
    public void longPressedWidgetIsResizedMovedDeletedAndOkEndsEditing() {
        start();
        LauncherWidget widget = placeWidget();
        assertEquals(View.INVISIBLE, home.resizer.getVisibility());
        // Scrolling is off only while the resizer is open, keeping drags on the handles from
        // scrolling the desktop.
        assertTrue(home.scrollView.isScrollable());

        touch(widget, MotionEvent.ACTION_DOWN, 10, 10);
        // Holding the touch for 1100 ms counts as a long press and opens the resizer.
        idle(1100);
        assertEquals(View.VISIBLE, home.resizer.getVisibility());
        assertFalse(home.scrollView.isScrollable());

        drag(home.resizer.getChildAt(0), 62, 112);  // resize handle: grows by the drag less half a handle
        assertEquals(249, widget.getLayoutParams().width);
        assertEquals(299, widget.getLayoutParams().height);
        drag(home.resizer.getChildAt(1), 40, 62);   // move handle
        // The wait lets the move settle before the position and saved string are read.
        idle(1200);
        assertEquals(77f, widget.getX(), 0f);
        assertEquals(249f, widget.getY(), 0f);
        assertEquals("5§77.0§249.0§249§299$", saved("1"));

        home.resizer.getChildAt(3).performClick();  // delete
        assertNull(widget.getParent());
        assertEquals(View.INVISIBLE, home.resizer.getVisibility());
        assertEquals("", saved("1"));
        // Deleting frees the id through the service as well as removing the view and its saved
        // entry.
        assertEquals(List.of("deleteAppWidgetId:5"), service);
    }

    @Test
    public void widgetsOfTheCurrentDesktopAreRestoredAtStartAndSavedUnderIt() {
        shadowOf(manager).bindAppWidgetId(7, CLOCK);
        shadowOf(manager).bindAppWidgetId(8, CLOCK);
        // The preference file is named after the activity class, the same file getPreferences
        // opens; MY_DESKTOP 2 selects which saved list is restored.
        app.getSharedPreferences("HomeActivity", Context.MODE_PRIVATE).edit().putString("MY_DESKTOP", "2")
                .putString("DESKTOP_WIDGETS1", "7§20.0§30.0§150§120$").putString("DESKTOP_WIDGETS2", "8§40.0§50.0§100§120$").commit();
        start();
        idle(400);
        LauncherWidget widget = widgets().get(0);
        // Only desktop 2's widget 8 is restored; widget 7 stays saved under desktop 1 and is not
        // shown.
        assertEquals(1, widgets().size());
        assertEquals(8, widget.getWidgetId());
        assertEquals(40f, widget.getX(), 0f);
        assertEquals(50f, widget.getY(), 0f);
        assertEquals(100, widget.getWidth());
        assertEquals(120, widget.getHeight());
        assertEquals(View.INVISIBLE, home.resizer.getVisibility());

        // performLongClick opens the resizer without needing the touch timer.
        widget.performLongClick();
        home.resizer.getChildAt(3).performClick();
        assertEquals("", saved("2"));
        // Deleting on desktop 2 leaves desktop 1's saved list untouched.
        assertEquals("7§20.0§30.0§150§120$", saved("1"));
    }

    /** Keeps the widths the launcher gives the host view, which Robolectric's own shadow drops. */
    @Implements(AppWidgetHostView.class)
    public static class SizedHostView extends ShadowAppWidgetHostView {
        /**
         * Static so the test can read what any shadow instance recorded; cleared at the start of
         * the test that uses it.
         */
        static final List<Integer> widths = new ArrayList<>();

        @Implementation
        protected void updateAppWidgetSize(Bundle options, int minWidth, int minHeight, int maxWidth, int maxHeight) {
            widths.add(minWidth);
        }
    }

    @Test
    @Config(qualifiers = "w400dp-h780dp-port-hdpi", shadows = SizedHostView.class)
    public void providerIsToldTheWidgetSizeInDp() {
        SizedHostView.widths.clear();
        start();
        LauncherWidget widget = placeWidget();
        assertEquals(300, widget.getWidth());
        widget.performLongClick();
        drag(home.resizer.getChildAt(0), 169, 12);
        assertEquals(450, widget.getLayoutParams().width);
        assertEquals(List.of(200, 300), SizedHostView.widths);
    }

    @Test
    public void resizeStaysBetween75dpAndTheScreen() {
        start();
        LauncherWidget widget = placeWidget();
        widget.performLongClick();
        drag(home.resizer.getChildAt(0), -500, -500);
        assertEquals(75, widget.getLayoutParams().width);
        assertEquals(75, widget.getLayoutParams().height);
        drag(home.resizer.getChildAt(0), 2000, 2000);
        assertEquals(400, widget.getLayoutParams().width);
        assertEquals(780, widget.getLayoutParams().height);
    }

    @Test
    public void allowedBindSkipsBindRequestAndProviderWithoutConfigureIsOnlyPlaced() {
        start();
        shadowOf(manager).bindAppWidgetId(5, CLOCK);
        // selectWidget is called directly rather than through the desktop menu.
        home.selectWidget();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 5).putExtra("widgetBindAllowed", true));
        idle(600);
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        assertEquals(1, widgets().size());
        assertEquals(List.of(), service);
        assertNull(shadowOf(home).getLastIntentSenderRequest());
    }
}
