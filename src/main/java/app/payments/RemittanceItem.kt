/*
 * Wraps one remittance as a serializable list row; as a plain class it compares by identity.
 */
package app.payments

import app.genericlist.GenericListItemSection
import app.genericlist.ListItem
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.payments.Remittance

class RemittanceItem(
        val remittance: Remittance,
        override val header: GenericListItemSection?
) : Serializable, ListItem {

}
