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
        loginLink = find(rootView, R.id.loginLink);
        retry = find(rootView, R.id.retry);
        firstActionIcon = find(rootView, R.id.firstActionIcon);
        secondActionIcon = find(rootView, R.id.secondActionIcon);
        appLogo = find(rootView, R.id.appLogo);
        loginReason = find(rootView, R.id.loginReason);
        flowGroup = find(rootView, R.id.flowGroup);
        stepConnection = find(rootView, R.id.stepConnection);
        stepConnectionApi = find(rootView, R.id.stepConnectionApi);
        stepRetrievingInitialToken = find(rootView, R.id.stepRetrievingInitialToken);
        stepLaunchingBrowser = find(rootView, R.id.stepLaunchingBrowser);
        stepRetrievingSession = find(rootView, R.id.stepRetrievingSession);
        stepLoadingUserData = find(rootView, R.id.stepLoadingUserData);
    }

    public View getRoot() {
        return rootView;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, int id) {
        View view = ViewBinder.findChildView(root, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return (T) view;
    }

    public static LoginBinding inflate(LayoutInflater inflater) {
        return new LoginBinding(inflater.inflate(R.layout.login, null, false));
    }
}
