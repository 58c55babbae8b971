// Stand-in for MPAndroidChart (com.github.mikephil.charting), which the Maven registry does not serve;
// written from the app's calls, with only what the app uses.
package com.github.mikephil.charting.components;

/** Whether the chart has a legend. The app only turns it off, so this stand-in draws none. */
public class Legend {
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
