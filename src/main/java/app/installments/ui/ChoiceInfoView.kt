/*
 * Dialog content with a close button, inflated from one of two layouts chosen by
 * countInstallments. Only the installments layout provides a label, so choiceInfoLabel stays null
 * otherwise. choiceInfoDialog is lateinit and throws if read before it is assigned.
 */
package app.installments.ui

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import app.groups.ui.MixedActionClickListener
import pl.edu.velvaro.mobilny.R

class ChoiceInfoView @JvmOverloads constructor(
    context: Context,
    countInstallments: Boolean
) : RelativeLayout(context, null, 0) {
    lateinit var choiceInfoDialog: AlertDialog
    var choiceInfoLabel: TextView? = null
    
    init {
        if (countInstallments) {
            LayoutInflater.from(context).inflate(R.layout.choice_info_dialog_installments, this)
            findViewById<TextView>(R.id.text_view_choice_info_installments).apply {
                choiceInfoLabel = this
            }
        } else {
            LayoutInflater.from(context).inflate(R.layout.choice_info_dialog, this)
        }

        // The close button is looked up after either branch, so both layouts must contain it.
        findViewById<Button>(R.id.button_close_choice_info).also {
            it.setOnClickListener(MixedActionClickListener(2, this, context))
        }
    }
}
