// Replacement for the commonsurport library's ActSaveBarcode: only where the share barcode image is saved.
package com.obnerel.commonsurport.barcode;

import android.content.Context;

import com.obnerel.commonsurport.util.MyFilesManager;

public class ActSaveBarcode {

	/** A .png file in the picture cache folder. */
	public static String getBarcodeImgSavePath(Context ctx) {
		return MyFilesManager.getCacheImgDir(ctx) + "barcode.png";
	}
}
