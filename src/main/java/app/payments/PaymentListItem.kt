/*
 * Sealed supertype for payment rows that are serializable list items.
 */
package app.payments

import app.genericlist.ListItem
import java.io.Serializable

sealed interface PaymentListItem : Serializable, ListItem
