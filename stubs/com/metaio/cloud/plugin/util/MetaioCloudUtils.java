// Stand-in for the Metaio SDK: files, gallery and toasts, done for real.
package com.metaio.cloud.plugin.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MetaioCloudUtils {

	public static boolean writeToFile(Bitmap bitmap, Bitmap.CompressFormat format, int quality, File dir, String name, boolean append) throws IOException {
		try (FileOutputStream out = new FileOutputStream(new File(dir, name), append)) {
			return bitmap.compress(format, quality, out);
		}
	}

	/**
	 * Saves the bitmap into the public Pictures folder and tells the gallery of it.
	 */
	public static void saveScreenshot(Bitmap bitmap, Context context) throws IOException {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		String name = "junaio-" + System.currentTimeMillis() + ".jpg";
		dir.mkdirs();
		if (writeToFile(bitmap, Bitmap.CompressFormat.JPEG, 100, dir, name, false)) {
			MediaScannerConnection.scanFile(context, new String[] { new File(dir, name).getPath() }, null, null);
		}
	}

	public static void showToast(Activity activity, String message) {
		activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
	}
}
