// Stand-in for MPAndroidChart (com.github.mikephil.charting), which the Maven registry does not serve;
// written from the app's calls, with only what the app uses.
package com.github.mikephil.charting.components;

/** A text the chart draws in its bottom right corner; none when empty. */
public class Description {
    /**
     * Empty by default here, while MPAndroidChart starts with "Description Label".
     */
    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
