// Stand-in for the zoomable image view (not served here): a plain ImageView that shows the picture without zooming.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    /**
     * Only a Context constructor, unlike the library's PhotoView, which layouts can inflate.
     */
    public PhotoView(Context context) {
        super(context);
    }
}
