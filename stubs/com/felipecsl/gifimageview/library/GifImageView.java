// Stand-in for a GIF view library that is not served here: an ImageView that shows the GIF's first frame.
package com.felipecsl.gifimageview.library;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class GifImageView extends ImageView
{
    private boolean animating;

    public GifImageView(Context context)
    {
        super(context);
    }

    public void setBytes(byte[] bytes)
    {
        setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    public void startAnimation()
    {
        animating = true;
    }

    public void stopAnimation()
    {
        animating = false;
    }
}
