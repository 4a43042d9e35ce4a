package org.vv.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a picture for sharing: a PNG in the app's own files ("share/"), handed out as a content
 * Uri of the app's FileProvider, which a share target can read with the read grant.
 */
public class ScreenShot {

    public Uri saveImage(Context context, Bitmap bitmap) {
        File dir = new File(context.getFilesDir(), "share");
        dir.mkdirs();
        File file = new File(dir, "score.png");
        try {
            FileOutputStream os = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
