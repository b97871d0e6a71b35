// Stand-in for the BASS_FX add-on (com.un4seen.bass.BASS_FX, libbass_fx.so): the effect types and
// their parameter holders that the player sets with BASS.BASS_ChannelSetFX / BASS_FXSetParameters.
// The stand-in BASS keeps the parameters so that they can be read back; no sound is changed.
package com.un4seen.bass;

public class BASS_FX {
    public static final int BASS_FX_BFX_ROTATE = 0x10000;
    public static final int BASS_FX_BFX_PEAKEQ = 0x10004;
    public static final int BASS_FX_BFX_PHASER = 0x1000a;
    public static final int BASS_FX_BFX_CHORUS = 0x1000d;
    public static final int BASS_FX_BFX_DISTORTION = 0x10010;
    public static final int BASS_FX_BFX_COMPRESSOR2 = 0x10011;
    public static final int BASS_FX_BFX_AUTOWAH = 0x10009;

    public static class BASS_BFX_PEAKEQ {
        public int lBand;
        public float fBandwidth;
        public float fCenter;
        public float fGain;
    }

    /**
     * The BASS_FX parameter classes also carry an lChannel field, and PEAKEQ also fQ; these
     * holders have neither.
     */
    public static class BASS_BFX_ROTATE {
        public float fRate;
    }

    public static class BASS_BFX_AUTOWAH {
        public float fDryMix;
        public float fWetMix;
        public float fFeedback;
        public float fRate;
        public float fRange;
        public float fFreq;
    }

    public static class BASS_BFX_PHASER {
        public float fDryMix;
        public float fWetMix;
        public float fFeedback;
        public float fRate;
        public float fRange;
        public float fFreq;
    }

    public static class BASS_BFX_CHORUS {
        public float fDryMix;
        public float fWetMix;
        public float fFeedback;
        public float fMinSweep;
        public float fMaxSweep;
        public float fRate;
    }

    public static class BASS_BFX_DISTORTION {
        public float fDrive;
        public float fDryMix;
        public float fWetMix;
        public float fFeedback;
        public float fVolume;
    }

    public static class BASS_BFX_COMPRESSOR2 {
        public float fGain;
        public float fThreshold;
        public float fRatio;
        public float fAttack;
        public float fRelease;
    }
}
