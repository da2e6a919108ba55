package launcher95.fvsoft.com.launcher95;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h780dp-port-mdpi")
public class HomeStartTest {
    @Test
    public void firstStartWritesBundledThemesAndShowsTaskbar() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();

        assertEquals(Arrays.asList("kitty", "matrix", "tron", "windows95", "windowsxp"),
                new ArrayList<>(LauncherThemes.checkThemes(home).keySet()));
        assertEquals(View.VISIBLE, home.findViewById(R.id.taskBar).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnMenu).getVisibility());
        assertNotNull(((android.widget.ImageButton) home.findViewById(R.id.btnMenu)).getDrawable());
    }
}
