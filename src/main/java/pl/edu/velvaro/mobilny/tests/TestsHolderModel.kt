/*
 * Collection of TestTreeModel entries used by TestTreeViewModel's cache.
 */
package pl.edu.velvaro.mobilny.tests

import testtree.TestTreeModel
import pl.edu.velvaro.mobilny.base.ModelCollection

class TestsHolderModel : ModelCollection<TestTreeModel>()
