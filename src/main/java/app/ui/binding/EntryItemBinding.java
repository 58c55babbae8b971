/*
 * Fills a caller's ConstraintLayout with the children of one timetable entry cell and keeps
 * references to them. The parent itself serves as the cell's root, so the binding and the parent
 * stay paired.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import pl.edu.velvaro.mobilny.R;

/**
 * Views of one timetable entry cell (entry_item).
 */
public final class EntryItemBinding {

    public final ConstraintLayout root;
    public final View container;
    public final TextView timeText;
    public final TextView typeText;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView locationText;
    public final TextView notesView;
    public final TextView textViewLecturers;
    public final TextView textViewCourseCode;
    public final Guideline guideline;

    private EntryItemBinding(ConstraintLayout root) {
        this.root = root;
        container = root.findViewById(R.id.container);
        timeText = root.findViewById(R.id.timeText);
        typeText = root.findViewById(R.id.typeText);
        titleText = root.findViewById(R.id.titleText);
        subtitleText = root.findViewById(R.id.subtitleText);
        locationText = root.findViewById(R.id.locationText);
        notesView = root.findViewById(R.id.notesView);
        textViewLecturers = root.findViewById(R.id.textViewLecturers);
        textViewCourseCode = root.findViewById(R.id.textViewCourseCode);
        guideline = root.findViewById(R.id.guideline);
    }

    /**
     * Inflates the cell's children into parent (a merge layout), so the parent is the root.
     */
    public static EntryItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // A merge layout can only be inflated into a parent it is attached to. So attachToParent
        // is ignored, true is always passed, and parent must not be null.
        inflater.inflate(R.layout.entry_item, parent, true);
        // Lookups search the whole parent, so it should hold one copy of the cell; with two
        // copies, findViewById returns the first match. A parent that is not a ConstraintLayout
        // throws ClassCastException.
        return new EntryItemBinding((ConstraintLayout) parent);
    }
}
