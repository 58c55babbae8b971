/*
 * Holds the notification test screen's views so the test flow can drive its two buttons and update
 * each step row. inflate builds the layout with no parent. The constructor then fetches every view
 * through ViewBinder.requireChildView before the holder is handed out.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import pl.edu.velvaro.mobilny.R;
import pl.edu.velvaro.mobilny.login.LoginFlowStep;

import viewutil.ViewBinder;

/** The push notification test (layout notification_test): its buttons and the steps of the test. */
public final class NotificationTestBinding {

    private final View rootView;
    public final Button testButton;
    public final Button close;
    public final LoginFlowStep stepAppStart;
    public final LoginFlowStep stepFcmTokenRequest;
    public final LoginFlowStep stepConnectionApi;
    public final LoginFlowStep stepTestFcmTokensList;
    public final LoginFlowStep stepFcmTestNotificationSend;
    public final LoginFlowStep stepFcmTestWaitingForReply;

    private NotificationTestBinding(View rootView) {
        this.rootView = rootView;
        // requireChildView's result is assigned straight to Button and LoginFlowStep fields, so
        // its type comes from the target field. A view of another class under one of these ids
        // fails here with a ClassCastException.
        testButton = ViewBinder.requireChildView(rootView, R.id.testButton);
        close = ViewBinder.requireChildView(rootView, R.id.close);
        stepAppStart = ViewBinder.requireChildView(rootView, R.id.stepAppStart);
        stepFcmTokenRequest = ViewBinder.requireChildView(rootView, R.id.stepFcmTokenRequest);
        stepConnectionApi = ViewBinder.requireChildView(rootView, R.id.stepConnectionApi);
        stepTestFcmTokensList = ViewBinder.requireChildView(rootView, R.id.stepTestFcmTokensList);
        stepFcmTestNotificationSend = ViewBinder.requireChildView(rootView, R.id.stepFcmTestNotificationSend);
        stepFcmTestWaitingForReply = ViewBinder.requireChildView(rootView, R.id.stepFcmTestWaitingForReply);
    }

    public View getRoot() {
        return rootView;
    }

    public static NotificationTestBinding inflate(LayoutInflater inflater) {
        // With a null parent the root's layout params from the XML are not applied, so whoever
        // places the root sets its size.
        return new NotificationTestBinding(inflater.inflate(R.layout.notification_test, null, false));
    }
}
