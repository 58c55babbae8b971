package featuremodel

import app.ui.ListModel
import pl.edu.velvaro.mobilny.usosapi.Feature

/** The app's modules and module elements, as read at [lastUpdateTimestampMs]. */
class FeaturesModel(
    val modules: List<Feature>,
    val moduleElements: List<Feature>,
    override var lastUpdateTimestampMs: Long,
) : ListModel
