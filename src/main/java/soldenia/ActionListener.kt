package soldenia

import androidx.fragment.app.Fragment
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats
import statistics.loadNodeStatistics

// Bound reference to the fragment's loadNodeStatistics
class ActionListener(fragment: Fragment) : (String, (List<TestNodeStats>) -> Unit)->Unit by fragment::loadNodeStatistics
