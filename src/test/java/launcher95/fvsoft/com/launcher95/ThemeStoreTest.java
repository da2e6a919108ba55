package launcher95.fvsoft.com.launcher95;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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
    private static final File MAILS = new File(ThemeStore.WORK, "mails.txt");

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
        waitFor(picture::hasOnClickListeners);
        picture.performClick();
        View large = home.mainScreen.getChildAt(home.mainScreen.getChildCount() - 1);
        assertEquals(100, ((BitmapDrawable) ((ImageView) large).getDrawable()).getBitmap().getWidth());

        click(find(store(home), LauncherButton.class, ">>"));
        row(home, "Ocean");
        assertNull(find(store(home), TextView.class, "Neon"));
        click(find(store(home), LauncherButton.class, "<<"));
        LauncherButton buy = find(row(home, "Sunset"), LauncherButton.class, "Buy");
        click(buy);
        assertEquals("Buy", buy.getText());
        assertFalse(new String(Files.readAllBytes(MAILS.toPath())).contains("someone"));
    }

    @Test
    public void recordedThemeInstallsAndApplies() throws Exception {
        HomeActivity home = openStore("buyer@mail.example");
        LauncherButton install = find(row(home, "Neon"), LauncherButton.class, "Install");
        click(install);
        waitFor(() -> install.getText().equals("Apply"));
        assertEquals("2", new String(Files.readAllBytes(new File(home.getFilesDir(), "themes/neon/version.txt").toPath())));
        assertFalse(new File(home.getFilesDir(), "themes/neon.zip").exists());

        click(install);
        SecurityManager exitTrap = new SecurityManager() {
            @Override public void checkPermission(java.security.Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit"); }
        };
        System.setSecurityManager(exitTrap);
        try {
            click(find(home.prompt, LauncherButton.class, home.getString(R.string.no)));
            fail("the theme switch restarts the app");
        } catch (SecurityException restart) {
            assertEquals("neon", home.getPreferences(Activity.MODE_PRIVATE).getString("MY_THEME", ""));
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Test
    public void installedOlderVersionShowsUpdate() throws Exception {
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
        ThemeStore.stop();
        try {
            HomeActivity home = openStore("buyer@mail.example");
            waitFor(() -> find(store(home), TextView.class, home.getString(R.string.noInternet)) != null);
        } finally {
            ThemeStore.start();
        }
    }

    @Test
    @Config(shadows = PaidBillingClient.class, instrumentedPackages = "com.android.billingclient")
    public void paidBuyShowsInstallAndRecordsTheMail() throws Exception {
        HomeActivity home = openStore("payer@mail.example");
        LauncherButton buy = find(row(home, "Sunset"), LauncherButton.class, "Buy");
        click(buy);
        assertEquals("Install", buy.getText());
        waitFor(() -> read(MAILS).contains("payer@mail.example sunset"));
    }

    @Implements(BillingClient.class)
    public static class PaidBillingClient {
        @RealObject BillingClient real;

        @Implementation
        protected BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            BillingResult ok = ReflectionHelpers.callConstructor(BillingResult.class,
                    ReflectionHelpers.ClassParameter.from(int.class, BillingClient.BillingResponseCode.OK));
            PurchasesUpdatedListener listener = ReflectionHelpers.getField(real, "listener");
            listener.onPurchasesUpdated(ok, Collections.singletonList(
                    new Purchase(Collections.singletonList("launcher95.theme.sunset"), "token", 1)));
            return ok;
        }
    }

    private static HomeActivity openStore(String mail) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        openStore(home, mail);
        return home;
    }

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
        waitFor(() -> find(store(home), TextView.class, title) != null);
        return (View) find(store(home), TextView.class, title).getParent();
    }

    private static View store(HomeActivity home) {
        return find(home.mainScreen, LauncherThemeExplorer.class, null);
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    private static String read(File file) {
        try { return new String(Files.readAllBytes(file.toPath())); } catch (Exception e) { return ""; }
    }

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
