// Stand-in for the Spotify App Remote SDK, which no registry serves: the image service of a connection. No
// image is fetched: each image uri gets a small placeholder of one colour taken from its hash.
package com.spotify.android.appremote.api;

import android.graphics.Bitmap;

import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.types.ImageUri;

import java.util.Objects;

public class ImagesApi {

    ImagesApi() {
    }

    public CallResult<Bitmap> getImage(ImageUri imageUri) {
        int colour = 0xFF000000 | (Objects.hashCode(imageUri == null ? null : imageUri.raw) & 0xFFFFFF);
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return new CallResult<>(bitmap, null);
    }
}
