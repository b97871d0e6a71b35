/*
 * Builds a screen of preset buttons for auto wah, echo, phaser, chorus, distortion and compressor
 * effects, and keeps their pressed state in step with the player. onCreateView inflates the layout
 * and tags each button with a type number. It then gives PlayerManager each group's stored type
 * from Preferences along with that group's callback, and finally attaches one shared click
 * handler. A click is routed by view id to a select method, which calls a PlayerManager setter
 * with true and the group's callback. Each callback receives a type number and presses the button
 * in its group whose tag equals it, releasing the rest.
 */
package fenvaro.music.player.fragment.equalizer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fenvaro.music.player.listener.EqBandCallback;
import fenvaro.music.player.playback.PlayerManager;
import fenvaro.music.player.utils.Preferences;
import fenvaro.music.player.widget.PressButton;
import musicplayer.equalizer.equalizer.bass.booster.bass.R;

public class EffectFragment extends Fragment {
    /**
     * Used only in registerPresetListeners to fetch each group's stored type; it stays null until
     * the end of initButtonTypes.
     */
    private Preferences settings;
    private View rootView;

    /**
     * Each group array lists its buttons in tag order, and the group's callback scans only that
     * array, so a button left out of it would never be pressed or released by the callback.
     */
    private PressButton[] autoWahButtons;
    private PressButton autoWahSlow, autoWahFast, autoWahHitFast;

    private PressButton[] echoButtons;
    private PressButton echoSmall, echoMany, echoReverse, echoRobotic;

    private PressButton[] phaserButtons;
    private PressButton phaserShift, pharseSlowShift, pharseBasic, pharseWfb, pharseMed,
            pharseFast, pharseInvert, pharseTremolo;

    private PressButton[] chorusButtons;
    private PressButton chorusFlanger, chorusEgr,
            chorusMotocycle, chorusDevil, chorusVoices, chorusChipmunk, chorusWater,
            chorusAirplane;

    private PressButton[] distortionButtons;
    private PressButton distortionHard, distortionVeryHard, distortionMedium, distortionSoft;

    private PressButton[] compressButtons;
    private PressButton compressSoft, compressHard;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Every later step reads the fields set here, so this has to run first; the root view it
        // inflates is what the method returns.
        bindViews();

        // Must run after bindViews, because it calls setType on the bound buttons. It must also
        // run before registerPresetListeners, which needs settings and the button arrays
        // created here.
        initButtonTypes();

        // Each stored type goes to PlayerManager with its group's callback, so that callback can
        // mark the saved choice when the screen opens.
        registerPresetListeners();

        // The handler is attached through the bound button fields, so bindViews must already have
        // run.
        setClickListeners();

        return rootView;
    }

    private void bindViews() {
        // The layout must hold a PressButton for every id looked up below. A missing id yields
        // null and the later setType call throws, and a view of another class makes the cast fail.
        rootView = View.inflate(getActivity(), R.layout.eq_framgengtdl, null);

        autoWahSlow = (PressButton) rootView.findViewById(R.id.auto_wah_slow);
        autoWahFast = (PressButton) rootView.findViewById(R.id.auto_wah_fast);
        autoWahHitFast = (PressButton) rootView.findViewById(R.id.auto_wah_hit_fast);

        echoSmall = (PressButton) rootView.findViewById(R.id.echo_small);
        echoMany = (PressButton) rootView.findViewById(R.id.echo_many);
        echoReverse = (PressButton) rootView.findViewById(R.id.echo_reverse);
        echoRobotic = (PressButton) rootView.findViewById(R.id.echo_robotic);

        phaserShift = (PressButton) rootView.findViewById(R.id.phaser_shift);
        pharseSlowShift = (PressButton) rootView.findViewById(R.id.pharse_slow_shift);
        pharseBasic = (PressButton) rootView.findViewById(R.id.pharse_basic);
        pharseWfb = (PressButton) rootView.findViewById(R.id.pharse_wfb);
        pharseMed = (PressButton) rootView.findViewById(R.id.pharse_med);
        pharseFast = (PressButton) rootView.findViewById(R.id.pharse_fast);
        pharseInvert = (PressButton) rootView.findViewById(R.id.pharse_invert);
        pharseTremolo = (PressButton) rootView.findViewById(R.id.pharse_tremolo);

        chorusFlanger = (PressButton) rootView.findViewById(R.id.chorus_flanger);
        chorusEgr = (PressButton) rootView.findViewById(R.id.chorus_egr);
        chorusMotocycle = (PressButton) rootView.findViewById(R.id.chorus_motocycle);
        chorusDevil = (PressButton) rootView.findViewById(R.id.chorus_Devil);
        chorusVoices = (PressButton) rootView.findViewById(R.id.chorus_voices);
        chorusChipmunk = (PressButton) rootView.findViewById(R.id.chorus_chipmunk);
        chorusWater = (PressButton) rootView.findViewById(R.id.chorus_water);
        chorusAirplane = (PressButton) rootView.findViewById(R.id.chorus_airplance);

        distortionHard = (PressButton) rootView.findViewById(R.id.distortion_hard);
        distortionVeryHard = (PressButton) rootView.findViewById(R.id.distortion_very_hard);
        distortionMedium = (PressButton) rootView.findViewById(R.id.distortion_medium);
        distortionSoft = (PressButton) rootView.findViewById(R.id.distortion_soft);

        compressSoft = (PressButton) rootView.findViewById(R.id.compress_soft);
        compressHard = (PressButton) rootView.findViewById(R.id.compress_hard);

    }


    private void initButtonTypes() {

        // Tags are what the callbacks compare against, so each value must equal the type number
        // reported for that preset. Within a group the tags are distinct, which keeps at most one
        // button pressed.
        autoWahSlow.setType((byte) 1);
        autoWahFast.setType((byte) 2);
        autoWahHitFast.setType((byte) 3);
        autoWahButtons = new PressButton[]{autoWahSlow, autoWahFast, autoWahHitFast};

        echoSmall.setType((byte) 1);
        echoMany.setType((byte) 2);
        echoReverse.setType((byte) 3);
        echoRobotic.setType((byte) 4);
        echoButtons = new PressButton[]{echoSmall, echoMany, echoReverse, echoRobotic};

        phaserShift.setType((byte) 1);
        pharseSlowShift.setType((byte) 2);
        pharseBasic.setType((byte) 3);
        pharseWfb.setType((byte) 4);
        pharseMed.setType((byte) 5);
        pharseFast.setType((byte) 6);
        pharseInvert.setType((byte) 7);
        pharseTremolo.setType((byte) 8);
        phaserButtons = new PressButton[]{phaserShift, pharseSlowShift, pharseBasic,
                pharseWfb, pharseMed, pharseFast, pharseInvert, pharseTremolo};

        chorusFlanger.setType((byte) 1);
        chorusEgr.setType((byte) 2);
        chorusMotocycle.setType((byte) 3);
        chorusDevil.setType((byte) 4);
        chorusVoices.setType((byte) 5);
        chorusChipmunk.setType((byte) 6);
        chorusWater.setType((byte) 7);
        chorusAirplane.setType((byte) 8);
        chorusButtons = new PressButton[]{chorusFlanger, chorusEgr, chorusMotocycle, chorusDevil,
                chorusVoices, chorusChipmunk, chorusWater, chorusAirplane};

        // Distortion and compress tags do not start again at 1, but only equality within a group
        // matters to the matching, so the gaps between values change nothing.
        distortionHard.setType((byte) 9);
        distortionVeryHard.setType((byte) 16);
        distortionMedium.setType((byte) 17);
        distortionSoft.setType((byte) 18);
        distortionButtons = new PressButton[]{distortionHard, distortionVeryHard, distortionMedium, distortionSoft};

        compressSoft.setType((byte) 19);
        compressHard.setType((byte) 20);
        compressButtons = new PressButton[]{compressSoft, compressHard};

        // Created only after the button setup, and read in registerPresetListeners. Moving the
        // registration call ahead of this line would leave settings null there.
        settings = new Preferences(getActivity());

    }


    private void registerPresetListeners() {
        // Each call pairs a group's stored type with that group's own callback; swapping callbacks
        // would make one group's buttons react to another group's type numbers.
        PlayerManager.applyCompress(settings.getCompressType(), compressListener);
        PlayerManager.applyAutoWah(settings.getAutoWahType(), autoWahListener);
        PlayerManager.applyPhaser(settings.getPhaserType(), phaserListener);
        PlayerManager.applyChorus(settings.getChorusType(), chorusListener);
        PlayerManager.applyDistortion(settings.getDistortionType(), distortionListener);
    }


    public void setClickListeners() {
        // One handler serves every button and dispatches on the view id, so adding a button needs
        // both a case here and a setOnClickListener call below.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.auto_wah_slow:
                        selectAutoWahSlow();
                        break;
                    case R.id.auto_wah_fast:
                        selectAutoWahFast();
                        break;
                    case R.id.auto_wah_hit_fast:
                        selectAutoWahHitFast();
                        break;

                    // The four echo ids share a case that only breaks, so an echo click calls no
                    // PlayerManager method and changes no button state here.
                    case R.id.echo_small:
                    case R.id.echo_many:
                    case R.id.echo_reverse:
                    case R.id.echo_robotic:
                        break;

                    case R.id.phaser_shift:
                        selectPhaserShift();
                        break;
                    case R.id.pharse_slow_shift:
                        selectPharseSlowShift();
                        break;
                    case R.id.pharse_basic:
                        selectPharseBasic();
                        break;
                    case R.id.pharse_wfb:
                        selectPharseWfb();
                        break;
                    case R.id.pharse_med:
                        selectPharseMed();
                        break;
                    case R.id.pharse_fast:
                        selectPharseFast();
                        break;
                    case R.id.pharse_invert:
                        selectPharseInvert();
                        break;
                    case R.id.pharse_tremolo:
                        selectPharseTremolo();
                        break;

                    case R.id.chorus_flanger:
                        selectChorusFlanger();
                        break;
                    case R.id.chorus_egr:
                        selectChorusEgr();
                        break;
                    case R.id.chorus_motocycle:
                        selectChorusMotocycle();
                        break;
                    case R.id.chorus_Devil:
                        selectChorusDevil();
                        break;
                    case R.id.chorus_voices:
                        selectChorusVoices();
                        break;
                    case R.id.chorus_chipmunk:
                        selectChorusChipmunk();
                        break;
                    case R.id.chorus_water:
                        selectChorusWater();
                        break;
                    case R.id.chorus_airplance:
                        selectChorusAirplane();
                        break;

                    case R.id.distortion_hard:
                        selectDistortionHard();
                        break;
                    case R.id.distortion_very_hard:
                        selectDistortionVeryHard();
                        break;
                    case R.id.distortion_medium:
                        selectDistortionMedium();
                        break;
                    case R.id.distortion_soft:
                        selectDistortionSoft();
                        break;

                    case R.id.compress_soft:
                        selectCompressSoft();
                        break;
                    case R.id.compress_hard:
                        selectCompressHard();
                        break;
                }

            }
        };
        // A button that gets no listener here never reaches the switch above, even if it has a
        // case there.
        autoWahSlow.setOnClickListener(onClickListener);
        autoWahFast.setOnClickListener(onClickListener);
        autoWahHitFast.setOnClickListener(onClickListener);

        echoSmall.setOnClickListener(onClickListener);
        echoMany.setOnClickListener(onClickListener);
        echoReverse.setOnClickListener(onClickListener);
        echoRobotic.setOnClickListener(onClickListener);

        phaserShift.setOnClickListener(onClickListener);
        pharseSlowShift.setOnClickListener(onClickListener);
        pharseBasic.setOnClickListener(onClickListener);
        pharseWfb.setOnClickListener(onClickListener);
        pharseMed.setOnClickListener(onClickListener);
        pharseFast.setOnClickListener(onClickListener);
        pharseInvert.setOnClickListener(onClickListener);
        pharseTremolo.setOnClickListener(onClickListener);

        chorusFlanger.setOnClickListener(onClickListener);
        chorusEgr.setOnClickListener(onClickListener);
        chorusMotocycle.setOnClickListener(onClickListener);
        chorusDevil.setOnClickListener(onClickListener);
        chorusVoices.setOnClickListener(onClickListener);
        chorusChipmunk.setOnClickListener(onClickListener);
        chorusWater.setOnClickListener(onClickListener);
        chorusAirplane.setOnClickListener(onClickListener);

        distortionHard.setOnClickListener(onClickListener);
        distortionVeryHard.setOnClickListener(onClickListener);
        distortionMedium.setOnClickListener(onClickListener);
        distortionSoft.setOnClickListener(onClickListener);

        compressSoft.setOnClickListener(onClickListener);
        compressHard.setOnClickListener(onClickListener);
    }


    /**
     * The listener fields are created with the fragment, before onCreateView, but read their
     * arrays only when called; a call before initButtonTypes would find the arrays still null.
     */
    private final EqBandCallback autoWahListener = new EqBandCallback() {
        @Override
        public void onAutoWahSelected(int type) {
            // Example: with tags 1, 2 and 3, a call with type 2 presses autoWahFast and releases
            // autoWahSlow and autoWahHitFast. A type that matches no tag, such as 0, releases all
            // three.
            for (int i = 0; i < autoWahButtons.length; i++) {
                if (autoWahButtons[i].getType() == type) {
                    autoWahButtons[i].setPress(true);
                } else
                    autoWahButtons[i].setPress(false);
            }
        }
    };

    /**
     * Works like autoWahListener but over the eight phaser buttons, tagged 1 through 8.
     */
    private final EqBandCallback phaserListener = new EqBandCallback() {
        @Override
        public void onPhaserSelected(int type) {
            // Every button is set one way or the other on each call, so any button pressed earlier
            // is cleared when a different type arrives.
            for (int i = 0; i < phaserButtons.length; i++) {
                if (phaserButtons[i].getType() == type) {
                    phaserButtons[i].setPress(true);
                } else
                    phaserButtons[i].setPress(false);
            }
        }
    };

    private final EqBandCallback chorusListener = new EqBandCallback() {
        @Override
        public void onChorusSelected(int type) {
            // Example: type 3 matches the tag of chorusMotocycle, so only that button is pressed
            // and the other seven chorus buttons are released.
            for (int i = 0; i < chorusButtons.length; i++) {
                if (chorusButtons[i].getType() == type) {
                    chorusButtons[i].setPress(true);
                } else
                    chorusButtons[i].setPress(false);
            }
        }
    };

    private final EqBandCallback distortionListener = new EqBandCallback() {
        @Override
        public void onDistortionSelected(int type) {
            // The byte tag is widened to int for the comparison. With tags 9, 16, 17 and 18, a
            // call with type 17 presses distortionMedium only.
            for (int i = 0; i < distortionButtons.length; i++) {
                if (distortionButtons[i].getType() == type) {
                    distortionButtons[i].setPress(true);
                } else
                    distortionButtons[i].setPress(false);
            }
        }
    };

    private final EqBandCallback compressListener = new EqBandCallback() {
        @Override
        public void onCompressSelected(int type) {
            // Example: type 20 presses compressHard and releases compressSoft, and type 19 does
            // the reverse.
            for (int i = 0; i < compressButtons.length; i++) {
                if (compressButtons[i].getType() == type) {
                    compressButtons[i].setPress(true);
                } else
                    compressButtons[i].setPress(false);
            }
        }
    };

    /**
     * Auto wah preset
     */
    private void selectAutoWahHitFast() {
        // Passes true together with autoWahListener. The click itself does not press this button;
        // the auto wah buttons change only if that callback is invoked.
        PlayerManager.setAutoWahHitFast(true, autoWahListener);
    }

    private void selectAutoWahFast() {
        // Same pattern as the other auto wah select methods; only the PlayerManager setter
        // differs.
        PlayerManager.setAutoWahFast(true, autoWahListener);
    }

    private void selectAutoWahSlow() {
        PlayerManager.setAutoWahSlow(true, autoWahListener);
    }

    /**
     * Phaser preset
     */
    private void selectPhaserShift() {
        // As with every select method, highlighting is left to phaserListener rather than done
        // directly on the clicked button.
        PlayerManager.setPhaserShift(true, phaserListener);
    }

    private void selectPharseSlowShift() {
        PlayerManager.setPhaserSlowShift(true, phaserListener);
    }

    private void selectPharseBasic() {
        PlayerManager.setPhaserBasic(true, phaserListener);
    }

    private void selectPharseWfb() {
        PlayerManager.setPhaserWfb(true, phaserListener);
    }

    private void selectPharseMed() {
        PlayerManager.setPhaserMed(true, phaserListener);
    }

    private void selectPharseFast() {
        PlayerManager.setPhaserFast(true, phaserListener);
    }

    private void selectPharseInvert() {
        PlayerManager.setPhaserInvert(true, phaserListener);
    }

    private void selectPharseTremolo() {
        // The last phaser preset; its button carries tag 8, which phaserListener must receive for
        // it to show as pressed.
        PlayerManager.setPhaserTremolo(true, phaserListener);
    }

    /**
     * Chorus preset
     */
    private void selectChorusFlanger() {
        // Chorus selections report through chorusListener, which matches the type it is given
        // against tags 1 through 8.
        PlayerManager.setChorusFlanger(true, chorusListener);
    }

    private void selectChorusEgr() {
        PlayerManager.setChorusEgr(true, chorusListener);
    }

    private void selectChorusMotocycle() {
        PlayerManager.setChorusMotocycle(true, chorusListener);
    }

    private void selectChorusDevil() {
        PlayerManager.setChorusDevil(true, chorusListener);
    }

    private void selectChorusVoices() {
        PlayerManager.setChorusVoices(true, chorusListener);
    }

    private void selectChorusChipmunk() {
        PlayerManager.setChorusChipmunk(true, chorusListener);
    }

    private void selectChorusWater() {
        PlayerManager.setChorusWater(true, chorusListener);
    }

    private void selectChorusAirplane() {
        PlayerManager.setChorusAirplane(true, chorusListener);
    }

    /**
     * Distortion preset
     */
    private void selectDistortionHard() {
        // The hard distortion button carries tag 9, so distortionListener must receive 9 for it to
        // show as pressed.
        PlayerManager.setDistortionHard(true, distortionListener);
    }

    private void selectDistortionVeryHard() {
        PlayerManager.setDistortionVeryHard(true, distortionListener);
    }

    private void selectDistortionMedium() {
        PlayerManager.setDistortionMedium(true, distortionListener);
    }

    private void selectDistortionSoft() {
        // The soft distortion button carries tag 18, so distortionListener must receive 18 for it
        // to show as pressed.
        PlayerManager.setDistortionSoft(true, distortionListener);
    }

    /**
     * Compress preset
     */
    private void selectCompressSoft() {
        // compressListener will press this button only for type 19, the tag set on compressSoft in
        // initButtonTypes.
        PlayerManager.setCompressSoft(true, compressListener);
    }

    private void selectCompressHard() {
        // compressListener will press this button only for type 20, the tag set on compressHard in
        // initButtonTypes.
        PlayerManager.setCompressHard(true, compressListener);
    }


}
