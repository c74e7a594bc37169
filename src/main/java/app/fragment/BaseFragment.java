/*
 * Gives every fragment the same helpers, created in onCreate from the hosting activity: the
 * context, AppUtils, the CustomerPrefs singleton and a NetworkChecker. Subclasses build their
 * screen in createView, which onCreateView calls only on the first request and then reuses. One
 * progress dialog is built lazily, reused for every message and dismissed in onDestroy.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.db.CustomerPrefs;

import com.afollestad.materialdialogs.MaterialDialog;

import com.obsatia.app.supporting.AppUtils;
import com.obsatia.app.supporting.NetworkChecker;

public abstract class BaseFragment extends Fragment {

    /**
     * Set to the hosting activity in onCreate, so it is null before onCreate runs.
     */
    public Context context;
    public AppUtils helper;
    protected CustomerPrefs config;
    protected NetworkChecker session;

    /**
     * Only stored and returned here.
     */
    private String title;
    /**
     * Built on the first showDialog call and reused afterwards. It stays null if no progress was
     * ever shown.
     */
    private MaterialDialog progressDialog;

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The services below all share this activity context.
        context = getActivity();
        session = new NetworkChecker(context);
        helper = new AppUtils(context);
        config = CustomerPrefs.getInstance();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void dismissProgress() {
        // The null check covers fragments that never showed a dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    protected void showProgress(String message) {
        showDialog(message);
    }

    @Override
    public void onDestroy() {
        // Closed while its window is there: a reply after a rotation would otherwise fail at
        // dismissProgress on the window the old screen took with it, and skip its own work.
        dismissProgress();
        super.onDestroy();
    }

    public String getTitle() {
        return title;
    }

    private void showDialog(String message) {
        if (progressDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            // Makes the dialog an indeterminate spinner, since it shows no progress value.
            builder.progress(true, 0);
            // Back can cancel the dialog, but a touch outside it cannot.
            builder.cancelable(true);
            builder.canceledOnTouchOutside(false);
            progressDialog = builder.build();
        }

        // The content is replaced on every call, so this one dialog serves every message, such as
        // "Proses logout.." or "Sedang memproses..".
        progressDialog.setContent(message);
        progressDialog.show();
    }

    protected void showProcessing() {
        showDialog("Sedang memproses..");
    }

    // the view is created once and reused
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // createView runs only on the first call. Later calls return the same view, so fields that
        // subclasses bound in createView stay valid.
        if (rootView == null){
            rootView = createView(inflater, container, savedInstanceState);
        }
        return rootView;
    }
}
