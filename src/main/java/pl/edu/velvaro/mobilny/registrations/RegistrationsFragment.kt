/*
 * Shows the user's course registrations for one faculty, with a faculty dropdown and a switch that
 * hides closed rounds. createMainView inflates the layout into the swipe-refresh container and
 * stores the binding, so it must run before bindModel, which reads that binding. bindModel fills
 * the dropdown, sets the switch, shows a notice for rounds outside COURSES mode, and builds one
 * list item per registration of the selected faculty. Each item carries a bundle holding the
 * registration, its rounds, the switch state and the faculty name. Faculty changes go to
 * SwitchFacultyFunction with the view model, while the switch and row clicks go to listeners that
 * get this fragment.
 */
package pl.edu.velvaro.mobilny.registrations

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import registrations.adapters.RoundsAdapter
import app.ui.binding.FragmentRegistrationsBinding
import calendar.getLocalizedText
import app.genericlist.GenericListItemContent
import app.genericlist.GenericListNoItems
import courses.registration.HideClosedRoundsListener
import courses.registration.RegistrationsModel
import courses.registration.RoundClickFunction
import courses.registration.RoundsModel
import courses.registration.SwitchFacultyFunction
import app.calendar.support.ActionClickListener
import util.BundleBuilder
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationMode
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationRound
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationRoundStatus

class RegistrationsFragment :
        UsosFragment<RegistrationsViewModel, RegistrationsModel>(RegistrationsViewModel::class) {

    companion object {
        private const val DEFAULT_INDEX = 0
    }

    override val titleResId = R.string.title_fragment_my_registrations
    override val checkedItemId = R.id.registrations

    @Suppress("LateinitUsage") // binding is initialized in createMainView which should be called before anything else
    lateinit var binding: FragmentRegistrationsBinding

    /**
     * Built on first access, which happens only when bindModel finds no rows; context!! throws if
     * the fragment is detached by then.
     */
    private val emptyItem by lazy { GenericListNoItems(context!!.getString(R.string.no_current_registrations)) }

    override fun createMainView(
        inflater: LayoutInflater,
        view: SwipeRefreshLayout,
        savedInstanceState: Bundle?
    ): View {
        val viewRegistrations = inflater.inflate(R.layout.fragment_registrations, view, false)
        view.addView(viewRegistrations)

        binding = FragmentRegistrationsBinding.bind(viewRegistrations)

        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.button.setOnClickListener(ActionClickListener(this, 1))

        return binding.root
    }

    override fun bindModel(model: RegistrationsModel) {
        // Faculties
        val faculties = model.faculties
        val choices = faculties.map { it.name }
        val selected = model.currentFacultyId
        with(binding) {
            // A faculty with a null name still gets an empty LangDict entry, so dropdown positions
            // stay aligned with the faculty indices, including the selected index
            // currentFacultyId.
            dropdown.setItems(selected, ArrayList(choices.map { it ?: LangDict() }))
            dropdown.onItemSelectedListener = SwitchFacultyFunction(viewModel)
        }

        // Hide closed rounds switch
        val hideClosedRounds = model.hideClosedRounds
        binding.hideClosedRoundsSwitch.apply {
            isChecked = hideClosedRounds
            setOnCheckedChangeListener(HideClosedRoundsListener(this@RegistrationsFragment))
        }

        // Selected faculty registrations
        val rounds = model.rounds

        // Covers the rounds of every registration in the model, not only the selected faculty.
        // With hiding on, a closed round in another mode does not show the notice, but an open one
        // does.
        val hasOnlyUsoswebRegistrations = rounds.values
            .fold(emptyList<RegistrationRound>()) { acc, roundsModel ->
                acc + roundsModel.rounds.orEmpty()
            }
            .filter { !hideClosedRounds || it.status != RegistrationRoundStatus.CLOSED }
            .any { it.registrationMode != RegistrationMode.COURSES }

        val onlyOnUsosweb = listOf(
            binding.onlyUsoswebDescription,
            binding.onlyUsoswebIcon
        )

        for (view in onlyOnUsosweb) {
            view.isVisible = hasOnlyUsoswebRegistrations
        }

        // An index outside the faculty list gives a null faculty and null registrations, which
        // later become the single empty item.
        val faculty = faculties.getOrNull(model.currentFacultyId)
        val facultyRegistrations = faculty?.let { model.registrations[it] }
        // Registrations without a code are skipped; description!! throws if a coded registration
        // has no description.
        val registrations = facultyRegistrations?.mapNotNull { registration ->
            val code = registration.registrationCode ?: return@mapNotNull null
            val title = registration.description!!.getLocalizedText()
            val roundsModel = rounds[code]?.let { roundsModel ->
                if (hideClosedRounds) {
                    // Builds a copy that drops CLOSED rounds but keeps the original timestamp; the
                    // shared rounds map is left unchanged.
                    RoundsModel(
                        roundsModel.rounds?.filter { it.status != RegistrationRoundStatus.CLOSED },
                        roundsModel.timestamp
                    )
                } else {
                    roundsModel
                }
            }
            // faculty!! below cannot fail, because this block runs only when facultyRegistrations
            // was computed from a non-null faculty.
            val args = BundleBuilder.build(
                "REGISTRATION_REGISTRATIONS_FRAGMENT" to registration,
                "ROUNDS_REGISTRATIONS_FRAGMENT" to roundsModel,
                "ONLY_ACTIVE" to hideClosedRounds,
                "FACULTY_NAME_REGISTRATIONS_FRAGMENT" to faculty!!.name.getLocalizedText()
            )

            // The row shows the registration code as its title and the localized description
            // beneath it.
            GenericListItemContent(title = code, description = title, arguments = args)
        }.let {
            // Both "no faculty" (null) and "faculty with no coded registrations" (empty) produce
            // the one placeholder row.
            if (it.isNullOrEmpty()) {
                listOf(emptyItem)
            } else
                it
        }

        binding.recyclerView.adapter = RoundsAdapter(registrations, RoundClickFunction(this))
    }
}
