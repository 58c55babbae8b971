/*
 * Inflates the QR scanner layout and binds the camera's decoding view and the viewfinder through
 * ViewBinder.requireChildView.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.ViewfinderView;

import pl.edu.velvaro.mobilny.R;

import viewutil.ViewBinder;

/** The QR scanner (layout barcode_scan): the camera's decoding view and the viewfinder over it. */
public final class BarcodeScanBinding {

    private final View rootView;
    public final BarcodeView barcodeView;
    public final ViewfinderView viewfinderView;

    private BarcodeScanBinding(View rootView) {
        this.rootView = rootView;
        // Each lookup is typed by the field it fills, so no explicit cast is written here.
        barcodeView = ViewBinder.requireChildView(rootView, R.id.barcodeView);
        viewfinderView = ViewBinder.requireChildView(rootView, R.id.viewfinderView);
    }

    public View getRoot() {
        return rootView;
    }

    public static BarcodeScanBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached and added by hand only when asked, so root is the layout's own root
        // view, typed only as View.
        View root = inflater.inflate(R.layout.barcode_scan, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new BarcodeScanBinding(root);
    }
}
