// Stand-in for zxing-lite's DecodeFormatManager (com.github.jenly1314:zxing-lite 3.2.0; its CameraX
// dependencies are not served).
package com.king.zxing;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/**
 * This stub offers only two hint sets, whereas zxing-lite also provides others such as ALL_HINTS
 * and TWO_DIMENSIONAL_HINTS.
 */
public final class DecodeFormatManager {
    public static final Map<DecodeHintType, Object> ONE_DIMENSIONAL_HINTS = hints(BarcodeFormat.CODABAR,
            BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.EAN_8,
            BarcodeFormat.EAN_13, BarcodeFormat.ITF, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED,
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.UPC_EAN_EXTENSION);

    public static final Map<DecodeHintType, Object> QR_CODE_HINTS = hints(BarcodeFormat.QR_CODE);

    private DecodeFormatManager() {
    }

    private static Map<DecodeHintType, Object> hints(BarcodeFormat... formats) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(formats));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        return hints;
    }
}
