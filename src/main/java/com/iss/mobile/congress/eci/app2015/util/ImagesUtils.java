package com.iss.mobile.congress.eci.app2015.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.iss.mobile.congress.eci.app2015.CongressApplication;
import com.iss.mobile.congress.eci.app2015.parser.entities.File;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Bitmap helpers for people's photos.
 */
public class ImagesUtils {

	private static final String TAG = "ImagesUtils";

	/**
	 * The photo each view was last asked to show, so a slow load for a recycled list row does not
	 * overwrite a newer one.
	 */
	private static final Map<ImageView, Long> requestedPhotos = Collections
			.synchronizedMap(new WeakHashMap<ImageView, Long>());

	private ImagesUtils() {
	}

	/**
	 * Shows the downloaded photo whose File row has _id photoId. The row lookup and the decode run
	 * off the UI thread; a photo id of 0 or less, a missing row or an unreadable file leave the
	 * view unchanged.
	 */
	public static void imageViewFromFile(final ImageView view, final long photoId) {
		if (view == null) {
			return;
		}
		requestedPhotos.put(view, photoId);
		if (photoId <= 0) {
			return;
		}
		new AsyncTask<Void, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					File file = AppUtilManager.getFileById(photoId, CongressApplication.getAppContext());
					if (file == null) {
						return null;
					}
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inPreferredConfig = Bitmap.Config.RGB_565;
					opts.inDither = true;
					return BitmapFactory.decodeFile(AppUtilManager.getFilePath(file), opts);
				} catch (Exception e) {
					Log.e(TAG, "Error loading photo " + photoId, e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				Long requested = requestedPhotos.get(view);
				if (bitmap != null && requested != null && requested.longValue() == photoId) {
					view.setImageBitmap(bitmap);
				}
			}
		}.execute();
	}

	/**
	 * PNG bytes of the bitmap; an empty array for null.
	 */
	public static byte[] getBytesFromBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return new byte[0];
		}
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		return stream.toByteArray();
	}

	/**
	 * Decodes the file at path, sampled down by a power of two while it stays at least
	 * reqWidth x reqHeight. Null when the file cannot be decoded.
	 */
	public static Bitmap loadBitmap(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		int sampleSize = 1;
		if (reqWidth > 0 && reqHeight > 0) {
			int halfWidth = options.outWidth / 2;
			int halfHeight = options.outHeight / 2;
			while (halfWidth / sampleSize >= reqWidth && halfHeight / sampleSize >= reqHeight) {
				sampleSize *= 2;
			}
		}

		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
