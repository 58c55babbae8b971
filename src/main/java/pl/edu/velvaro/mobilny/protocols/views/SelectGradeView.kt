/*
 * A labelled spinner for choosing a grade. The spinner shows a prompt at position 0, followed by
 * the options, so spinner positions are one higher than list indices. setOptions rebuilds the
 * adapter and preselects a value. onItemSelected maps spinner positions back to option strings,
 * with null meaning nothing has been chosen.
 */
package pl.edu.velvaro.mobilny.protocols.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import pl.edu.velvaro.mobilny.R

class SelectGradeView @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyle: Int = 0):
        LinearLayout(context, attrs, 0), AdapterView.OnItemSelectedListener {

    /**
     * Current choice as an option string, or null when the prompt is shown or nothing is selected;
     * only changed from inside this class.
     */
    var selection: String? = null
        private set
    private var options: List<String> = emptyList()
    private val spinner:  Spinner


    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_select_grade, this)

        val labelView = findViewById<TextView>(R.id.label)
        spinner = findViewById(R.id.grade_select_spinner)

        spinner.onItemSelectedListener = this
        labelView.text = this.resources.getString(R.string.select_grade_select_label)
    }

    fun selectOption(option: String?) {
        // Example: with options ["3", "4"], selectOption("4") finds index 1 and selects spinner
        // position 2. An unknown or null option leaves the spinner where it was.
        var idx = if (option != null) options.indexOf(option) else -1
        if (idx != -1) {
            idx += 1
            spinner.setSelection(idx)
        }
    }

    fun setOptions(selection: String?, options: ArrayList<String>) {
        this.options = options
        // Stored directly, so it holds even if the value is not one of the options and the spinner
        // stays on the prompt.
        this.selection = selection

        val props = emptyList<String>().toMutableList()
        // The prompt message is inserted first, which causes the one-position offset used in
        // selectOption and onItemSelected.
        props.add(this.resources.getString(R.string.select_grade_prompt_message))
        props.addAll(options)
        val adapter = ArrayAdapter(context, R.layout.spinner_item, props)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
        selectOption(selection)
    }

    /**
     * Position 0 is the prompt and maps to null. Position p maps to options[p-1], for example
     * position 2 gives options[1]. A position beyond the options also yields null.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        selection = if (position == 0) null else {
            if (position-1 < options.size) {
                options[position-1]
            } else null
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        selection = null
    }
}
