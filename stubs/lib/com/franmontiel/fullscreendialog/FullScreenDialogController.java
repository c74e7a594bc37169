// Stand-in for FullScreenDialog's FullScreenDialogController (com.franmontiel.fullscreendialog), not
// served here: lets the content confirm the dialog, handing its result to the dialog's confirm listener.
package com.franmontiel.fullscreendialog;

import android.os.Bundle;

public interface FullScreenDialogController {
    void confirm(Bundle result);
}
