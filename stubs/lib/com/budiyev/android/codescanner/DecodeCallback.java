// Stand-in for Code Scanner's DecodeCallback (com.budiyev.android.codescanner), not served here: given
// each code that CodeScanner decodes, on the main thread.
package com.budiyev.android.codescanner;

import com.google.zxing.Result;

public interface DecodeCallback {
    void onDecoded(Result result);
}
