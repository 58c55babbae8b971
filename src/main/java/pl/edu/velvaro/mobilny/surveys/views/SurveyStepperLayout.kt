/*
 * Builds a vertical stepper that shows survey questions as collapsible sections, one open at a
 * time. setSteps stores the questions and calls addQuestion for each one, which inflates a headers
 * view, a title view and a content view, fills the content with controls for the question type,
 * and appends a QuestionViews holder. selectQuestion collapses the open section, expands the
 * chosen one, restyles the number badges and rewrites the accessibility descriptions. Title taps
 * and next buttons reach selectQuestion through onClick, while cancel goes to
 * surveyStepperListener.
 */
package pl.edu.velvaro.mobilny.surveys.views

import handlers.ClickListenerWithClickType
import app.calendar.SurveyStepperListener
import app.calendar.ThemeUtils
import app.calendar.ViewAnimations
import app.calendar.FragmentNavigation.dpToPx
import app.calendar.fromHtml2
import app.survey.ChoiceQuestion
import app.survey.NumericTextQuestion
import app.survey.Question
import app.survey.TextQuestion
import listeners.ScrollToQuestionRunnable
import listeners.SurveyCheckedListener
import listeners.SurveyFocusListener

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import pl.edu.velvaro.mobilny.R

class SurveyStepperLayout @JvmOverloads constructor (context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs, 0), View.OnClickListener {

    companion object {
        @JvmField
        val firstIndex = 0
    }

    /**
     * Must be set before selectQuestion moves forward from an open question or runs with
     * shouldScroll, because both paths dereference it with !!.
     */
    var scrollView: NestedScrollView? = null

    /**
     * Parallel to questionViews: entry i of each list belongs to the same question, and clear
     * empties both together.
     */
    val questions = ArrayList<Question>()
    val questionViews = ArrayList<QuestionViews>()
    private val inflater: LayoutInflater
    /**
     * -1 means no question is open; init and clear reset it to that value.
     */
    private var currentIndex: Int = 0
    /**
     * Must be assigned before the first text edit or cancel click, since both use it.
     */
    lateinit var surveyStepperListener: SurveyStepperListener

    /** The index of the selected question, -1 before the first one is selected. */
    val currentStep: Int get() = currentIndex

    init {
        currentIndex = -1
        inflater = LayoutInflater.from(context)
    }

    /**
     * Caches lookups into one question's three inflated views so that selection can restyle them
     * without searching again.
     */
    inner class QuestionViews(
            val questionView: View,
            questionContentView: View,
            headersContainer: View) {
        val numberView = questionView.findViewById<TextView>(R.id.number)
        val expandIcon = questionView.findViewById<ImageView>(R.id.expand_icon)
        val titleView = questionView.findViewById<TextView>(R.id.title)
        val headersContainer = headersContainer
        val contentContainer = questionContentView.findViewById<LinearLayout>(R.id.question_content_container)
        /**
         * Assumes the number view's background is a GradientDrawable; setHighlighted recolors this
         * drawable in place.
         */
        val background = numberView.background as GradientDrawable
        val headersLayout = headersContainer.findViewById<LinearLayout>(R.id.headers_container)


        /**
         * Besides choosing the accent or divider color, it shows the number again and hides the
         * expand icon, which undoes the answered look that selectQuestion sets.
         */
        fun setHighlighted(highlighted: Boolean) {
            val resolvedBackgroundColor = ThemeUtils.resolveThemeAttribute(context,
                    if (highlighted) R.attr.colorDarkAccent else R.attr.colorForegroundAlphaDivider)
            background.setColor(resolvedBackgroundColor)
            expandIcon.visibility = View.INVISIBLE
            numberView.visibility = View.VISIBLE
        }

    }

    /**
     * Inserts an EditText at index 0 of the content container, ahead of any children the layout
     * already holds; a null maxLength adds no length filter.
     */
    fun addTextField(question: Question, view: View, maxLength: Int?) {
        val container = view.findViewById<LinearLayout>(R.id.question_content_container)

        val textView = inflater.inflate(R.layout.views_survey_edit_text, container, false) as EditText
        textView.onFocusChangeListener = SurveyFocusListener(this)

        textView.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                surveyStepperListener.javaClass
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Writes the whole current text into the question's answer after every change, so the
            // answer always mirrors the field.
            override fun afterTextChanged(s: Editable) {
                if (question is NumericTextQuestion)
                    (question as NumericTextQuestion).answer = s.toString()
                else if (question is TextQuestion)
                    (question as TextQuestion).answer = s.toString()
            }
        })

        if (maxLength != null)
            textView.filters = arrayOf(InputFilter.LengthFilter(maxLength))

        container.addView(textView, 0)
    }

    /**
     * state comes from setSteps: 0 is the first of several questions, 1 a middle one, 2 the last,
     * and 3 a question that is both first and last.
     */
    fun addQuestion(question: Question, questionIndex: Int, state: Int) {
        val questionView = inflater.inflate(R.layout.views_survey_question_title, this, false)
        val questionContentView = inflater.inflate(R.layout.views_survey_question_content, this, false)
        val headersContainer = inflater.inflate(R.layout.views_headers_container, this, false)
        val questionViews = QuestionViews(questionView, questionContentView, headersContainer)

        val nextButton = questionContentView.findViewById<Button>(R.id.next_button)

        for (header in question.headers) {
            val text = TextView(context)
            text.text = fromHtml2(header)
            text.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            text.setTextColor(ThemeUtils.resolveThemeAttribute(context, R.attr.colorForeground))
            text.textSize = 14f
            questionViews.headersLayout.addView(text)
        }

        // Only the first question, states 0 and 3, hides the spacing above its headers.
        if (state == 0 || state == 3) {
            headersContainer.findViewById<View>(R.id.header_spacing).visibility = View.INVISIBLE
        }

        val titleText = question.title
        val titleTextNoHtml = fromHtml2(titleText).toString()
        // Display numbers are 1-based, so index 0 is shown as "1".
        val questionNumber = questionIndex + 1
        questionViews.numberView.text = questionNumber.toString()
        val contentDescription = context.getString(
                R.string.surveys_not_answered_content_description,
                questionNumber,
                context.getString(R.string.surveys_not_answered),
                titleTextNoHtml
        )
        questionViews.titleView.contentDescription = contentDescription
        questionViews.titleView.text = fromHtml2(titleText)
        questionViews.titleView.setOnClickListener(this)
        // The tag holds the index so that onClick can pass it straight to selectQuestion.
        questionViews.titleView.tag = questionIndex
        questionViews.setHighlighted(false)

        if (question is ChoiceQuestion) {
            val container = questionContentView.findViewById<LinearLayout>(R.id.question_content_container)
            val rg = RadioGroup(context)
            rg.setPadding(0, dpToPx(context, 8f), 0, dpToPx(context, 20f))
            rg.orientation = RadioGroup.VERTICAL
            // The group's tag is the question itself; each answer button is tagged with its answer
            // key, and the "no answer" button has no tag.
            rg.tag = question
            rg.setOnCheckedChangeListener(SurveyCheckedListener())
            val radioBtn = inflater.inflate(R.layout.views_survey_radio_button, rg, false) as RadioButton
            radioBtn.text = context.getString(R.string.surveys_no_answer)
            radioBtn.id = View.generateViewId()
            rg.addView(radioBtn)
            // Checks the "no answer" option, so the group starts with exactly one checked button.
            radioBtn.toggle()
            for ((key, value) in question.answers) {

                val iteratedBtn = inflater.inflate(R.layout.views_survey_radio_button, rg, false) as RadioButton
                // An empty answer text leaves that button's label unset.
                if (value.length > 0)
                    iteratedBtn.text = fromHtml2(value)
                iteratedBtn.id = View.generateViewId()
                iteratedBtn.tag = key
                rg.addView(iteratedBtn)
            }

            container.addView(rg, 0)


        } else if (question is NumericTextQuestion) {
            addTextField(question, questionContentView, question.limit)

        } else if (question is TextQuestion) {
            addTextField(question, questionContentView, null)
        }

        // The last question (states 2 and 3) shows the results label and uses a
        // ClickListenerWithClickType; every other question's next button advances through onClick.
        when (state) {
            2, 3 -> {
                questionContentView.findViewById<View>(R.id.header_spacing).visibility = View.INVISIBLE
                nextButton.setText(R.string.view_results_button_text)
                nextButton.setOnClickListener(ClickListenerWithClickType(this, 3))
            }
            else -> nextButton.setOnClickListener(this)
        }

        questionContentView.findViewById<View>(R.id.cancel_button).setOnClickListener(this)
        // Content starts out GONE, and selectQuestion expands it when the question opens.
        questionContentView.findViewById<View>(R.id.question_content_container).visibility = GONE
        addView(headersContainer)
        addView(questionView)
        addView(questionContentView)
        this.questionViews.add(questionViews)
    }

    /**
     * Shows [steps] as the questions, the first one selected; the last one's button (state 2, or 3
     * when it is also the first) ends the survey.
     */
    fun setSteps(steps: List<Question>) {
        // Appends to any existing questions, so clear must be called first to replace them. Three
        // steps get states 0, 1 and 2; a single step gets state 3.
        questions.addAll(steps)
        steps.forEachIndexed { i, question ->
            val last = i == steps.size - 1
            addQuestion(question, i, if (i == 0) (if (last) 3 else 0) else if (last) 2 else 1)
        }
        if (steps.isNotEmpty()) selectQuestion(0, false, false)
    }

    /** Removes every question. */
    fun clear() {
        removeAllViews()
        questions.clear()
        questionViews.clear()
        currentIndex = -1
    }

    /**
     * Returns early when position is already open or is at or past the end of the list, so the
     * next button on the last question does nothing here.
     */
    fun selectQuestion(position: Int, animateNext: Boolean, shouldScroll: Boolean) {
        if (position == currentIndex || position >= questions.size)
            return

        if (currentIndex >= 0) {
            val currentViews = questionViews[currentIndex]
            val titleView = currentViews.titleView
            val currentQuestion = questions[currentIndex]
            // The question being left shows the expand icon and the answered description if it has
            // an answer; otherwise it keeps the dim number badge.
            if (currentQuestion.isAnswered()) {
                currentViews.numberView.visibility = View.INVISIBLE
                currentViews.expandIcon.visibility = View.VISIBLE
                titleView.contentDescription = context.getString(R.string.surveys_answered_content_description,
                        currentIndex + 1,
                        titleView.text)
            } else {
                currentViews.setHighlighted(false)
                titleView.contentDescription = context.getString(R.string.surveys_not_answered_content_description,
                        currentIndex + 1,
                        context.getString(R.string.surveys_not_answered),
                        titleView.text)
            }
            val duration = 600
            ViewAnimations.collapse(currentViews.contentContainer, duration, null, 0)
            ViewAnimations.collapse(currentViews.headersLayout, duration, null, 0)
            // Only a forward move scrolls to the headers of the question being left.
            if (currentIndex < position)
                scrollToQuestion(currentViews)
        }
        val positionViews = questionViews[position]
        positionViews.setHighlighted(true)
        val font = Typeface.SANS_SERIF
        val titleView = positionViews.titleView
        titleView.setTypeface(font, Typeface.BOLD)
        ViewAnimations.expand(positionViews.contentContainer, positionViews.questionView,
                600, null, 0)
        ViewAnimations.expand(positionViews.headersLayout, positionViews.questionView,
                600, null, 0)

        if (shouldScroll)
            // Waits 600 ms, the same length as the expand animations above, before it scrolls.
            scrollView!!.postDelayed(ScrollToQuestionRunnable(this, positionViews), 600)
        // The open question uses the not-answered format with the "currently answered" status
        // string inserted.
        titleView.contentDescription = context.getString(R.string.surveys_not_answered_content_description,
                position + 1,
                context.getString(R.string.surveys_currently_answered),
                titleView.text)
        // animateNext is true only on the next-button path, where focus moves to the new
        // question's number for accessibility.
        if (animateNext)
            positionViews.numberView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        currentIndex = position
    }

    /**
     * Offset = the stepper's position in its parent plus the headers' position in the stepper,
     * minus the current scroll. For example, stepper top 100, headers top 400 and scrollY 300 give
     * y = 200.
     */
    fun scrollToQuestion(questionViews: QuestionViews) {
        val stepperRect = Rect()
        val headersContainerRect = Rect()
        getHitRect(stepperRect)
        questionViews.headersContainer.getHitRect(headersContainerRect)
        val x = stepperRect.left + headersContainerRect.left - scrollView!!.scrollX
        val y = stepperRect.top + headersContainerRect.top - scrollView!!.scrollY
        // smooth-scrolls by the offset between the current position and the question's headers
        scrollView!!.smoothScrollBy(x, y)
    }

    /**
     * Dispatches by view id. Next asks for currentIndex + 1, and a title tap uses the index stored
     * in the title's tag.
     */
    override fun onClick(v: View) {
        val viewId = v.id
        when (viewId) {
            R.id.cancel_button -> surveyStepperListener.onCancel()
            R.id.next_button -> selectQuestion(currentIndex + 1, true, true)
            R.id.title -> {
                val tagNumber = v.tag as Int
                selectQuestion(tagNumber, false, true)
            }
        }
    }

}
