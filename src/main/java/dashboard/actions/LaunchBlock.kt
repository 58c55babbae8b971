package dashboard.actions

import androidx.lifecycle.LifecycleCoroutineScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Runs [block] in this lifecycle scope (ExamReportEditAction awaits its session choice there). */
internal fun LifecycleCoroutineScope.launchBlock(block: suspend CoroutineScope.() -> Unit) = launch(block = block)
