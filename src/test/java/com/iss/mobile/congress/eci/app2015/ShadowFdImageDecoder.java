package com.iss.mobile.congress.eci.app2015;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import android.graphics.ImageDecoder;

/**
 * Host fix, not app code: Robolectric's legacy ImageDecoder shadow lacks the SDK 35 form of
 * nCreate(FileDescriptor, ...), so ImageView.setImageURI(file://...) gets a null decoder. This
 * reads the descriptor as a stream, which the shadow decodes.
 */
@Implements(ImageDecoder.class)
public class ShadowFdImageDecoder extends ShadowImageDecoder {

	@Implementation(minSdk = 34)
	protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
			ImageDecoder.Source src) throws IOException {
		return ShadowImageDecoder.nCreate(new FileInputStream(fd), new byte[8192], preferAnimation, src);
	}
}
