// Stand-in for uCrop's UCropActivity (com.yalantis.ucrop), which is not served here. It crops
// nothing: it writes the input image, scaled down to the maximum size, as JPEG to the output file
// (the app gives a file: URI) and returns that URI in EXTRA_OUTPUT_URI (not in the data), as the
// library does.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri inputUri = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri outputUri = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        int maxX = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
        int maxY = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(inputUri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (options.outWidth / options.inSampleSize > maxX || options.outHeight / options.inSampleSize > maxY) {
                options.inSampleSize *= 2;
            }
            in = getContentResolver().openInputStream(inputUri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            OutputStream out = new FileOutputStream(outputUri.getPath());
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            // uCrop also returns the aspect ratio, the image size and the offsets here; this stub
            // returns only the URI.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, outputUri));
        } catch (Exception e) {
            // uCrop also adds the Throwable as EXTRA_ERROR; this result carries no data.
            setResult(UCrop.RESULT_ERROR);
        }
        finish();
    }
}
