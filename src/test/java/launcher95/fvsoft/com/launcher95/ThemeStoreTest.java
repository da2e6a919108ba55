/*
 * Robolectric tests drive HomeActivity through the theme store against a server that
 * ThemeStore.start brings up once for the whole class. Each store test opens the start menu, picks
 * the themes entry, answers the account chooser with a mail address and waits for the store's page
 * to load. Helpers find views by type and text in a breadth-first walk, click and then run 300 ms
 * of main-looper work, and poll a condition for up to 20 seconds so background loading can finish.
 * The icon explorer and announcement tests reuse the same helpers on a freshly built HomeActivity.
 */
package launcher95.fvsoft.com.launcher95;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h780dp-port-mdpi")
public class ThemeStoreTest {
    /**
     * The paid-buy test expects a line with the mail and theme id here; read() turns a missing
     * file into "", so checking it before any purchase still works.
     */
    private static final File MAILS = new File(ThemeStore.WORK, "mails.txt");

    /**
     * One store instance serves every test; serverDownShowsNoInternet stops it and must start it
     * again before it returns.
     */
    @BeforeClass
    public static void startStore() throws Exception {
        ThemeStore.start();
    }

    @AfterClass
    public static void stopStore() throws Exception {
        ThemeStore.stop();
    }

    @Test
    public void storeListsPagesShowsPictureLargeAndBuyBuysNothing() throws Exception {
        HomeActivity home = openStore("someone@mail.example");
        View neon = row(home, "Neon");
        assertNotNull(find(neon, TextView.class, "0.99 EUR"));
        ImageView picture = (ImageView) ((ViewGroup) neon).getChildAt(0);
        // The picture gets its click listener only later, so the test polls for the listener
        // instead of clicking at once.
        waitFor(picture::hasOnClickListeners);
        picture.performClick();
        // The enlarged picture is expected as the last child added to mainScreen, at a bitmap
        // width of 100.
        View large = home.mainScreen.getChildAt(home.mainScreen.getChildCount() - 1);
        assertEquals(100, ((BitmapDrawable) ((ImageView) large).getDrawable()).getBitmap().getWidth());

        // On the next page Ocean appears and Neon is gone, so paging replaces the rows rather than
        // appending to them.
        click(find(store(home), LauncherButton.class, ">>"));
        row(home, "Ocean");
        assertNull(find(store(home), TextView.class, "Neon"));
        click(find(store(home), LauncherButton.class, "<<"));
        LauncherButton buy = find(row(home, "Sunset"), LauncherButton.class, "Buy");
        // Without the PaidBillingClient shadow no purchase is reported back, so the button keeps
        // "Buy" and the mail never reaches MAILS.
        click(buy);
        assertEquals("Buy", buy.getText());
        assertFalse(read(MAILS).contains("someone"));
    }

    @Test
    public void recordedThemeInstallsAndApplies() throws Exception {
        // This mail already owns Neon in the store, so its row offers Install instead of Buy.
        HomeActivity home = openStore("buyer@mail.example");
        LauncherButton install = find(row(home, "Neon"), LauncherButton.class, "Install");
        click(install);
        // Install works in the background; the label turns to Apply once the theme is unpacked,
        // with version 2 on disk and the zip removed.
        waitFor(() -> install.getText().equals("Apply"));
        assertEquals("2", new String(Files.readAllBytes(new File(home.getFilesDir(), "themes/neon/version.txt").toPath())));
        assertFalse(new File(home.getFilesDir(), "themes/neon.zip").exists());

        // The second press on the same button is now Apply, which opens the prompt.
        click(install);
        // Switching ends with the app's restart (System.exit); the trap stops it there.
        SecurityManager exitTrap = new SecurityManager() {
            // Every other permission check is let through so that installing this manager and the
            // rest of the test can proceed; only exit is refused.
            @Override public void checkPermission(java.security.Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit"); }
        };
        System.setSecurityManager(exitTrap);
        try {
            click(find(home.prompt, LauncherButton.class, home.getString(R.string.no)));
            fail("the theme switch restarts the app");
        } catch (SecurityException restart) {
            // The MY_THEME preference must already hold "neon" when the restart is attempted.
            assertEquals("neon", home.getPreferences(Activity.MODE_PRIVATE).getString("MY_THEME", ""));
        } finally {
            // Removing the manager in finally keeps later tests and JUnit itself able to exit
            // normally.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void installedOlderVersionShowsUpdate() throws Exception {
        // Seeding version 1 under themes/neon, older than the store's version 2, makes the row
        // offer Update.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        File neon = new File(home.getFilesDir(), "themes/neon");
        neon.mkdirs();
        Files.write(new File(neon, "version.txt").toPath(), "1".getBytes());
        Files.write(new File(neon, "themename.txt").toPath(), "Neon".getBytes());
        openStore(home, "buyer@mail.example");
        assertNotNull(find(row(home, "Neon"), LauncherButton.class, "Update"));
    }

    @Test
    public void serverDownShowsNoInternet() throws Exception {
        // With the server down the page cannot load and the store shows the noInternet text;
        // restarting in finally keeps later tests working.
        ThemeStore.stop();
        try {
            HomeActivity home = openStore("buyer@mail.example");
            waitFor(() -> find(store(home), TextView.class, home.getString(R.string.noInternet)) != null);
        } finally {
            ThemeStore.start();
        }
    }

    /**
     * instrumentedPackages lets Robolectric shadow a class from the billing library, which it
     * otherwise leaves alone.
     */
    @Test
    @Config(shadows = PaidBillingClient.class, instrumentedPackages = "com.android.billingclient")
    public void paidBuyShowsInstallAndRecordsTheMail() throws Exception {
        HomeActivity home = openStore("payer@mail.example");
        LauncherButton buy = find(row(home, "Sunset"), LauncherButton.class, "Buy");
        click(buy);
        // The shadow reports the purchase synchronously inside click, so the label has already
        // changed by the time click returns.
        assertEquals("Install", buy.getText());
        // The mail is recorded asynchronously, so it is polled rather than read once.
        waitFor(() -> read(MAILS).contains("payer@mail.example sunset"));
    }

    @Test
    public void iconExplorerListsAddsSelectsAndOk() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        LauncherIconExplorer explorer = openIconExplorer(home);
        click(find(explorer, LauncherButton.class, "Add"));
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(R.integer.RETURN_FROM_ICON_PICKER, pick.requestCode);
        // The started intent is a chooser that wraps the ACTION_GET_CONTENT request in
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("src/main/res/drawable-nodpi/apps95.png").getAbsoluteFile())));
        String[] icons = new File(home.getFilesDir(), "icons").list();
        Arrays.sort(icons);
        assertEquals(2, icons.length);
        // Adding the picked image raises files/icons to two files and the list from two children
        // to three.
        assertEquals(3, explorer.iconList.getChildCount());

        // Child 1 is expected to be the icon whose file name sorts first, which is what OK stores
        // as icons[0].
        click(explorer.iconList.getChildAt(1));
        assertEquals(View.VISIBLE, explorer.selector.getVisibility());
        click(find(explorer, LauncherButton.class, "OK"));
        assertEquals(icons[0], home.getPreferences(Activity.MODE_PRIVATE).getString("CUSTOM_START_0_" + HomeActivity.THEME, ""));
        assertNull(home.iconExplorer);
    }

    @Test
    public void iconLongPressDeletesAndResetDropsTheChoice() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The pre-set choice a.png is the file openIconExplorer copies in, so deleting it also
        // bears on the saved choice.
        home.getPreferences(Activity.MODE_PRIVATE).edit().putString("CUSTOM_START_0_" + HomeActivity.THEME, "a.png").commit();
        LauncherIconExplorer explorer = openIconExplorer(home);
        explorer.iconList.getChildAt(1).performLongClick();
        // The menu's label is a TextView inside a clickable row, so the row, its parent, is
        // clicked.
        click((View) find(home.contextMenu, TextView.class, home.getString(R.string.delete)).getParent());
        assertFalse(new File(home.getFilesDir(), "icons/a.png").exists());
        assertEquals(1, explorer.iconList.getChildCount());

        click(find(explorer, LauncherButton.class, "Reset"));
        // Reset removes the key entirely instead of storing an empty name.
        assertFalse(home.getPreferences(Activity.MODE_PRIVATE).contains("CUSTOM_START_0_" + HomeActivity.THEME));
        assertNull(home.iconExplorer);
    }

    @Test
    public void whatsNewShowsOnVersionChangeOnly() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // On a first start the icon explorer doubles as the what's-new announcement, without the
        // Add button.
        LauncherIconExplorer announcement = home.iconExplorer;
        assertEquals(View.VISIBLE, announcement.getVisibility());
        assertNull(find(announcement, LauncherButton.class, "Add"));
        View message = announcement.iconList.getChildAt(announcement.iconList.getChildCount() - 1);
        assertTrue(((TextView) message).getText().toString().contains("Launcher95 v2.6.1"));
        click(find(announcement, LauncherButton.class, "OK"));
        assertNull(home.iconExplorer);

        // A second activity built in the same test shares the preferences, so the version is
        // already seen and no announcement appears.
        assertNull(Robolectric.buildActivity(HomeActivity.class).setup().get().iconExplorer);
    }

    /** Dismisses the first start's announcement, puts a.png in files/icons and opens the explorer
     * the way the start menu's "Change icon" does. */
    private static LauncherIconExplorer openIconExplorer(HomeActivity home) throws Exception {
        // The first start's announcement occupies home.iconExplorer, so it has to be dismissed
        // before the real explorer can open.
        click(find(home.iconExplorer, LauncherButton.class, "OK"));
        File icons = new File(home.getFilesDir(), "icons");
        icons.mkdirs();
        Files.copy(new File("src/main/res/drawable-nodpi/apps95.png").toPath(), new File(icons, "a.png").toPath());
        home.showStartMenu();
        ListView start = home.findViewById(R.id.lstMenu);
        // The long-press listener is called directly for item 0 with a null view, as the menu row
        // itself is not needed.
        start.getOnItemLongClickListener().onItemLongClick(start, null, 0, 0);
        click((View) find(home.contextMenu, TextView.class, home.getString(R.string.changeIcon)).getParent());
        assertEquals(View.VISIBLE, home.iconExplorer.getVisibility());
        // Two children are expected with a single icon file, a.png, present.
        assertEquals(2, home.iconExplorer.iconList.getChildCount());
        return home.iconExplorer;
    }

    /**
     * Replaces launchBillingFlow so that a buy succeeds at once: it hands the client's own
     * listener, read from its "listener" field, an OK result and a purchase of
     * launcher95.theme.sunset.
     */
    @Implements(BillingClient.class)
    public static class PaidBillingClient {
        @RealObject BillingClient real;

        @Implementation
        protected BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            // BillingResult is built by reflection with only the response code set to OK.
            BillingResult ok = ReflectionHelpers.callConstructor(BillingResult.class,
                    ReflectionHelpers.ClassParameter.from(int.class, BillingClient.BillingResponseCode.OK));
            PurchasesUpdatedListener listener = ReflectionHelpers.getField(real, "listener");
            listener.onPurchasesUpdated(ok, Collections.singletonList(
                    new Purchase(Collections.singletonList("launcher95.theme.sunset"), "token", 1)));
            return ok;
        }
    }

    /**
     * Builds a fresh HomeActivity and opens its store for the given mail.
     */
    private static HomeActivity openStore(String mail) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        openStore(home, mail);
        return home;
    }

    /**
     * Item 5 of the start menu and item 0 of the themes list lead to the account chooser, whose
     * request code must be RETURN_FROM_SELECT_ACCOUNT; the reply carries the mail as
     * KEY_ACCOUNT_NAME.
     */
    private static void openStore(HomeActivity home, String mail) {
        ((ListView) home.findViewById(R.id.lstMenu)).performItemClick(null, 5, 5);
        ((ListView) home.findViewById(R.id.lstThemes)).performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult chooser = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(R.integer.RETURN_FROM_SELECT_ACCOUNT, chooser.requestCode);
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, mail));
    }

    /** The store's entry for a theme title, once its page has loaded. */
    private static View row(HomeActivity home, String title) {
        // The title's TextView sits directly in the row, so its parent is returned as the whole
        // entry.
        waitFor(() -> find(store(home), TextView.class, title) != null);
        return (View) find(store(home), TextView.class, title).getParent();
    }

    private static View store(HomeActivity home) {
        // A null text matches any view of the type, so this returns the first
        // LauncherThemeExplorer under mainScreen.
        return find(home.mainScreen, LauncherThemeExplorer.class, null);
    }

    private static void click(View view) {
        view.performClick();
        // 300 ms of looper time lets posted and short delayed UI work after a click run before the
        // test checks results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void waitFor(BooleanSupplier condition) {
        // Each pass runs pending main-looper tasks and sleeps 20 ms so background threads can
        // progress; after 20 s the assertion fails with "timed out".
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    private static String read(File file) {
        // Any failure, including a missing file, yields "" rather than an exception.
        try { return new String(Files.readAllBytes(file.toPath())); } catch (Exception e) { return ""; }
    }

    /**
     * Breadth-first search from root: a LauncherButton matches on its getText, a TextView on its
     * text, any other type only when text is null; the children of a LauncherButton are never
     * searched, so find(row, LauncherButton.class, "Buy") stops at the button.
     */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        List<View> views = new ArrayList<>();
        views.add(root);
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (type.isInstance(view) && (text == null || text.equals(view instanceof LauncherButton
                    ? ((LauncherButton) view).getText() : view instanceof TextView ? ((TextView) view).getText().toString() : null))) {
                return type.cast(view);
            }
            if (view instanceof ViewGroup && !(view instanceof LauncherButton)) {
                for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++) views.add(((ViewGroup) view).getChildAt(c));
            }
        }
        return null;
    }
}
