/*
 * Receives a Result for a list item, runs a rating step, passes the outcome to
 * activity::handlePlayItemResult and then calls onComplete. Case 0 treats the item as an EPG
 * entry. Every other case treats it as a record and adds a stored-position step.
 */
package com.belmenix.playnow.ui

import androidx.work.LiveDataHelpers
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.api.v2.common.dto.RecordItem
import app.list2.ListItem
import rating.RatingSteps
import shared.Ratings
import steps.StepChain

class RecordPlaybackHandler(val activity: MainActivity,
                            val item: ListItem,
                            val onComplete: (() -> Unit)?,
                            val caseIndex: Int) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        when (caseIndex) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val result = value as Result<Any?>
                // The item must be a ComplexEpg here; any other ListItem throws ClassCastException
                // before the step runs and before onComplete.
                val epg = item as ComplexEpg
                StepChain.execute(RatingSteps.ratingStep(activity, activity.supportFragmentManager,
                        Ratings.toLevel(epg.rating)), result, activity::handlePlayItemResult)
                // onComplete may be null and runs once, after StepChain.execute returns.
                onComplete?.invoke()
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val result = value as Result<Any?>
                // Every index other than 0 needs a RecordItem, whose rating, name and duration
                // feed the two steps.
                val record = item as RecordItem
                val ratingStep = RatingSteps.ratingStep(activity, activity.supportFragmentManager,
                        Ratings.toLevel(record.rating))
                // The rating step runs before the LiveDataHelpers.storedPositionResolver step, which gets the record's name and
                // duration.
                StepChain.execute(StepChain.then(ratingStep,
                        LiveDataHelpers.storedPositionResolver(activity, activity.supportFragmentManager, record.name, record.duration)),
                        result, activity::handlePlayItemResult)
                // As in case 0, onComplete runs after StepChain.execute returns.
                onComplete?.invoke()
            }
        }
        return Unit
    }
}
