/*
 * Builds one account row by inflating its layout into this view and keeping the header text, three
 * detail texts and a details button as public fields, which callers fill and wire after
 * construction.
 */
package app.installments.ui

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import pl.edu.velvaro.mobilny.R

class AccountItemView(
    context: Context
) : LinearLayout(context, null, 0) {
    val facultyText: TextView
    val accountNumberText: TextView
    val currencyText: TextView
    val accountNameText: TextView
    val detailsButton: Button

    init {
        // Inflating with this as root adds the layout's views as children, which the findViewById
        // calls below depend on.
        LayoutInflater.from(context).inflate(R.layout.account_item_view, this)
        
        findViewById<LinearLayout>(R.id.account_list_header).let {
            facultyText = it.findViewById(R.id.text_view_account_list_header)
        }

        // Inside apply the lookups search only below this constraint layout: accountNumberText is
        // bound to text_view_date, currencyText to text_view_amount and accountNameText to
        // text_view_status.
        findViewById<ConstraintLayout>(R.id.account_item_view).apply {
            accountNumberText = findViewById(R.id.text_view_date)
            currencyText = findViewById(R.id.text_view_amount)
            accountNameText = findViewById(R.id.text_view_status)
            detailsButton = findViewById(R.id.button_action)
        }
    }
}
