/*
 * Builds the features model from FeaturesChecker's current modules and module elements plus a
 * timestamp from AttendanceClock, with caching turned off for this screen.
 */
package pl.edu.velvaro.mobilny.features

import clock.AttendanceClock
import android.os.Bundle
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import featuremodel.FeaturesModel

class FeaturesViewModel(arguments: Bundle) : UsosViewModel<FeaturesModel>(arguments) {
    override fun isCachingEnabled() = false

    override suspend fun loadRemoteModel(): FeaturesModel {
        return FeaturesModel(FeaturesChecker.modules, FeaturesChecker.moduleElements,
            AttendanceClock.nowMs())
    }
}
