package com.galnelia.bizchat.image.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * Square photo crop for profile and group pictures. The crop screen is android-crop's
 * CropImageActivity; its result comes back under request code 6709 and is read as a Bitmap.
 */
public class Crop {

    /**
     * Starts building a crop of the picture at source, written to the file destination.
     *
     * @param source      picture to crop
     * @param destination file uri the cropped picture is saved to
     * @return the crop request, e.g. {@code of(source, destination).asSquare().start(activity)}
     */
    public static com.soundcloud.android.crop.Crop of(Uri source, Uri destination) {
        return com.soundcloud.android.crop.Crop.of(source, destination);
    }

    /**
     * Reads the cropped picture named in the crop screen's result.
     *
     * @param result the intent handed to onActivityResult
     * @return the cropped picture, or null when its file cannot be decoded
     */
    public static Bitmap getOutput(Intent result) {
        Uri output = com.soundcloud.android.crop.Crop.getOutput(result);
        Bitmap bitmap = BitmapFactory.decodeFile(output.getPath());
        if (bitmap == null) {
            Log.e("Cropped picture could not be read: " + output);
        }
        return bitmap;
    }
}
