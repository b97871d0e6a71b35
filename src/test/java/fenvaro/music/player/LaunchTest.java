/*
 * Checks under Robolectric that the launch intent the package manager reports for the app's
 * package names MainActivity as its component, so the launcher opens the player screen.
 */
package fenvaro.music.player;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import fenvaro.music.player.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherStartsMainActivity() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("musicplayer.equalizer.equalizer.bass.booster.bass");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
    }
}
