/*
 * Fetches the user's newest student card and the MCard as two concurrent requests and combines
 * both results into one model, with caching turned off.
 */
package pl.edu.velvaro.mobilny.evdatra

import android.os.Bundle
import models.MCardModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.cards.CardType
import kotlinx.coroutines.async
import pl.edu.velvaro.mobilny.usosapi.getMCard
import pl.edu.velvaro.mobilny.usosapi.getUserCards

class MCardViewModel(arguments: Bundle) : UsosViewModel<MCardModel>(arguments) {
    override fun isCachingEnabled() = false

    override suspend fun loadRemoteModel(): MCardModel {
        val studentCard = async {                 //get student card
            // Newest means the largest from value: with cards from 1 and 3, the reversed sort puts
            // 3 first, and having no student card yields null.
            getUserCards().filter { it.type == CardType.STUDENT }
                .sortedBy { it.from }.reversed().firstOrNull()
        }
        val mCard = async { getMCard() }          //get MCard

        return MCardModel(studentCard.await(), mCard.await())
    }
}
