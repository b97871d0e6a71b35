package com.umeng.analytics;

import android.content.Context;

/** Stand-in for the Umeng analytics SDK: events are not sent anywhere. */
public class MobclickAgent {
    /**
     * This stub drops the event; the Umeng SDK records it for reporting.
     */
    public static void onEvent(Context context, String eventId) {
    }
}
