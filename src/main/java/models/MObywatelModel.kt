package models

import app.ui.ListModel

/** The mCitizen info page: whether this installation issues mCards (the "My mCard" row). */
data class MObywatelModel(
    val mcardsEnabled: Boolean,
    override var lastUpdateTimestampMs: Long = 0,
) : ListModel
