// Stand-in for the support library's android.support.v7.app.ActionBar (not served here):
// hands the calls on to the activity's framework android.app.ActionBar.
package android.support.v7.app;

public class ActionBar {
    private final android.app.ActionBar framework;

    ActionBar(android.app.ActionBar framework) {
        this.framework = framework;
    }

    public void setTitle(CharSequence title) {
        framework.setTitle(title);
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        framework.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }
}
