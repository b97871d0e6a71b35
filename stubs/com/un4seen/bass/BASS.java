// Stand-in for the native BASS audio library (com.un4seen.bass.BASS, libbass.so): plain Java that
// reads 16-bit PCM WAV files and keeps a playing position on Android's uptime clock. No sound is made.
package com.un4seen.bass;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BASS {

    public static final int BASS_POS_BYTE = 0;

    public static final int BASS_ACTIVE_STOPPED = 0;
    public static final int BASS_ACTIVE_PLAYING = 1;
    public static final int BASS_ACTIVE_PAUSED = 3;

    public static final int BASS_SYNC_END = 2;

    public static final int BASS_ATTRIB_FREQ = 1;
    public static final int BASS_ATTRIB_VOL = 2;
    public static final int BASS_ATTRIB_PAN = 3;
    public static final int BASS_ATTRIB_TEMPO = 0x10000;
    public static final int BASS_ATTRIB_TEMPO_PITCH = 0x10001;
    public static final int BASS_ATTRIB_TEMPO_FREQ = 0x10002;

    public static final int BASS_FX_DX8_REVERB = 8;

    public interface SYNCPROC {
        void SYNCPROC(int handle, int channel, int data, Object user);
    }

    public static class FloatValue {
        public float value;
    }

    public static class BASS_DX8_REVERB {
        public float fReverbMix;
    }

    private static class Sync {
        int handle;
        int type;
        SYNCPROC proc;
        Object user;
    }

    private static class Fx {
        int channel;
        int type;
        Map<Field, Object> params;
    }

    private static class Stream {
        int handle;
        int rate;
        int channels;
        byte[] pcm;
        int state = BASS_ACTIVE_STOPPED;
        long pos;           // bytes
        long startPos;      // position at startTime, while playing
        long startTime;     // uptime millis
        Map<Integer, Float> attribs = new HashMap<>();
        List<Sync> syncs = new ArrayList<>();
        Handler handler;
        Runnable endTask;
    }

    private static final Map<Integer, Stream> streams = new HashMap<>();
    private static final Map<Integer, Fx> effects = new HashMap<>();
    private static int nextHandle = 1;

    public static boolean BASS_Init(int device, int freq, int flags) {
        // Opens no output device and always succeeds.
        return true;
    }

    public static int BASS_StreamCreateFile(String file, long offset, long length, int flags) {
        // offset, length and flags are ignored, and only uncompressed 16-bit PCM WAV is read; real
        // BASS also opens formats such as MP3 and OGG.
        File f = new File(file);
        if (!f.isFile()) {
            return 0;
        }
        Stream s = new Stream();
        try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
            if (!"RIFF".equals(readId(in))) {
                return 0;
            }
            readInt(in);
            if (!"WAVE".equals(readId(in))) {
                return 0;
            }
            boolean pcm16 = false;
            while (s.pcm == null) {
                String id = readId(in);
                int size = readInt(in);
                byte[] body = in.readNBytes(size);
                if ("fmt ".equals(id)) {
                    int format = (body[0] & 0xff) | (body[1] & 0xff) << 8;
                    s.channels = (body[2] & 0xff) | (body[3] & 0xff) << 8;
                    s.rate = (body[4] & 0xff) | (body[5] & 0xff) << 8 | (body[6] & 0xff) << 16
                            | (body[7] & 0xff) << 24;
                    int bits = (body[14] & 0xff) | (body[15] & 0xff) << 8;
                    pcm16 = format == 1 && bits == 16 && s.channels > 0;
                } else if ("data".equals(id)) {
                    if (!pcm16) {
                        break;
                    }
                    int frame = s.channels * 2;
                    s.pcm = Arrays.copyOf(body, body.length / frame * frame);
                }
                if ((size & 1) == 1) {
                    in.skipBytes(1);
                }
            }
        } catch (IOException | RuntimeException e) {
            s.pcm = null;
        }
        if (s.pcm == null) {
            return 0;
        }
        s.handle = nextHandle++;
        s.attribs.put(BASS_ATTRIB_FREQ, (float) s.rate);
        s.attribs.put(BASS_ATTRIB_VOL, 1f);
        streams.put(s.handle, s);
        return s.handle;
    }

    public static boolean BASS_StreamFree(int handle) {
        Stream s = streams.get(handle);
        if (s == null) {
            return false;
        }
        cancelEnd(s);
        streams.remove(handle);
        effects.values().removeIf(fx -> fx.channel == handle);
        return true;
    }

    public static boolean BASS_ChannelPlay(int handle, boolean restart) {
        Stream s = streams.get(handle);
        if (s == null) {
            return false;
        }
        update(s);
        if (restart) {
            s.pos = 0;
        }
        s.state = BASS_ACTIVE_PLAYING;
        rebase(s);
        scheduleEnd(s);
        return true;
    }

    public static boolean BASS_ChannelPause(int handle) {
        Stream s = streams.get(handle);
        if (s == null) {
            return false;
        }
        update(s);
        if (s.state == BASS_ACTIVE_PLAYING) {
            s.state = BASS_ACTIVE_PAUSED;
        }
        cancelEnd(s);
        return true;
    }

    public static int BASS_ChannelIsActive(int handle) {
        Stream s = streams.get(handle);
        if (s == null) {
            return BASS_ACTIVE_STOPPED;
        }
        update(s);
        return s.state;
    }

    public static long BASS_ChannelGetPosition(int handle, int mode) {
        Stream s = streams.get(handle);
        if (s == null) {
            return -1;
        }
        update(s);
        // mode is ignored: the position is always in bytes.
        return s.pos;
    }

    public static boolean BASS_ChannelSetPosition(int handle, long pos, int mode) {
        Stream s = streams.get(handle);
        if (s == null) {
            return false;
        }
        update(s);
        int frame = s.channels * 2;
        s.pos = Math.max(0, Math.min(pos, s.pcm.length)) / frame * frame;
        rebase(s);
        if (s.state == BASS_ACTIVE_PLAYING) {
            scheduleEnd(s);
        }
        return true;
    }

    public static double BASS_ChannelBytes2Seconds(int handle, long pos) {
        Stream s = streams.get(handle);
        if (s == null) {
            return -1;
        }
        return pos / (double) (s.rate * s.channels * 2);
    }

    public static long BASS_ChannelSeconds2Bytes(int handle, double pos) {
        Stream s = streams.get(handle);
        if (s == null) {
            return -1;
        }
        return (long) (pos * s.rate) * s.channels * 2;
    }

    public static int BASS_ChannelSetSync(int handle, int type, long param, SYNCPROC proc, Object user) {
        Stream s = streams.get(handle);
        if (s == null) {
            return 0;
        }
        Sync sync = new Sync();
        sync.handle = nextHandle++;
        sync.type = type;
        sync.proc = proc;
        sync.user = user;
        // Any sync type is stored and param is ignored, but scheduleEnd only ever calls
        // BASS_SYNC_END syncs.
        s.syncs.add(sync);
        return sync.handle;
    }

    public static boolean BASS_ChannelSetAttribute(int handle, int attrib, float value) {
        Stream s = streams.get(handle);
        if (s == null) {
            return false;
        }
        update(s);
        rebase(s);
        s.attribs.put(attrib, value);
        if (attrib == BASS_ATTRIB_TEMPO && s.state == BASS_ACTIVE_PLAYING) {
            scheduleEnd(s);
        }
        return true;
    }

    public static boolean BASS_ChannelGetAttribute(int handle, int attrib, FloatValue value) {
        Stream s = streams.get(handle);
        if (s == null) {
            return false;
        }
        Float v = s.attribs.get(attrib);
        value.value = v == null ? 0f : v;
        return true;
    }

    public static int BASS_ChannelSetFX(int handle, int type, int priority) {
        if (streams.get(handle) == null) {
            return 0;
        }
        Fx fx = new Fx();
        fx.channel = handle;
        fx.type = type;
        int h = nextHandle++;
        // Effects are only recorded; they change nothing in the bytes that BASS_ChannelGetData
        // returns.
        effects.put(h, fx);
        return h;
    }

    public static boolean BASS_ChannelRemoveFX(int handle, int fx) {
        Fx f = effects.get(fx);
        if (f == null || f.channel != handle) {
            return false;
        }
        effects.remove(fx);
        return true;
    }

    public static boolean BASS_FXSetParameters(int fx, Object params) {
        Fx f = effects.get(fx);
        if (f == null) {
            return false;
        }
        f.params = new HashMap<>();
        try {
            for (Field field : params.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    f.params.put(field, field.get(params));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return true;
    }

    public static boolean BASS_FXGetParameters(int fx, Object params) {
        Fx f = effects.get(fx);
        if (f == null) {
            return false;
        }
        if (f.params != null) {
            try {
                for (Map.Entry<Field, Object> e : f.params.entrySet()) {
                    if (!Modifier.isFinal(e.getKey().getModifiers())) {
                        e.getKey().set(params, e.getValue());
                    }
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return true;
    }

    public static int BASS_ChannelGetData(int handle, ByteBuffer buffer, int length) {
        Stream s = streams.get(handle);
        if (s == null) {
            return -1;
        }
        update(s);
        // length is used as a plain byte count, whereas real BASS reads BASS_DATA_* flags such as
        // FFT requests from it. The bytes are the file's samples from the current position, with
        // zeros past the end.
        int n = Math.min(length, buffer.capacity());
        for (int i = 0; i < n; i++) {
            long at = s.pos + i;
            buffer.put(i, at < s.pcm.length ? s.pcm[(int) at] : 0);
        }
        return n;
    }

    // Stand-in only (real BASS keeps no list of them): the FX of one type set on a channel,
    // oldest first, so that a host can read their parameters back with BASS_FXGetParameters.
    public static int[] fxHandles(int handle, int type) {
        return effects.entrySet().stream()
                .filter(e -> e.getValue().channel == handle && e.getValue().type == type)
                .mapToInt(Map.Entry::getKey).sorted().toArray();
    }

    private static float speed(Stream s) {
        // Only BASS_ATTRIB_TEMPO changes the playing speed, by percent, so 50 gives 1.5. Changing
        // BASS_ATTRIB_FREQ, which speeds up or slows down a real BASS channel, has no effect on
        // the position here.
        Float tempo = s.attribs.get(BASS_ATTRIB_TEMPO);
        return 1f + (tempo == null ? 0f : tempo) / 100f;
    }

    // Moves a playing stream's position up to now; at the end it stops.
    private static void update(Stream s) {
        if (s.state != BASS_ACTIVE_PLAYING) {
            return;
        }
        long frames = (long) ((SystemClock.uptimeMillis() - s.startTime) / 1000.0 * speed(s) * s.rate);
        s.pos = Math.min(s.startPos + frames * s.channels * 2, s.pcm.length);
        if (s.pos >= s.pcm.length) {
            s.state = BASS_ACTIVE_STOPPED;
        }
    }

    // Playing time is counted from the current position from now on.
    private static void rebase(Stream s) {
        s.startPos = s.pos;
        s.startTime = SystemClock.uptimeMillis();
    }

    // Posts the end syncs for the moment the playing stream reaches its end.
    private static void scheduleEnd(Stream s) {
        cancelEnd(s);
        double seconds = (s.pcm.length - s.pos) / (double) (s.rate * s.channels * 2);
        long delay = (long) Math.ceil(seconds * 1000 / speed(s));
        // End syncs run on the main thread's looper; real BASS calls SYNCPROC from its own thread.
        s.handler = new Handler(Looper.getMainLooper());
        s.endTask = () -> {
            s.endTask = null;
            s.pos = s.pcm.length;
            s.state = BASS_ACTIVE_STOPPED;
            for (Sync sync : new ArrayList<>(s.syncs)) {
                if (sync.type == BASS_SYNC_END) {
                    sync.proc.SYNCPROC(sync.handle, s.handle, 0, sync.user);
                }
            }
        };
        s.handler.postDelayed(s.endTask, delay);
    }

    private static void cancelEnd(Stream s) {
        if (s.endTask != null) {
            s.handler.removeCallbacks(s.endTask);
            s.endTask = null;
        }
    }

    private static String readId(DataInputStream in) throws IOException {
        byte[] id = new byte[4];
        in.readFully(id);
        return new String(id, "US-ASCII");
    }

    private static int readInt(DataInputStream in) throws IOException {
        return Integer.reverseBytes(in.readInt());
    }
}
