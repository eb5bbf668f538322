package iquest.aiyuangong.com.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * QR code bitmaps (black on white) and a logo placed in their centre.
 */
public final class ImageUtil {

    private ImageUtil() {
    }

    public static Bitmap createQrCode(String content, int width, int height) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Draws the logo scaled to a fifth of the code's width in the middle of a copy of qr; a null
     * logo returns qr itself.
     */
    public static Bitmap addLogo(Bitmap qr, Bitmap logo) {
        if (logo == null) {
            return qr;
        }
        Bitmap result = qr.copy(Bitmap.Config.ARGB_8888, true);
        int size = qr.getWidth() / 5;
        int left = (qr.getWidth() - size) / 2;
        int top = (qr.getHeight() - size) / 2;
        new Canvas(result).drawBitmap(logo, null, new Rect(left, top, left + size, top + size), null);
        return result;
    }
}
