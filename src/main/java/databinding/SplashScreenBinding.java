/*
 * Inflates the launcher layout and keeps only its root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import pl.edu.velvaro.mobilny.R;

/**
 * The launcher screen (layout splash_screen): its root only.
 */
public final class SplashScreenBinding {

    private final FrameLayout rootView;

    private SplashScreenBinding(FrameLayout rootView) {
        this.rootView = rootView;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static SplashScreenBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the XML root's layout params are not applied. The cast needs the
        // layout's root to be a FrameLayout.
        View view = inflater.inflate(R.layout.splash_screen, null, false);
        return new SplashScreenBinding((FrameLayout) view);
    }
}
