/*
 * Holds a barcode scanner screen: its ConstraintLayout root, the scanning BarcodeView and the
 * ViewfinderView from the same library.
 */
package app.ui.binding;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.ViewfinderView;

public final class BarcodeBinding {

       public final ConstraintLayout root;

       public final BarcodeView barcodeView;

       public final ViewfinderView viewfinderView;


       /**
        * The parameter named view is stored as barcodeView.
        */
       public BarcodeBinding(
               ConstraintLayout root,
               BarcodeView view,
               ViewfinderView viewfinderView
       ) {
               this.root = root;
               this.barcodeView = view;
               this.viewfinderView = viewfinderView;
       }

}
