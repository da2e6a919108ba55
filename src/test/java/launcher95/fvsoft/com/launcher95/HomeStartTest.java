/*
 * Robolectric tests that start HomeActivity as the home screen and then ask
 * LauncherThemes.checkThemes which bundled themes are installed. The first test checks that all
 * five themes are present and that the taskbar and start button are showing. The second blocks the
 * kitty theme folder with a plain file so that the first start installs nothing. It then removes
 * the file and checks that the next start installs all five.
 */
package launcher95.fvsoft.com.launcher95;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h780dp-port-mdpi")
public class HomeStartTest {
    @Test
    public void firstStartWritesBundledThemesAndShowsTaskbar() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();

        // The list comparison is order-sensitive, so the keys of the returned map must come back
        // in exactly this alphabetical order.
        assertEquals(Arrays.asList("kitty", "matrix", "tron", "windows95", "windowsxp"),
                new ArrayList<>(LauncherThemes.checkThemes(home).keySet()));
        assertEquals(View.VISIBLE, home.findViewById(R.id.taskBar).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnMenu).getVisibility());
        assertNotNull(((android.widget.ImageButton) home.findViewById(R.id.btnMenu)).getDrawable());
    }

    @Test
    public void themesThatFailedToInstallAreWrittenAgainAtTheNextStart() throws Exception {
        // A file where the kitty folder belongs makes the first install fail part way.
        File kitty = new File(RuntimeEnvironment.getApplication().getFilesDir(), "themes/kitty");
        kitty.getParentFile().mkdirs();
        kitty.createNewFile();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // One blocked folder leaves the whole result empty, not just kitty missing.
        assertTrue(LauncherThemes.checkThemes(home).isEmpty());
        kitty.delete();
        // A fresh activity, built without the home intent, must run the install again and now
        // succeed.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(5, LauncherThemes.checkThemes(home).size());
    }
}
