/**
 * Stand-in for the Android support library's ActionBar (android.support.v7.app): hands each call
 * on to the activity's framework android.app.ActionBar. This is a stand-in, not the library.
 */
package android.support.v7.app;

public class ActionBar {
    final android.app.ActionBar frameworkBar;

    ActionBar(android.app.ActionBar frameworkBar) {
        this.frameworkBar = frameworkBar;
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        frameworkBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void show() {
        frameworkBar.show();
    }

    public void hide() {
        frameworkBar.hide();
    }
}
