// Stand-in for the Facebook Audience Network ads SDK: no ad is ever loaded; a load reports "no fill".
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdChoicesView extends FrameLayout {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
