/*
 * Runs on the calling thread and returns a path string. For content URIs it writes a new file on
 * every call, named by the current time in milliseconds.
 */
package app.media;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked file into a path the call screen can play later.
 */
public final class UriPathResolver {

    /**
     * A file URI is its own path. A picked document has none, so its content is copied into the
     * app's wallpaper folder, for example ".wallpaper/1700000000000.mp4".
     */
    public static String resolvePath(Context context, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        // The .wallpaper folder must already exist for the FileOutputStream to open. The extension
        // comes from the content's MIME type, and ActivityFakeCall later plays as video any path
        // not containing .jpg, .png or .gif.
        File file = new File(DialerUtils.getAppDataPath(context) + "/.wallpaper/", System.currentTimeMillis() + "." + ext);
        InputStream in = context.getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();
        out.close();
        return file.getPath();
    }
}
