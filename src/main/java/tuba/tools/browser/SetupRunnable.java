/*
 * Runnable that calls setupUi on the given FileBrowserActivity. onRequestPermissionsResult posts
 * it with runOnUiThread, so the fragment and toolbar work happens on the UI thread.
 */
package tuba.tools.browser;

final class SetupRunnable implements Runnable
{
    private final FileBrowserActivity activity;

    private SetupRunnable(FileBrowserActivity activity)
    {
        this.activity = activity;
    }

    public static Runnable create(FileBrowserActivity activity)
    {
        return new SetupRunnable(activity);
    }

    @Override
    public void run()
    {
        activity.setupUi();
    }
}
