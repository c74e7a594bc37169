// Stand-in for FullScreenDialog's FullScreenDialogFragment (com.franmontiel.fullscreendialog), not served
// here: a full-screen DialogFragment showing a toolbar (close button, title, confirm button) above a
// content fragment, which must implement FullScreenDialogContent. Confirm and close go through the
// content's callbacks; controller.confirm(result) hands the result to the confirm listener and closes.
package com.franmontiel.fullscreendialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

public class FullScreenDialogFragment extends DialogFragment {
    public interface OnConfirmListener {
        void onConfirm(Bundle result);
    }

    private String title;
    private String confirmButton;
    private Class<? extends Fragment> contentClass;
    private Bundle contentArguments;
    private OnConfirmListener onConfirmListener;
    private FullScreenDialogContent content;
    private int containerId = View.generateViewId();

    private final FullScreenDialogController controller = result -> {
        if (onConfirmListener != null) onConfirmListener.onConfirm(result);
        dismiss();
    };

    public FullScreenDialogFragment() {
        setStyle(STYLE_NORMAL, com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
    }

    /** Its settings go with its saved state, so a dialog that its activity restores (after a rotation) shows again, without its listener. */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putString("confirm", confirmButton);
        outState.putSerializable("content", contentClass);
        outState.putBundle("arguments", contentArguments);
        outState.putInt("container", containerId);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            confirmButton = savedInstanceState.getString("confirm");
            contentClass = (Class<? extends Fragment>) savedInstanceState.getSerializable("content");
            contentArguments = savedInstanceState.getBundle("arguments");
            containerId = savedInstanceState.getInt("container");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        Toolbar toolbar = new Toolbar(context);
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_clear_material);
        toolbar.setNavigationContentDescription("Tutup");
        toolbar.setNavigationOnClickListener(v -> {
            // Closing only dismisses in this stub; the library's Builder also takes an
            // OnDiscardListener, which it calls when the dialog is discarded.
            if (!content.onDiscardClick(controller)) dismiss();
        });
        MenuItem confirmItem = toolbar.getMenu().add(confirmButton);
        confirmItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        confirmItem.setOnMenuItemClickListener(item -> {
            if (!content.onConfirmClick(controller)) dismiss();
            return true;
        });
        root.addView(toolbar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        FrameLayout contentContainer = new FrameLayout(context);
        contentContainer.setId(containerId);
        root.addView(contentContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    /** A fresh content fragment each time the dialog is shown. */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Fragment fragment = getChildFragmentManager().getFragmentFactory()
                .instantiate(requireContext().getClassLoader(), contentClass.getName());
        fragment.setArguments(contentArguments);
        getChildFragmentManager().beginTransaction().replace(containerId, fragment).commitNow();
        content = (FullScreenDialogContent) fragment;
        content.onDialogCreated(controller);
    }

    public static class Builder {
        private final FullScreenDialogFragment dialog = new FullScreenDialogFragment();

        /** The context isn't needed here: the content fragment is made when the dialog is shown. */
        public Builder(Context context) {
        }

        public Builder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setConfirmButton(String text) {
            dialog.confirmButton = text;
            return this;
        }

        public Builder setContent(Class<? extends Fragment> contentClass, Bundle contentArguments) {
            dialog.contentClass = contentClass;
            dialog.contentArguments = contentArguments;
            return this;
        }

        public Builder setOnConfirmListener(OnConfirmListener listener) {
            dialog.onConfirmListener = listener;
            return this;
        }

        public FullScreenDialogFragment build() {
            return dialog;
        }
    }
}
