/*
 * Holds NodeModel entries, as the collection type of TestNodesViewModel.
 */
package pl.edu.velvaro.mobilny.welranor

import testnodes.NodeModel
import pl.edu.velvaro.mobilny.base.ModelCollection

class TestsHolderModel : ModelCollection<NodeModel>()
