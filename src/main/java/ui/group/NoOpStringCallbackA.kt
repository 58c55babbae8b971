/*
 * Callback that ignores its string and serves as GroupItemView's default edit listener.
 */
package ui.group

object NoOpStringCallbackA : (String) -> Unit {
    override fun invoke(unused: String) {}
}
