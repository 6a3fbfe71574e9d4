// Stand-in for the RoundedImageView library (com.rishabhharit.roundedimageview): an ImageView
// with rounded corners, here a plain AppCompatImageView (no rounding, no custom attributes).
package com.rishabhharit.roundedimageview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundedImageView extends AppCompatImageView {
    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
