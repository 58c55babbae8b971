/*
 * Shows a camera scanner that accepts only QR codes, decodes a single one and passes it to
 * BarcodeResultHandler. parseTarget turns a scanned web URL into a ScanTarget. Each target's
 * navigate builds a user or room screen by class name and adds it on the parent fragment manager.
 * binding is set in onCreateView, and onResume and onPause rely on it to start and stop the camera
 * preview.
 */
package pl.edu.velvaro.mobilny.barcode

import app.barcode.BarcodeResultHandler
import app.calendar.FragmentNavigation
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.google.android.material.navigation.NavigationView
import com.google.zxing.BarcodeFormat
import databinding.BarcodeScanBinding
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import kotlin.collections.listOf

class BarcodeScanFragment : Fragment() {
  lateinit var binding: BarcodeScanBinding

  companion object {
    private const val DEFAULT_INDEX = 0

    /**
     * Checks the host and that the URI is hierarchical first, then the _action query value picks
     * the target; any failed check throws IllegalArgumentException. Example:
     * ?_action=katalog2/osoby/pokazOsobe&os_id=5 gives User("5"), while a missing os_id fails
     * requireNotNull.
     */
    fun parseTarget(targetURL: String): ScanTarget {
      val uri = Uri.parse(targetURL)
      require(uri.authority == "web.university.example")
      require(uri.isHierarchical)
      when (uri.getQueryParameter("_action")) {
        "katalog2/osoby/pokazOsobe" -> return ScanTarget.User(requireNotNull(uri.getQueryParameter("os_id")))
        "katalog2/jednostki/pokazSale" -> {
          // Room codes count as valid only while the Buildings module is enabled.
          require(FeaturesChecker.isEnabled(Feature.Module.Buildings))
          return ScanTarget.Room(requireNotNull(uri.getQueryParameter("sala_id")))
        }
        else -> throw IllegalArgumentException("Unknown path")
      }
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    binding = BarcodeScanBinding.inflate(inflater, container, false)
    setHasOptionsMenu(true)
    activity?.findViewById<Toolbar>(R.id.toolBar)?.run {
      setTitle(R.string.fragment_barcode_scanner)
      // Announces the new title through accessibility services; this is skipped when the fragment
      // has no activity.
      activity?.resources?.getString(R.string.fragment_barcode_scanner)
        ?.let { announceForAccessibility(it) }
    }
    activity?.findViewById<NavigationView>(R.id.nav_view)
      ?.setCheckedItem(R.id.nav_qr_scanner)

    val formats = listOf(BarcodeFormat.QR_CODE)
    binding.barcodeView
      .setDecoderFactory(DefaultDecoderFactory(formats))
    binding.viewfinderView.setCameraPreview(binding.barcodeView)
    // decodeSingle delivers one result to the handler and then stops decoding, so each scan
    // produces one result.
    binding.barcodeView.decodeSingle(BarcodeResultHandler(this))
    return binding.root
  }

  override fun onResume() {
    super.onResume()
    // Starts the camera preview, paired with the pause in onPause so the camera runs only while
    // the fragment is resumed.
    binding.barcodeView.resume()
  }

  override fun onPause() {
    super.onPause()
    binding.barcodeView.pause()
  }

  sealed class ScanTarget {
    data class User(val id: String) : ScanTarget() {
      override fun navigate(scope: BarcodeScanFragment) {
        val fragment = scope.openByName("pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment").apply {
          arguments = bundleOf("USER_ID" to this@User.id)
        }
        FragmentNavigation.addFragmentWithDefaults(fragment, scope.parentFragmentManager, canPopOnBackPressed = false)
      }
    }

    data class Room(
      val id: String
    ) : ScanTarget() {
      override fun navigate(scope: BarcodeScanFragment) {
        val fragment = scope.openByName("pl.edu.velvaro.mobilny.buildings.RoomTimetableFragment").apply {
          arguments = bundleOf("room_id" to this@Room.id)
        }
        FragmentNavigation.addFragmentWithDefaults(fragment, scope.parentFragmentManager, canPopOnBackPressed = false)
      }
    }

    /**
     * Each subclass creates its destination through openByName, puts its id in the arguments, and
     * adds it via FragmentNavigation on the scanner's parent fragment manager.
     */
    abstract fun navigate(scope: BarcodeScanFragment)

    /** The screens opened from a scan belong to other parts of the app; they are made by class name. */
    protected fun BarcodeScanFragment.openByName(className: String): Fragment =
      parentFragmentManager.fragmentFactory.instantiate(requireContext().classLoader, className)
  }
}
