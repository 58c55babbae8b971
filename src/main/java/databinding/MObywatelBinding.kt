package databinding

/** The mCitizen info page's binding is the shared one of its layout (two expandable boxes, a row, a divider). */
typealias MObywatelBinding = app.ui.binding.ExpandableInfoBinding
