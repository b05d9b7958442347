/*
 * Application that stores itself in a static field when onCreate runs, so getInstance returns null
 * before that, and that writes screen and event reports to the log under the tag HexApp.
 */
package tuba.tools;

import android.app.Application;
import android.util.Log;

public class HexApp_ extends Application
{
    private static HexApp_ INSTANCE_;

    public static HexApp_ getInstance()
    {
        return INSTANCE_;
    }

    @Override
    public void onCreate()
    {
        INSTANCE_ = this;
        super.onCreate();
    }

    // No analytics service here: screens and events are recorded in the log
    public void trackScreen(String screenName)
    {
        Log.i("HexApp", "screen " + screenName);
    }

    public void trackEvent(String category, String action, String label)
    {
        Log.i("HexApp", "event " + category + "/" + action + "/" + label);
    }
}
