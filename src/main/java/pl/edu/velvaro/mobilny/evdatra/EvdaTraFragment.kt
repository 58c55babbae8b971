/*
 * Shows card-related controls only when the model's mcardsEnabled flag is true, and picks one of
 * two expandable info panels by whether IntentLauncher reports the EvdaTra app as installed. The
 * base fragment calls createMainView to fill binding before bindModel reads it, and click
 * listeners are set again on every bind.
 */
package pl.edu.velvaro.mobilny.evdatra

import app.ui.ListModel
import models.MObywatelModel
import listeners.OnFirstInfoClick
import listeners.OnMcardClick
import listeners.OnSecondInfoClick
import wrappers.ClickListenerWrapper
import app.calendar.IntentLauncher
import databinding.MObywatelBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment

class EvdaTraFragment : UsosFragment<EvdaTraViewModel, MObywatelModel>(EvdaTraViewModel::class) {
    companion object {
        val defaultValue = 0
    }

    override val titleResId: Int = R.string.mo_title
    override val checkedItemId: Int = R.id.nav_evdatra

    private lateinit var binding: MObywatelBinding

    override fun createMainView(inflater: LayoutInflater,
                                container: SwipeRefreshLayout,
                                savedInstanceState: Bundle?
    ): View {
        // Passing false for attachToParent leaves adding the view to the container to whoever
        // receives the returned root.
        binding = MObywatelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun bindModel(model: MObywatelModel) {
        val listModel = model

        // Both the card button and the content view follow the same flag, so when mcardsEnabled is
        // false both are GONE and take no layout space.
        listOf<View>(binding.seeMoreInfo,binding.contentView)
                .forEach { it.visibility = (if(listModel.mcardsEnabled) View.VISIBLE else View.GONE)}

        with(binding) {
            seeMoreInfo.setOnClickListener(OnMcardClick(this@EvdaTraFragment))
            with(secondExpandableInfo.see_more) {
                setOnClickListener ( ClickListenerWrapper(OnSecondInfoClick(this@EvdaTraFragment), 0))
                visibility = View.VISIBLE
            }
            with(expandableInfo.see_more){
                setOnClickListener ( ClickListenerWrapper(OnFirstInfoClick(this@EvdaTraFragment), 0))
                visibility = View.VISIBLE
            }

            //shows the download view or the open view depending on whether the app is installed
            val installed = IntentLauncher.isEvdatraInstalled(requireContext())
            // Only one of the two panels is visible at a time: installed true shows the second
            // panel, false shows the first.
            expandableInfo.isVisible = !installed
            secondExpandableInfo.isVisible = installed
        }
    }
}
