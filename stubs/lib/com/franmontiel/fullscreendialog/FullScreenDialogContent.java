// Stand-in for FullScreenDialog's FullScreenDialogContent (com.franmontiel.fullscreendialog), not served
// here: what the content fragment of a FullScreenDialogFragment implements. The click methods return
// true when the content has dealt with the click itself (e.g. called controller.confirm(result));
// otherwise the dialog just closes.
package com.franmontiel.fullscreendialog;

public interface FullScreenDialogContent {
    void onDialogCreated(FullScreenDialogController dialogController);

    boolean onConfirmClick(FullScreenDialogController dialogController);

    boolean onDiscardClick(FullScreenDialogController dialogController);
}
