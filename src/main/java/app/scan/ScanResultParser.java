package app.scan;

import android.content.Intent;

public class ScanResultParser {

    /**
     * The scanner screen returns the decoded text under this key.
     */
    public static final String SCAN_RESULT = "SCAN_RESULT";

    public static String parseScanResult(Intent intent) {
        return intent == null ? null : intent.getStringExtra(SCAN_RESULT);
    }
}
