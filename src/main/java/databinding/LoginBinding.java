/*
 * Inflates the sign-in layout and resolves all its views at once: the sign-in link and retry
 * buttons, the two action icons, the logo, the reason text, and the six LoginFlowStep views with
 * their flow group. Unlike the findViewById bindings here, every lookup goes through
 * ViewBinder.requireChildView. The binding is built only by inflate, with no parent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.edu.velvaro.mobilny.R;
import pl.edu.velvaro.mobilny.login.LoginFlowStep;

import viewutil.ViewBinder;

/**
 * The sign-in screen (layout login): the links, the action icons, the logo, the reason text and the
 * six steps of the flow in their group.
 */
public final class LoginBinding {

    private final View rootView;
    public final Button loginLink;
    public final Button retry;
    public final ImageView firstActionIcon;
    public final ImageView secondActionIcon;
    public final ImageView appLogo;
    public final TextView loginReason;
    public final LinearLayout flowGroup;
    public final LoginFlowStep stepConnection;
    public final LoginFlowStep stepConnectionApi;
    public final LoginFlowStep stepRetrievingInitialToken;
    public final LoginFlowStep stepLaunchingBrowser;
    public final LoginFlowStep stepRetrievingSession;
    public final LoginFlowStep stepLoadingUserData;

    private LoginBinding(View rootView) {
        this.rootView = rootView;
        // requireChildView is assigned to fields of many types without a cast, so its result type
        // is inferred from each field.
        loginLink = ViewBinder.requireChildView(rootView, R.id.loginLink);
        retry = ViewBinder.requireChildView(rootView, R.id.retry);
        firstActionIcon = ViewBinder.requireChildView(rootView, R.id.firstActionIcon);
        secondActionIcon = ViewBinder.requireChildView(rootView, R.id.secondActionIcon);
        appLogo = ViewBinder.requireChildView(rootView, R.id.appLogo);
        loginReason = ViewBinder.requireChildView(rootView, R.id.loginReason);
        flowGroup = ViewBinder.requireChildView(rootView, R.id.flowGroup);
        stepConnection = ViewBinder.requireChildView(rootView, R.id.stepConnection);
        stepConnectionApi = ViewBinder.requireChildView(rootView, R.id.stepConnectionApi);
        stepRetrievingInitialToken = ViewBinder.requireChildView(rootView, R.id.stepRetrievingInitialToken);
        stepLaunchingBrowser = ViewBinder.requireChildView(rootView, R.id.stepLaunchingBrowser);
        stepRetrievingSession = ViewBinder.requireChildView(rootView, R.id.stepRetrievingSession);
        stepLoadingUserData = ViewBinder.requireChildView(rootView, R.id.stepLoadingUserData);
    }

    public View getRoot() {
        return rootView;
    }

    public static LoginBinding inflate(LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes are not turned into LayoutParams, so
        // whoever adds getRoot to a container supplies them. Since inflate with a null root always
        // returns the layout root, attachToRoot false changes nothing here.
        return new LoginBinding(inflater.inflate(R.layout.login, null, false));
    }
}
