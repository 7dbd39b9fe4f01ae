/*
 * Stand-in for the Facebook SDK's event logger: the real one needs the SDK started with the
 * brand's Facebook app id, which the project does not have, and it sends to Facebook's servers.
 * This one only writes the events to the log.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        Log.d("AppEventsLogger", eventName + " " + valueToSum + " " + parameters);
    }
}
