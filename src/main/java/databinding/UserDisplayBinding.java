/*
 * Collects the views of a profile header inflated elsewhere. The profile screen fills everything
 * through this one object: photo or initials, name, status, studies, units, contact rows, lists
 * and the timetable section. bind is the only entry point. It checks nothing, and every lookup
 * runs once, in the constructor.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.garlezo.CourseTestListView;
import app.garlezo.ExamReportListView;
import pl.edu.velvaro.mobilny.R;

/** A person's profile header (user_display_info): photo, status, studies, units, contact, reports, tests, courses, timetable chips. */
public final class UserDisplayBinding {

    private final View rootView;
    public final DateSelectorBinding dateSelector;
    public final TextView textViewTimetable;
    public final View separatorTimetable;
    public final View userImage;
    public final ImageView userImageAvatar;
    public final TextView textViewInitials;
    public final TextView textViewName;
    public final TextView textViewStatus;
    public final View layoutStudies;
    public final View layoutClasses;
    public final LinearLayout layoutClassesList;
    public final TextView textViewOfficeHours;
    public final TextView textViewOfficeHoursText;
    public final ImageView imageViewOfficeHours;
    public final LinearLayout layoutAlternativeContacts;
    public final View openUserCard;
    public final ImageView imageViewEmail;
    public final TextView textViewEmail;
    public final View iUSOSButton;
    public final TextView textViewHomePage;
    public final View showLocation;
    public final TextView textViewRoom;
    public final ExamReportListView protocolList;
    public final CourseTestListView examineeTestsList;
    public final TextView textViewContact;
    public final View separatorContact;
    public final LinearLayout layoutFrameworks;
    public final View separatorFrameworks;
    public final TextView textViewFrameworks;

    private UserDisplayBinding(View v) {
        rootView = v;
        // The date selector is its own included layout, so it gets a nested DateSelectorBinding
        // built on the subtree found under R.id.dateSelector. Its views are reached through that
        // binding, not through fields here.
        dateSelector = DateSelectorBinding.bind(v.findViewById(R.id.dateSelector));
        textViewTimetable = v.findViewById(R.id.textViewTimetable);
        separatorTimetable = v.findViewById(R.id.separatorTimetable);
        userImage = v.findViewById(R.id.userImage);
        userImageAvatar = v.findViewById(R.id.userImageAvatar);
        textViewInitials = v.findViewById(R.id.textViewInitials);
        textViewName = v.findViewById(R.id.textViewName);
        textViewStatus = v.findViewById(R.id.textViewStatus);
        layoutStudies = v.findViewById(R.id.layoutStudies);
        layoutClasses = v.findViewById(R.id.layoutClasses);
        layoutClassesList = v.findViewById(R.id.layoutClassesList);
        // Each findViewById returns null when the layout lacks that id. Since no lookup here is
        // checked, the field then stays null.
        textViewOfficeHours = v.findViewById(R.id.textViewOfficeHours);
        textViewOfficeHoursText = v.findViewById(R.id.textViewOfficeHoursText);
        imageViewOfficeHours = v.findViewById(R.id.imageViewOfficeHours);
        layoutAlternativeContacts = v.findViewById(R.id.layoutAlternativeContacts);
        openUserCard = v.findViewById(R.id.openUserCard);
        imageViewEmail = v.findViewById(R.id.imageViewEmail);
        textViewEmail = v.findViewById(R.id.textViewEmail);
        iUSOSButton = v.findViewById(R.id.iUSOSButton);
        textViewHomePage = v.findViewById(R.id.textViewHomePage);
        showLocation = v.findViewById(R.id.showLocation);
        textViewRoom = v.findViewById(R.id.textViewRoom);
        // protocolList and examineeTestsList are assigned as ExamReportListView and
        // CourseTestListView. A view of another class under those ids throws ClassCastException
        // here rather than later.
        protocolList = v.findViewById(R.id.protocolList);
        examineeTestsList = v.findViewById(R.id.examineeTestsList);
        textViewContact = v.findViewById(R.id.textViewContact);
        separatorContact = v.findViewById(R.id.separatorContact);
        layoutFrameworks = v.findViewById(R.id.layoutFrameworks);
        separatorFrameworks = v.findViewById(R.id.separatorFrameworks);
        textViewFrameworks = v.findViewById(R.id.textViewFrameworks);
    }

    /**
     * The root is kept as a plain View, so this binding works with any root type of the layout.
     */
    public View getRoot() {
        return rootView;
    }

    /**
     * bind takes a view already inflated from the profile layout; it inflates and attaches
     * nothing.
     */
    public static UserDisplayBinding bind(View view) {
        return new UserDisplayBinding(view);
    }
}
