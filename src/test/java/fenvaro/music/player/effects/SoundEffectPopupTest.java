/*
 * Tests the player page's sound-effect popup and the effect list and editor reached from it, all
 * against a playing song from Fx.playSongs. Tiles are tapped by position in the popup's
 * RecyclerView, and the channel is then read back through Fx and CustomEqActivityTest.gain. The
 * longer flows chain the screens: popup, then its last tile opens the list, then the list's edit
 * sheet starts CustomEqActivity, wrapped in a CustomEqActivityTest so its helpers apply. Effects
 * saved through EffectStore show up as tiles after the built-in ones and as rows in the list.
 */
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
import fenvaro.music.player.activity.CustomEqActivity;
import fenvaro.music.player.activity.MainActivity;
import fenvaro.music.player.activity.SoundEffectListActivity;
import fenvaro.music.player.data.EffectStore;
import fenvaro.music.player.listener.ActivityCallback;
import fenvaro.music.player.mode.SoundEffect;
import fenvaro.music.player.playback.PlayerManager;
import fenvaro.music.player.utils.Preferences;
import fenvaro.music.player.utils.ViewIds;
import fenvaro.music.player.widget.popup.SoundEffectPopup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        // An empty callback is enough for the popup to be shown outside MainActivity.
        popup.setCallback(new ActivityCallback() {
        });
        // Items are loaded before showing so the grid holds the current tiles, including saved
        // effects.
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
        // The button opens the popup itself, so the test takes the newest popup window from the
        // application's shadow.
        SoundEffectPopup popup = (SoundEffectPopup) shadowOf(page.getApplication()).getLatestPopupWindow();
        shadowOf(Looper.getMainLooper()).idle();
        // Tile 2 is expected to be Mega Bass; its first band is at 1.2 dB and its tenth at -6.5.
        tapTile(popup, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Current effect: \"Mega Bass\"",
                ((TextView) popup.getContentView().findViewById(R.id.playlist_title)).getText().toString());
        assertEquals(1.2f, Fx.params(BASS_FX.BASS_FX_BFX_PEAKEQ, 0, new BASS_FX.BASS_BFX_PEAKEQ()).fGain, 0.01f);
        assertEquals(-6.5f, Fx.params(BASS_FX.BASS_FX_BFX_PEAKEQ, 9, new BASS_FX.BASS_BFX_PEAKEQ()).fGain, 0.01f);
        assertTrue(effectsButton.isSelected());
        Fx.shot(popup.getContentView(), "effects_popup");

        // Tapping the active tile again turns effects off: all peak-EQ FX leave the channel and
        // the button is no longer selected.
        tapTile(popup, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Fx.count(BASS_FX.BASS_FX_BFX_PEAKEQ));
        assertFalse(effectsButton.isSelected());

        // The grid button brings the last effect back, and band 10 returns to -6.5.
        popup.getContentView().findViewById(R.id.sound_grid).performClick();
        assertEquals(-6.5f, Fx.params(BASS_FX.BASS_FX_BFX_PEAKEQ, 9, new BASS_FX.BASS_BFX_PEAKEQ()).fGain, 0.01f);
    }

    @Test
    public void theHighToneTileAfterATuningByHandSavesTheReverbThePlayerRuns() throws Exception {
        Preferences settings = Preferences.getInstance(RuntimeEnvironment.getApplication());
        // Set before the page is built, so the preference is already in place when the page reads
        // it.
        settings.setToneHighAdjusted(true);
        MainActivity page = Robolectric.buildActivity(MainActivity.class).setup().get();
        Thread.sleep(600);
        page.findViewById(ViewIds.soundEffectId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapTile((SoundEffectPopup) shadowOf(page.getApplication()).getLatestPopupWindow(), 4);
        // The player and the stored preferences must agree on the reverb type, while the reverb
        // switch stays off.
        assertEquals(38, PlayerManager.getReverbType());
        assertEquals(38, settings.getReverbType());
        assertFalse(settings.isReverbEnabled());
    }

    /** The player page's effect list, from the sheet's More tile (the last one). */
    static SoundEffectListActivity openList(MainActivity page) throws InterruptedException {
        Thread.sleep(600);
        page.findViewById(ViewIds.soundEffectId).performClick();
        SoundEffectPopup popup = (SoundEffectPopup) shadowOf(page.getApplication()).getLatestPopupWindow();
        shadowOf(Looper.getMainLooper()).idle();
        // The More tile is always the last child, whatever number of saved effects precede it.
        tapTile(popup, ((RecyclerView) popup.getContentView().findViewById(R.id.recyclerview)).getChildCount() - 1);
        // The list is opened for a result, so its intent is taken from the for-result queue.
        return Robolectric.buildActivity(SoundEffectListActivity.class,
                shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
    }

    /** The editor from the list's edit sheet: entry 0 a new effect, 1 the marked one. */
    static CustomEqActivityTest editor(SoundEffectListActivity list, int entry) {
        // The edit sheet is a popup window; its recycler entry 0 starts a new effect and entry 1
        // starts the marked one.
        list.findViewById(R.id.eq_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) shadowOf(list.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.recyclerview)).getChildAt(entry).performClick();
        // setUp does not run on this instance; the song is already playing from this class's own
        // setUp.
        CustomEqActivityTest editorTest = new CustomEqActivityTest();
        editorTest.editor = Robolectric.buildActivity(CustomEqActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        return editorTest;
    }

    static void save(CustomEqActivityTest editorTest, String name) {
        editorTest.click(R.id.eq_save);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The name box is found by type, searching depth first through the dialog's view tree.
        findEditText(dialog.getWindow().getDecorView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aBandSetBeforeTheEffectsPageIsKeptSavedListedAndReapplied() throws Exception {
        MainActivity page = Robolectric.buildActivity(MainActivity.class).setup().get();
        SoundEffectListActivity list = openList(page);
        CustomEqActivityTest editorTest = editor(list, 0);
        editorTest.click(R.id.equalizer_swicth);
        // Band 3 at progress 70 is 6 dB. It is set before going to the effects page and must still
        // be on the channel after pressing back.
        editorTest.dragBand(R.id.bar3, 70);
        editorTest.click(R.id.eq_effects);
        editorTest.editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6f, CustomEqActivityTest.gain(2), 0.01f);
        save(editorTest, "Loud mids");

        // A new list built from scratch proves the saved name comes from storage.
        list = Robolectric.buildActivity(SoundEffectListActivity.class).setup().get();
        assertTrue(Host.texts(list.getWindow().getDecorView()).contains("Loud mids"));
        Host.screenshot(list, "effects_list");

        SoundEffectPopup popup = SoundEffectPopupTest.showEffects(list);
        // Mega Bass moves band 3 to 1.2 dB. Tile 6, the first saved effect, must bring back the 6
        // dB.
        SoundEffectPopupTest.tapTile(popup, 2);
        assertEquals(1.2f, CustomEqActivityTest.gain(2), 0.01f);
        SoundEffectPopupTest.tapTile(popup, 6);
        assertEquals(6f, CustomEqActivityTest.gain(2), 0.01f);
    }

    /** A saved effect with the equalizer on at band 1's level (millibels). */
    private static SoundEffect saved(String name, float band1) {
        SoundEffect effect = new SoundEffect();
        effect.setName(name);
        // Index -1 marks no preset, so the stored band levels are used as they stand.
        effect.setEqPresetIndex(-1);
        effect.setEqualizerEnabled(1);
        effect.setBand1(band1);
        return EffectStore.getInstance(RuntimeEnvironment.getApplication()).saveEffect(effect);
    }

    @Test
    public void editingOneSettingOfASavedEffectKeepsItsOthers() throws Exception {
        SoundEffect effect = saved("Wide", 3000);
        // Settings that the edit below does not touch; all of them must survive the save.
        effect.setRotateEnabled(1);
        effect.setRotateSpeed(166);
        effect.setBassBoostEnabled(1);
        effect.setBassBoostStrength(0.5f);
        effect.setBoosterFlag(1);
        effect.setTrebleEnabled(1);
        effect.setTrebleStrength(3);
        EffectStore.getInstance(RuntimeEnvironment.getApplication()).saveEffect(effect);
        MainActivity page = Robolectric.buildActivity(MainActivity.class).setup().get();
        Thread.sleep(600);
        page.findViewById(ViewIds.soundEffectId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tile 6 makes the saved effect current, so the editor's entry 1 opens it.
        tapTile((SoundEffectPopup) shadowOf(page.getApplication()).getLatestPopupWindow(), 6);

        // Only the pitch knob is turned, and the effect is saved under the same name.
        CustomEqActivityTest editorTest = editor(openList(page), 1);
        Fx.turn(editorTest.editor.findViewById(R.id.rv_pitch), 249);
        save(editorTest, "Wide");
        // The edited effect is read back by the id that saveEffect gave the original.
        SoundEffect edited = EffectStore.getInstance(page).getEffect(effect.getId());
        assertEquals(5, edited.getTrebleStrength());
        assertEquals(1, edited.getRotateEnabled());
        assertEquals(166, edited.getRotateSpeed());
        assertEquals(1, edited.getBassBoostEnabled());
        assertEquals(0.5f, edited.getBassBoostStrength(), 0.01f);
        assertEquals(1, edited.getBoosterFlag());
    }

    @Test
    public void aSavedEffectPastTheTilesChosenFromTheListIsAppliedAndNamed() throws Exception {
        saved("First", 0);
        saved("Second", 0);
        // Band 1 at 4650 is expected back as 4.5 dB rather than 4.65. 4.5 lies on the 0.3 dB grid
        // from -15 dB that the bars use.
        saved("Third", 4650);
        MainActivity page = Robolectric.buildActivity(MainActivity.class).setup().get();
        SoundEffectListActivity list = openList(page);
        RecyclerView rows = list.findViewById(R.id.eq_effect_list);
        // Row 8 is expected to be the third saved effect, since the built-in rows come first.
        rows.getChildAt(8).performClick();
        assertTrue(list.isFinishing());
        // The list's result is handed back to the page by hand, pairing its code and intent with
        // the intent that started it.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), shadowOf(list).getResultCode(),
                shadowOf(list).getResultIntent());
        // The page applies the chosen effect and names it in the popup's title.
        assertEquals(4.5f, CustomEqActivityTest.gain(0), 0.01f);
        assertEquals("Current effect: \"Third\"", ((TextView) shadowOf(page.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.playlist_title)).getText().toString());
    }

    private static EditText findEditText(View view) {
        // Returns the first EditText found depth first, checking the view itself before its
        // children.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        // Neither an EditText nor a group containing one.
        return null;
    }
}
