/*
 * Gives Fragment the name FragmentHost and adds putArguments, which sets the fragment's arguments
 * bundle.
 */
package app.fragments

import android.os.Bundle
import androidx.fragment.app.Fragment

/** A screen opened over the current one with its arguments (the profile's test and protocol rows). */
typealias FragmentHost = Fragment

/** Gives this screen its [arguments]. */
fun FragmentHost.putArguments(arguments: Bundle) {
    this.arguments = arguments
}
