/*
 * Contact avatar view that stacks a full-size ImageView under an initials TextView and shows only
 * one of them. setImage tries to load the photo at a content URI, circle-crops it with circleCrop
 * and shows it. When the path is empty or loading throws IOException, it shows one or two
 * uppercase initials taken from its second argument instead. setTextSize resizes only those
 * initials.
 */
package com.nornenia.icontact.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornenia.icontact.R;

import java.io.IOException;

public class AvatarMessage extends RelativeLayout {
    public TextView initialsText;
    /**
     * Field initializers run after the RelativeLayout constructor, so getContext() already returns
     * the view's context here.
     */
    public ImageView imageView = new ImageView( getContext() );

    public AvatarMessage(Context context, AttributeSet attrs) {
        super( context, attrs );

        initialsText = new TextView( getContext() );

        initialsText.setBackgroundResource( R.drawable.bg_no_contact );
        initialsText.setGravity( Gravity.CENTER );
        initialsText.setTextColor( getResources().getColor( R.color.colortheme ) );
        initialsText.setTypeface( Typeface.createFromAsset( getResources().getAssets(), "fonts/bold.otf" ) );
        initialsText.setTextSize( TypedValue.COMPLEX_UNIT_SP, 17 );

        LayoutParams lp = new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT );
        LayoutParams lp2 = new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT );

        addView( imageView, lp );
        // Because it is added second, the initials view is drawn above the image; setImage hides
        // whichever one is not in use.
        addView( initialsText, lp2 );
    }

    /**
     * Paints an opaque circle centred on the bitmap with radius width / 2, then draws the source
     * with SRC_IN so only pixels inside the circle are kept and the rest stay transparent. For a
     * 200x100 source, the circle has radius 100 and the bitmap's height cuts it flat at top and
     * bottom.
     */
    public final Bitmap circleCrop(Bitmap source) {
        Bitmap output = Bitmap.createBitmap( source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888 );
        Canvas canvas = new Canvas( output );
        final Paint paint = new Paint();
        final Rect rect = new Rect( 0, 0, source.getWidth(), source.getHeight() );
        paint.setAntiAlias( true );
        canvas.drawARGB( 0, 0, 0, 0 );
        paint.setColor( 0xff424242 );
        canvas.drawCircle( source.getWidth() / 2, source.getHeight() / 2, source.getWidth() / 2, paint );
        paint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.SRC_IN ) );
        canvas.drawBitmap( source, rect, rect, paint );
        return output;
    }

    public void setImage(String path, String number) {
        if (path != null && !path.isEmpty()) {
            imageView.setVisibility( View.VISIBLE );
            initialsText.setVisibility( GONE );

            try {
                Bitmap bm = MediaStore.Images.Media.getBitmap( getContext().getContentResolver(), Uri.parse( path ) );
                bm = circleCrop( bm );
                imageView.setImageBitmap( bm );
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (number == null || number.isEmpty()) {
            number = "?";
        }

        imageView.setVisibility( View.GONE );
        initialsText.setVisibility( VISIBLE );

        // First letter, plus the first letter after the first space if there is one
        String initials = number.substring( 0, 1 );
        // The length check skips a trailing space: "ann " gives "A", while "ann lee" gives "AL".
        if (number.contains( " " ) && number.indexOf( " " ) < number.length() - 1) {
            int pos = number.indexOf( " " ) + 1;
            initials = initials + number.substring( pos, pos + 1 );
        }

        initialsText.setText(initials.toUpperCase());
        Log.e( "setexttttt", "setImage: "+initials.toUpperCase() );
    }

    public void setTextSize(float size) {
        initialsText.setTextSize( TypedValue.COMPLEX_UNIT_SP, size );
    }
}
