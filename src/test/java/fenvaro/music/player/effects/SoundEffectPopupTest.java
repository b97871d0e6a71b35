package fenvaro.music.player.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.un4seen.bass.BASS_FX;

import fenvaro.music.player.Host;
import fenvaro.music.player.activity.MainActivity;
import fenvaro.music.player.activity.SoundEffectListActivity;
import fenvaro.music.player.listener.ActivityCallback;
import fenvaro.music.player.utils.ViewIds;
import fenvaro.music.player.widget.popup.SoundEffectPopup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

/** The player page's sound-effect grid and tempo bar on a playing song. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SoundEffectPopupTest {
    @Before
    public void setUp() {
        Fx.playSongs();
    }

    static SoundEffectPopup showEffects(FragmentActivity activity) {
        SoundEffectPopup popup = new SoundEffectPopup(activity);
        popup.setCallback(new ActivityCallback() {
        });
        popup.reloadItems();
        popup.show(activity.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
        return popup;
    }

    static void tapTile(SoundEffectPopup popup, int position) {
        ((RecyclerView) popup.getContentView().findViewById(R.id.recyclerview)).getChildAt(position).performClick();
    }

    @Test
    public void megabassSetsItsBandsAgainTurnsEffectsOffAndTheGridButtonRestoresIt() throws Exception {
        MainActivity page = Robolectric.buildActivity(MainActivity.class).setup().get();
        View effectsButton = page.findViewById(ViewIds.soundEffectId);
        Thread.sleep(600);
        effectsButton.performClick();
        SoundEffectPopup popup = (SoundEffectPopup) shadowOf(page.getApplication()).getLatestPopupWindow();
        shadowOf(Looper.getMainLooper()).idle();
        tapTile(popup, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Current effect: \"Mega Bass\"",
                ((TextView) popup.getContentView().findViewById(R.id.playlist_title)).getText().toString());
        assertEquals(1.2f, Fx.params(BASS_FX.BASS_FX_BFX_PEAKEQ, 0, new BASS_FX.BASS_BFX_PEAKEQ()).fGain, 0.01f);
        assertEquals(-6.5f, Fx.params(BASS_FX.BASS_FX_BFX_PEAKEQ, 9, new BASS_FX.BASS_BFX_PEAKEQ()).fGain, 0.01f);
        assertTrue(effectsButton.isSelected());
        Fx.shot(popup.getContentView(), "effects_popup");

        tapTile(popup, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Fx.count(BASS_FX.BASS_FX_BFX_PEAKEQ));
        assertFalse(effectsButton.isSelected());

        popup.getContentView().findViewById(R.id.sound_grid).performClick();
        assertEquals(-6.5f, Fx.params(BASS_FX.BASS_FX_BFX_PEAKEQ, 9, new BASS_FX.BASS_BFX_PEAKEQ()).fGain, 0.01f);
    }

    @Test
    public void theMoreTileOpensTheEffectList() throws InterruptedException {
        MainActivity page = Robolectric.buildActivity(MainActivity.class).setup().get();
        Thread.sleep(600);
        page.findViewById(ViewIds.soundEffectId).performClick();
        SoundEffectPopup popup = (SoundEffectPopup) shadowOf(page.getApplication()).getLatestPopupWindow();
        shadowOf(Looper.getMainLooper()).idle();
        tapTile(popup, 6);
        assertEquals(SoundEffectListActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSavedEffectIsListedAndReappliesFromTheEffectGrid() throws Exception {
        CustomEqActivityTest editorTest = new CustomEqActivityTest();
        editorTest.editor = CustomEqActivityTest.open();
        editorTest.click(R.id.equalizer_swicth);
        editorTest.dragBand(R.id.bar3, 70);
        editorTest.click(R.id.eq_save);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText("Loud mids");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        SoundEffectListActivity list = Robolectric.buildActivity(SoundEffectListActivity.class).setup().get();
        assertTrue(Host.texts(list.getWindow().getDecorView()).contains("Loud mids"));
        Host.screenshot(list, "effects_list");

        SoundEffectPopup popup = SoundEffectPopupTest.showEffects(list);
        SoundEffectPopupTest.tapTile(popup, 2);
        assertEquals(1.2f, CustomEqActivityTest.gain(2), 0.01f);
        SoundEffectPopupTest.tapTile(popup, 6);
        assertEquals(6f, CustomEqActivityTest.gain(2), 0.01f);
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
