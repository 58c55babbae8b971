/*
 * Renders one day of a timetable by turning each TimetableEntry into an EntryView cell, merging
 * cells whose times overlap into groups, and passing those groups to entriesLayout to lay out. It
 * then builds the grid lines, hour labels, its own height and the current-time header from the
 * resulting metadata. setData stores the inputs, but refreshEntries only runs once the view has a
 * nonzero width. onLayout reruns it whenever the width changes, so the first build happens after
 * the first layout pass. The init block inflates the child views and reads the styled attributes
 * into entriesLayout before any build can run.
 */
package pl.edu.velvaro.mobilny.timetable.views

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.core.view.children
import app.ui.listeners.ColorResolvers.colorProvider
import app.timetable2.TimetableMetadata
import hours.clamp
import androidx.fragment.app.Fragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import timetable.TimetableEntry
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.entities.tt.ActivityType
import pl.edu.velvaro.mobilny.timetable.TimetableEntryDialogFragment
import app.schedule.Configuration
import app.schedule.HourGrid
import app.schedule.LayoutGroup
import app.schedule.OverlapGroup
import timetableview.TimetableView
import app.calendar.FragmentNavigation
import app.calendar.ThemeUtils
import utils.getLocalizedText
import app.calendar.localizeOrDefault
import app.calendar.parseCalendar
import app.calendar.parseWithFormats
import timetable.cells.EntryView
import timetable.cells.HourLabelView

class TimetableLayout @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

	/**
	 * Replaced as a whole by setData; every refreshEntries call rebuilds one cell per entry.
	 */
	private var entries: List<TimetableEntry> = emptyList()
	private var fragment: Fragment? = null
	/**
	 * Assigned only near the end of refreshEntries, so reading it before the first build throws
	 * UninitializedPropertyAccessException.
	 */
	lateinit var metadata: TimetableMetadata
	private var visibilitySettings: TimetableView.VisibilitySettings = TimetableView.VisibilitySettings.DEFAULT
	/**
	 * Width seen at the last layout pass. A value of 0 means the view has not been laid out yet,
	 * and setData uses that to skip building.
	 */
	private var lastWidth = 0
	/**
	 * Passed unchanged to the entry detail dialog.
	 */
	var calendar: Calendar? = null

	private val hourLabelsLayout: RelativeLayout
	private val gridLayout: RelativeLayout
	private val entriesLayout: TimetableEntriesLayout
	private val headerView: View
	private val footerView: View

	/**
	 * Rebuilds everything each time it is called: cells, conflict groups, visible range, grid
	 * lines, labels, height and current-time header.
	 */
	fun refreshEntries() {
		val dateFormat = "HH:mm"
		// Display times are formatted as HH:mm in the default locale; when a time is missing or
		// parseCalendar returns null, the text is empty.
		val entryViews = entries.map { entry ->
			val startTime = entry.startTime?.let(::parseCalendar)?.let { cal ->
				SimpleDateFormat(dateFormat, Locale.getDefault()).format(cal.time)
			} ?: ""
			val endTime = entry.endTime?.let(::parseCalendar)?.let { cal ->
				SimpleDateFormat(dateFormat, Locale.getDefault()).format(cal.time)
			} ?: ""
			val type = entry.activityType
			// Meetings show their participants in the lecturer slot; every other type shows its
			// lecturers.
			val lecturers = if (type == ActivityType.MEETING) {
				entry.participants
			} else {
				entry.lecturers
			}
			val courseInfo = entry.course
			EntryView(context).apply {
				// Minute of day, for example 09:30 becomes 9*60+30 = 570. It falls back to 0 when
				// the time is missing or matches neither pattern.
				startMinute = entry.startTime?.let { str ->
					str.parseWithFormats(listOf("yyyy-MM-dd HH:mm:ss", "HH:mm"))
						?.let { calendar ->
							calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
						}
				} ?: 0
				endMinute = entry.endTime?.let { str ->
					str.parseWithFormats(listOf("yyyy-MM-dd HH:mm:ss", "HH:mm"))
						?.let { calendar ->
							calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
						}
				} ?: 0
				contentDescription = context.getString(
					R.string.entry_layout_content_description,
					startTime,
					endTime,
					entry.name.getLocalizedText(),
					localizeOrDefault("", courseInfo?.name)
				)
				// Tapping a cell opens the detail dialog on the host fragment's
				// parentFragmentManager, passing the inverse of showDetails. Nothing happens
				// without a host, and runCatching swallows any exception thrown by show.
				setOnEntryClickListener {
					runCatching {
						this@TimetableLayout.fragment?.let { host ->
							val dialogFragment = TimetableEntryDialogFragment(
								entry,
								!this@TimetableLayout.visibilitySettings.showDetails,
								this@TimetableLayout.calendar
							)
							dialogFragment.show(
								host.parentFragmentManager,
								"timetableEntry"
							)
						}
					}
				}
				// For example "09:30-11:00"; when both times are missing the text is just "-".
				binding.timeText.text = "$startTime-$endTime"
				val color = entry.colorKey
				// Exams and meetings get a localized label; every other type shows its raw
				// colorKey.
				binding.typeText.text = when (type) {
					ActivityType.EXAM -> context.getString(R.string.type_exam)
					ActivityType.MEETING -> context.getString(R.string.type_meeting)
					else -> color
				}
				binding.subtitleText.text = if (type == ActivityType.MEETING) {
					entry.meetingName.getLocalizedText()
				} else {
					localizeOrDefault("", courseInfo?.name)
				}
				// The same colorKey is resolved to a color that tints the background drawable with
				// MULTIPLY.
				binding.container.background = context.getDrawable(R.drawable.bg_timetable_entry)?.apply {
					val entryColor = colorProvider(color, context)
					colorFilter = PorterDuffColorFilter(entryColor, PorterDuff.Mode.MULTIPLY)
				}
				binding.titleText.text = entry.title
				// Room and building are joined with ", " and whichever is null is skipped, so an
				// entry with neither shows empty text.
				binding.locationText.text = TextUtils.join(
					", ",
					listOfNotNull(
						entry.building?.roomNumber?.let { context.getString(R.string.room_template, it) },
						entry.building?.buildingId?.let { context.getString(R.string.building_template, it) }
					)
				)
				// With details hidden, the guideline is moved to 100% as well as hiding the three
				// views.
				if (!visibilitySettings.showDetails) {
					listOf(binding.titleText, binding.locationText, binding.notesView).forEach { view ->
						view.visibility = GONE
					}
					binding.guideline.setGuidelinePercent(1f)
				}
				if (visibilitySettings.showLecturers) {
					// At most three people are listed, each as optional titles around a bold name,
					// for example "dr <b>name</b>" when only a leading title exists.
					val names = lecturers
						.take(3)
						.map {
							val before = it.titles?.before.orEmpty().let { str ->
								if (str.isNotEmpty()) "$str " else ""
							}
							val after = it.titles?.after.orEmpty().let { str ->
								if (str.isNotEmpty()) " $str" else ""
							}
							val name = it.fullName().orEmpty()
							"$before<b>$name</b>$after"
						}
					// The ellipsis (or an empty item) is always appended as the last line
					binding.textViewLecturers.text = HtmlCompat.fromHtml(
						TextUtils.join("<br>", names + (if (lecturers.size > 3) "..." else "")),
						HtmlCompat.FROM_HTML_MODE_COMPACT
					)
					binding.textViewLecturers.visibility = VISIBLE
				} else {
					binding.textViewLecturers.visibility = GONE
				}
				if (visibilitySettings.showCourseCode) {
					binding.textViewCourseCode.text = courseInfo?.id
					binding.textViewCourseCode.visibility = VISIBLE
				} else {
					binding.textViewCourseCode.visibility = GONE
				}
			}
		}
		// Only cells that overlaps reports as touching the 0..3600 minute range are kept, and they
		// are then sorted by EntryView's own ordering.
		val (start, end) = 0 to 3600

		val filtered = entryViews
			.filter { view -> view.overlaps(start, end) }
			.sorted()

		// Sorted entries are merged into groups of overlapping time ranges
		val overlapGroups = ArrayList<OverlapGroup>()
		// Each cell is compared only with the last group, which relies on the sort putting earlier
		// starts first. For example 540-630 and then 600-690 share a group whose end becomes 690.
		// A following 690-780 starts a new group, because the comparison is strict, so
		// back-to-back entries never conflict.
		filtered.forEach { element ->
			if (overlapGroups.isEmpty()) {
				overlapGroups.add(OverlapGroup(element))
				return@forEach
			}
			val group = overlapGroups[overlapGroups.size - 1]
			if (element.startDate < group.endDate) {
				group.endDate = maxOf(group.endDate, element.endDate)
				group.elements.add(element)
			} else {
				overlapGroups.add(OverlapGroup(element))
			}
		}
		val layoutGroups = overlapGroups.map { LayoutGroup(it) }
		// Conflicts must be set before the values below are read from entriesLayout.
		entriesLayout.conflicts = layoutGroups.map { TimetableEntriesLayout.ConflictItem(it) }

		val maxStartHour = entriesLayout.maxStartHour?.let { 0.clamp(it) }
		val minEndHour = entriesLayout.minEndHour?.let { 0.clamp(it) }
		val configuration = Configuration(
			maxStartHour,
			minEndHour,
			entriesLayout.hoursBefore,
			entriesLayout.hoursAfter
		)
		val itemGroups = entriesLayout.conflicts.map { it.conflict }
		// Visible range in minutes, widened to full hours plus the configured margins
		val first = itemGroups
			.map { ((it.startDate / 60) * 60).clamp(-configuration.hoursBefore) }
			.minOrNull()
		val last = itemGroups
			.map { endTime ->
				var cal = endTime.endDate
				// Each group's end is rounded up to the next full hour, for example 690 becomes
				// 720, while 720 stays as it is.
				if (cal % 60 != 0) {
					cal = ((cal / 60) + 1) * 60
				}
				cal.clamp(configuration.hoursAfter)
			}
			.maxOrNull()
		// A configured default start or end only widens the range computed from the groups. With
		// no groups and no defaults, both ends fall back to 0.
		val minStartTime = configuration.defaultStart?.let { minOf(it, (first ?: it)) } ?: first ?: 0
		val maxEndTime = configuration.defaultEnd?.let { maxOf(it, (last ?: it)) } ?: last ?: 0
		val (firstStartTime, lastEndTime) = maxOf(
			minStartTime,
			0.clamp(-configuration.maxHoursBefore)
		) to minOf(
			maxEndTime,
			0.clamp(configuration.maxHoursAfter + 24)
		)
		// firstHour and lastHour have to be set before HourGrid and relayout. The !! below
		// requires relayout to have produced timeScale and dayColumns.
		entriesLayout.firstHour = firstStartTime
		entriesLayout.lastHour = lastEndTime
		entriesLayout.dayColumns = HourGrid(entriesLayout.firstHour, entriesLayout.lastHour)
		entriesLayout.relayout()
		metadata = TimetableMetadata(entriesLayout.timeScale!!, entriesLayout.dayColumns!!)

		// Both containers are cleared first so that repeated builds do not stack old lines and
		// labels; distinct stops duplicate midpoints from drawing twice.
		val grids = listOf(gridLayout, hourLabelsLayout)
		grids.forEach { it.removeAllViews() }
		metadata.slots
			.flatMap(TimetableMetadata.Entry::midPoints)
			.distinct()
			.forEach { divider ->
				addDividerLine(gridLayout, divider.toInt(), R.attr.timetableGridColor)
			}
		// Slot boundaries get a separator in both the grid and the label column, so the two stay
		// aligned.
		metadata.slots.map(TimetableMetadata.Entry::endY).forEach { endOffset ->
			grids.forEach {
				addDividerLine(it, endOffset.toInt(), R.attr.timetableSeparatorColor)
			}
		}
		metadata.slots.forEach { column ->
			val labelView = HourLabelView(context)
			// Labels read hours:MM with unpadded hours, for example 545 becomes "9:05" and 570
			// becomes "9:30".
			labelView.setHours(column.hour.minutes.map { hour ->
				val minutes = hour % 60
				val hours = hour / 60
				val paddedHours = (hours * 60) / 60
				val paddedMinutes = if (minutes < 10) "0" + minutes.toString() else minutes.toString()
				"$paddedHours:$paddedMinutes"
			})
			hourLabelsLayout.addView(labelView)
			// The frame uses hourLabelsLayout.width, which is only meaningful after layout; that
			// is one reason building waits for a nonzero width.
			labelView.setFrame(
				Rect(
					0,
					column.startY.toInt(),
					hourLabelsLayout.width,
					column.endY.toInt()
				)
			)
		}
		val layoutParams = layoutParams ?: ConstraintLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT
		)
		// Height equals the largest slot endY, or 0 when there are no slots.
		layoutParams.height =
			metadata.slots.map(TimetableMetadata.Entry::endY).maxOrNull()?.toInt() ?: 0
		setLayoutParams(layoutParams)

		if (visibilitySettings.showCurrentTime) {
			val params = headerView.layoutParams as ViewGroup.MarginLayoutParams
			params.setMargins(0, metadata.currentY().toInt(), 0, 0)
			headerView.setLayoutParams(params)
			// The divider lines in this container are filtered out, leaving exactly one
			// HourLabelView per slot in slot order, so labels[i] matches slot i.
			val labels = hourLabelsLayout.children
				.filter { it is HourLabelView }
				.map { it as HourLabelView }
				.toList()
			metadata.slots.forEachIndexed { i, col ->
				val label = labels[i]
				label.setCurrentHour(
					visibilitySettings.showCurrentTime &&
						col.startY <= metadata.currentY() &&
						metadata.currentY() < col.endY
				)
			}
			listOf(headerView, footerView).forEach { it.visibility = VISIBLE }
		} else {
			listOf(headerView, footerView).forEach { it.visibility = GONE }
		}
		// requestLayout triggers onLayout, but onLayout only rebuilds when the width has changed,
		// so a stable width does not cause a loop.
		invalidate()
		requestLayout()
	}

	/**
	 * Adds a 1dp line whose top margin equals offset, colored from a theme attribute. The cast
	 * works because RelativeLayout gives added children RelativeLayout.LayoutParams, which extends
	 * MarginLayoutParams.
	 */
	fun addDividerLine(grid: RelativeLayout, offset: Int, colorAttr: Int) {
		val divider = View(context)
		val color = ThemeUtils.resolveThemeAttribute(context, colorAttr)
		divider.setBackgroundColor(color)
		grid.addView(divider)
		val params = divider.layoutParams as ViewGroup.MarginLayoutParams
		params.height = FragmentNavigation.dpToPx(context, 1f)
		params.setMargins(0, offset, 0, 0)
		divider.setLayoutParams(params)
	}

	/**
	 * Stores the inputs. When the view has not been laid out yet, the build is deferred to the
	 * first onLayout with a nonzero width.
	 */
	fun setData(
		elements: List<TimetableEntry>,
		fragment: Fragment,
		visibilitySettings: TimetableView.VisibilitySettings,
		calendar: Calendar?
	) {
		this.entries = elements
		this.fragment = fragment
		this.visibilitySettings = visibilitySettings
		this.calendar = calendar
		if (lastWidth != 0) {
			refreshEntries()
		}
	}

	override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
		super.onLayout(changed, left, top, right, bottom)
		val width = right - left
		// Rebuilding only on a width change keeps ordinary relayouts cheap. A width of 0 is
		// recorded but does not trigger a build.
		if (width != lastWidth) {
			lastWidth = width
			if (width != 0) {
				refreshEntries()
			}
		}
	}

	/**
	 * Only stores the value, which takes effect at the next refreshEntries; this call does not
	 * trigger one.
	 */
	fun setMaxStartHour(hour: Int?) {
		entriesLayout.maxStartHour = hour
	}

	fun setMinEndHour(hour: Int?) {
		entriesLayout.minEndHour = hour
	}

	init {
		LayoutInflater.from(context).inflate(R.layout.timetable_layout, this)
		hourLabelsLayout = findViewById(R.id.hour_labels)
		gridLayout = findViewById(R.id.grid)
		entriesLayout = findViewById(R.id.entries)
		headerView = findViewById(R.id.header_view)
		footerView = findViewById(R.id.footer_view)
		// Defaults are 4 intervals, an interval height of 24dp and 1 hour before and after. A
		// value of -1 for minEndHour or maxStartHour means unset and becomes null.
		val a = context.theme.obtainStyledAttributes(attrs, R.styleable.TimetableStyleable, 0, 0)
		run {
			entriesLayout.intervalsCount = a.getInt(R.styleable.TimetableStyleable_intervalsCount, 4)
			entriesLayout.intervalHeight =
				a.getDimension(
					R.styleable.TimetableStyleable_intervalHeight,
					FragmentNavigation.dpToPx(context, 24f).toFloat()
				)
			entriesLayout.hoursBefore = a.getInt(R.styleable.TimetableStyleable_hoursBefore, 1)
			entriesLayout.hoursAfter = a.getInt(R.styleable.TimetableStyleable_hoursAfter, 1)
			entriesLayout.minEndHour =
				a.getInt(
					R.styleable.TimetableStyleable_minEndHour,
					-1
				).takeIf { it != -1 }

			entriesLayout.maxStartHour =
				a.getInt(
					R.styleable.TimetableStyleable_maxStartHour,
					-1
				).takeIf { it != -1 }
		}
	}
}
