/*
 * Callback that ignores its string and serves as GroupItemView's default remove listener.
 */
package ui.group

object NoOpStringCallbackB : (String) -> Unit {
    override fun invoke(unused: String) {}
}
