/*
 * Process-wide singleton that turns accelerometer readings into shake events for a StepListener.
 * start registers for accelerometer updates and resets the filter. onSensorChanged keeps a
 * decaying sum of changes in acceleration magnitude and calls onShake when that sum passes the
 * threshold, at most once per second. stop unregisters and clears the singleton, so the next
 * getInstance builds a fresh detector.
 */
package fenvaro.music.player.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.listener.StepListener;

public class ShakeDetector implements SensorEventListener {
    private SensorManager sensorManager;
    private StepListener listener;
    private double threshold;
    private double gravity;
    private double filteredDelta;
    private long lastTriggerTime;
    private static ShakeDetector instance;
    private ShakeDetector(){

    }
    public synchronized static ShakeDetector getInstance(){
        if (instance == null) instance = new ShakeDetector();
        return instance;
    }

    /**
     * Keeps an existing sensor manager if one is held. It resets the magnitude baseline to
     * standard gravity, clears the filter and reloads the threshold from
     * BaseApplication.shakeThreshold.
     */
    public void start(Context context,StepListener listener) {
        if (sensorManager == null)
        sensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
        this.listener = listener;
        gravity = SensorManager.GRAVITY_EARTH;
        filteredDelta = 0.0;

        threshold = BaseApplication.shakeThreshold;
        Sensor defaultSensor = sensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this, defaultSensor,
                SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * The value set here lasts only until the next start, which reloads the threshold from
     * BaseApplication.
     */
    public void setThreshold(float f) {
        threshold = f;
    }

    public void stop() {
        try {
            // A second stop finds sensorManager null and does nothing.
            if (sensorManager != null) {
                sensorManager.unregisterListener(this);
                sensorManager = null;
                instance = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        double x = event.values[0];
        double y = event.values[1];
        double z = event.values[2];
        double magnitude = Math.sqrt(x * x + y * y + z * z);
        double delta = magnitude - gravity;
        // Each reading becomes the baseline for the next, so delta measures change between
        // samples, not distance from gravity.
        gravity = magnitude;

        // A jump from 9.81 to 19.81 adds 10. If the magnitude then holds, later deltas are 0 and
        // the sum decays 10, 9, 8.1.
        filteredDelta = filteredDelta * 0.9f + delta;
        if (filteredDelta > threshold) {
            // elapsedRealtime is monotonic. Because lastTriggerTime starts at 0, the first shake
            // more than a second after boot fires.
            long now = SystemClock.elapsedRealtime();
            // at most one trigger per second
            if (now - lastTriggerTime > 1000) {
                lastTriggerTime = now;
                Context context = ResourceUtils.getAppContext();
                if (context !=null && listener != null)
                    listener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
