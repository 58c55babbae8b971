/*
 * Builds the model for the tests list by fetching the student's tests and pairing them with the
 * current time in a NodeState; caching is turned on for this model.
 */
package pl.edu.velvaro.mobilny.tests

import android.os.Bundle
import java.util.Date
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.crstests.UserTests
import pl.edu.velvaro.mobilny.usosapi.getStudentTestsList
import testsmodel.NodeState

class TestsListViewModel(arguments: Bundle) : UsosViewModel<NodeState>(arguments) {
    override fun isCachingEnabled() = true

    override suspend fun loadRemoteModel(): NodeState {
        // A null response is replaced by an empty UserTests, so a NodeState is still returned.
        val tests = getStudentTestsList() ?: UserTests()

        val now = Date().time

        return NodeState(tests, now)
    }
}
