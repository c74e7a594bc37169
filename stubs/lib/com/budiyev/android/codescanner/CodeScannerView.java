// Stand-in for Code Scanner's CodeScannerView (com.budiyev.android.codescanner), not served here: the
// camera is a device, so this is the plain view where its preview would be shown.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CodeScannerView extends FrameLayout {
    public CodeScannerView(Context context) {
        this(context, null);
    }

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
