/*
 * Function object that wraps a Bundle in a new BundleViewModelFactory.
 */
package app.ui

import android.os.Bundle

object BundleFactoryProducer : (Bundle) -> BundleViewModelFactory {
    override fun invoke(bundle: Bundle) = BundleViewModelFactory(bundle)
}
