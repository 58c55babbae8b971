/*
 * Splits a minute range into fixed-width valued slots; spread raises the slots an interval covers,
 * and valueAt sums slot values up to a minute from prefix sums that spread invalidates.
 */
package app.schedule

import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

class SlotTimeline(initialValue: Float, startMinute: Int, endMinute: Int, val slotMinutes: Int) {
    val slotsPerHour = 60 / slotMinutes

    /**
     * Hour floor, advanced while one more step stays below startMinute: with a step of 4, 130
     * gives 128 and 128 gives 124.
     */
    val startMinute: Int = (startMinute / 60 * 60).let { start ->
        var rounded = start
        while (rounded + slotsPerHour < startMinute) rounded += slotsPerHour
        rounded
    }

    val endMinute: Int = endMinute / 60 * 60

    class Slot(var value: Float = 0f)

    /**
     * One slot per step: start 128, end 180 and step 4 give 13 slots.
     */
    val slots = ArrayList<Slot>().apply {
        var t = this@SlotTimeline.startMinute
        while (t < this@SlotTimeline.endMinute) {
            add(Slot(initialValue))
            t += slotsPerHour
        }
    }

    /**
     * Prefix sums of slot values, built on first read and cached until spread resets it to null.
     */
    var cumulativeValues: List<Float>? = null
        get() {
            if (field == null) {
                field = slots
                    .map { it.value }
                    .runningReduce { acc, value -> acc + value }
            }
            return field
        }

    /**
     * Keeps each covered slot at the larger of its value and value per step: with start 120 and
     * step 4, spread(8, 128, 136) lifts slots 2 and 3 to 4.
     */
    fun spread(value: Float, fromMinute: Int, toMinute: Int) {
        val firstSlotMinute = max(fromMinute - startMinute, 0).toFloat()
        val lastSlotMinute = max(toMinute - startMinute, 0).toFloat() / slotsPerHour
        val firstSlot = floor(firstSlotMinute / slotsPerHour).toInt()
        val lastSlot = ceil(lastSlotMinute).toInt()
        val affectedSlots = firstSlot..<min(lastSlot, slots.size)
        val duration = toMinute - fromMinute
        if (duration <= 0) return
        val durationInSlots = duration.toFloat() / slotsPerHour
        val val1 = value / durationInSlots
        affectedSlots.forEach { i ->
            val slot = slots[i]
            if (slot.value < val1) {
                slot.value = val1
                cumulativeValues = null
            }
        }
    }

    /**
     * Prefix sum of full slots before the minute plus the current slot scaled by the offset: start
     * 120, step 4, minute 130 adds half of slot 2; past the range it returns the full total.
     */
    fun valueAt(minute: Int): Float {
        val range = minute - startMinute
        val rangeOffInSlot = (range % slotsPerHour).let {
            if (it < 0) {
                it + slotsPerHour
            } else {
                it
            }
        }
        val intSlotsBefore = (range / slotsPerHour.toFloat()).let {
            floor(it) - 1
        }.toInt()
        val floatSlotsBefore: Float = if (intSlotsBefore < 0) {
            0f
        } else {
            cumulativeValues?.getOrNull(intSlotsBefore)
                ?: cumulativeValues?.lastOrNull()
                ?: 0f
        }
        val fractionalSlotValue = if (intSlotsBefore < -1 || intSlotsBefore + 1 >= slots.size) {
            0f
        } else {
            (rangeOffInSlot / slotsPerHour.toFloat()) * slots[intSlotsBefore + 1].value
        }
        return floatSlotsBefore + fractionalSlotValue
    }
}
