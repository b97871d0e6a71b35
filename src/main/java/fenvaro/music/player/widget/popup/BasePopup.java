/*
 * Dims the host screen while a popup is open. A background thread steps an alpha value from 1.0
 * toward 0.3 and reports each step through a Handler to the ActivityCallback. show sets the
 * dimming flag and starts that thread. The dismiss listener clears the flag, waits for the thread
 * to end, steps the alpha back up on a new thread and then calls onDismissed. Subclasses call show
 * first and install dismissListener themselves.
 */
package fenvaro.music.player.widget.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;

import fenvaro.music.player.listener.ActivityCallback;

public class BasePopup extends android.widget.PopupWindow {

    /**
     * Current dim level, where 1.0 means none. Each step moves it by 0.01, so going from 1.0 to
     * the 0.3 floor takes about 70 steps of at least 4 ms each, roughly 280 ms.
     */
    protected float alpha = 1.0f;
    protected ActivityCallback listener;
    /** Set while the popup shows; closing it stops the dimming before the alpha is raised again. */
    private volatile boolean dimming;
    /**
     * The dimming thread of the last show. The raise waits for it to end, so that one thread steps
     * alpha at a time.
     */
    private Thread fadeOutThread;
    protected final PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        public void onDismiss() {
            dimming = false;
            final Thread fadeOut = fadeOutThread;
            new Thread(new Runnable() {
                public void run() {
                    try {
                        fadeOut.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    while (alpha < 1.0f) {
                        stepAlpha(false);
                    }
                }
            }).start();
            // Runs at once on the dismissing thread and does not wait for the raise to finish.
            onDismissed();
        }
    };

    // 处理透明度渐变的线程
    protected class FadeOutThread extends Thread {
        public void run() {
            while (dimming && alpha > 0.3f) {
                stepAlpha(true);
            }
        }
    }

    public BasePopup(Context context) {
        super(context);
    }


    /**
     * Created without a Looper argument, so it binds to the thread that constructs the popup, and
     * every alpha update is delivered there.
     */
    protected final Handler alphaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dispatchAlpha((Float) msg.obj);
                    break;
            }
        }
    };

    protected void show(View parent) {
        dimming = true;
        fadeOutThread = new FadeOutThread();
        fadeOutThread.start();
    }


    /**
     * setCallback must be called before show, because the first dimming step already reaches this
     * call.
     */
    public void dispatchAlpha(float alpha) {
        listener.onAlphaChanged(alpha);
    }

    public void setCallback(ActivityCallback l) {
        listener = l;
    }

    protected void onDismissed() {

    }

    // 透明值每次相差0.01
    protected void stepAlpha(boolean out) {
        try {
            Thread.sleep(4);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // 由handler自动更新当前界面
        Message msg = alphaHandler.obtainMessage();
        msg.what = 1;
        if (out) {
            alpha -= 0.01f;
        } else {
            alpha += 0.01f;
        }
        msg.obj = alpha;
        alphaHandler.sendMessage(msg);
    }

}
