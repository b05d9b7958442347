/*
 * Dialog fragment that shows a ProgressDialog with a message and either a 0 to 100 bar or a
 * spinner, chosen by the arguments that newInstance stores. The instance is retained across
 * configuration changes, so a caller holding it can keep calling setProgress; that call does
 * nothing while no dialog exists. A listener set with setOnDismissListener is called from
 * onDismiss after the base dismissal.
 */
package tuba.tools.progress;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import tuba.tools.R;

public class ProgressDialogFragment extends DialogFragment
{
    public static final String TAG = ProgressDialogFragment.class.getSimpleName();


    private boolean isProgress;
    private DialogInterface.OnDismissListener dismissListener;

    public static ProgressDialogFragment newInstance(String title, boolean isProgress)
    {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putBoolean("is_progress", isProgress);
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps isProgress and dismissListener across rotation, while the
        // dialog itself is rebuilt in onCreateDialog.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        String title = getArguments().getString("title");
        // The field's current value is the default, so a missing argument keeps the earlier
        // choice, which is false on a fresh instance.
        isProgress = getArguments().getBoolean("is_progress", isProgress);

        // A null title falls back to the processing string.
        if (title != null)
        {
            dialog.setMessage(title);
        }
        else
        {
            dialog.setMessage(getString(R.string.processing));
        }

        if (isProgress)
        {
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Callers pass percentages; for example, setProgress(45) fills 45 of 100.
            dialog.setMax(100);
        }
        else
        {
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }

        // Back can cancel the dialog, but a touch outside it cannot.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onDestroyView()
    {
        // Clear the dismiss listener of the retained dialog before its view is destroyed
        if (getDialog() != null && getRetainInstance())
        {
            getDialog().setOnDismissListener(null);
        }

        super.onDestroyView();
    }

    public ProgressDialog getProgressDialog()
    {
        // Returns null before onCreateDialog and after the dialog is gone; the cast holds for the
        // ProgressDialog that onCreateDialog builds.
        return (ProgressDialog) getDialog();
    }

    public void setProgress(int progress)
    {
        if (getProgressDialog() != null)
        {
            getProgressDialog().setProgress(progress);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener)
    {
        dismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // The base dismissal runs first, then the caller's listener. The listener stays set across
        // rotation because the fragment is retained.
        super.onDismiss(dialog);
        if (dismissListener != null)
        {
            dismissListener.onDismiss(dialog);
        }
    }
}
