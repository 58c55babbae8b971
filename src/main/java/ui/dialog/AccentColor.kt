/*
 * The settings store the constant's name, so renaming a constant leaves saved choices unmatched.
 */
package ui.dialog

/** The accent colours the settings offer; the preference "accent_color" stores the name. */
enum class AccentColor {
    RED, BLUE, PURPLE, GREEN, PINK
}
