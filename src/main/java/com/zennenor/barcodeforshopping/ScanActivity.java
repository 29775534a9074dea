package com.zennenor.barcodeforshopping;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * This activity is passed to setCaptureActivity, so scans open it.
 */
public class ScanActivity extends CaptureActivity {
    /**
     * Activité permettant de scanner les codes barres
     */
}
