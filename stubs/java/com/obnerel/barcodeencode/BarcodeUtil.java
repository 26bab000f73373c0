// Replacement for the barcodeencode library's BarcodeUtil: encodes text as a QR code image (zxing) and saves it.
package com.obnerel.barcodeencode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.barcode.ActSaveBarcode;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class BarcodeUtil {
	private static final int SIZE = 400;

	/** Saves the QR code of text as PNG at ActSaveBarcode.getBarcodeImgSavePath; type (e.g. "TEXT_TYPE") says text is taken as is. */
	public void encodeBarcode(String type, String text, Activity act) {
		String path = ActSaveBarcode.getBarcodeImgSavePath(act.getApplicationContext());
		FileOutputStream out = null;
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
			int w = matrix.getWidth();
			int h = matrix.getHeight();
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bmp = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
			out = new FileOutputStream(path);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			MLog.w("BarcodeUtil", "encode " + path, e);
		} finally {
			try {
				if (out != null) out.close();
			} catch (Exception e) {
			}
		}
	}
}
