package app.fragments

/** The payment card whose details area MultiClickListener kind 2 folds ([reload][app.installments.ui.ItemFragment.reload]). */
typealias ItemFragment = app.installments.ui.ItemFragment
