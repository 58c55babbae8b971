/*
 * Wraps one payment account as a serializable list row with an optional header.
 */
package app.payments

import app.genericlist.ListItem
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.payments.Account

data class AccountItem(val account: Account, override val header: Any? = null) : Serializable, ListItem
