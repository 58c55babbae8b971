/*
 * Short names for the installment plan card and plan choice views.
 */
package paymentviews

/** The installment plan card and its choice dialog's view under the names the plan choice listener uses. */
typealias InstallmentPlanView = app.installments.ui.InstallmentPlanView
typealias PlanChoiceDialogView = app.installments.ui.PlanChoiceView
