package soldenia

import androidx.fragment.app.Fragment
import app.genericlist.GenericList
import statistics.loadNodeStatistics

// Bound reference to the fragment's loadNodeStatistics
class ActionListener(fragment: Fragment) : (String, (GenericList) -> Unit)->Unit by fragment::loadNodeStatistics
