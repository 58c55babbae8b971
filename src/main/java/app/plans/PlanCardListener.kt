package app.plans

/** An installment plan card's fold (GroupMailClickListener kind 1: expands or collapses its details). */
typealias PlanCardListener = app.groups.ui.GroupMailClickListener
