/*
 * Callback interface for receiving a bitmap once it has been loaded.
 */
package br.com.evridor.ereader.andr;

import android.graphics.Bitmap;

public interface ImageLoadedListener {
    public void imageLoaded(Bitmap imageBitmap);
}
