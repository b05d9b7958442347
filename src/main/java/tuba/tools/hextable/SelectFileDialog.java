/*
 * Dialog fragment that asks for a file path, prefilled from the file-name argument, and offers
 * browse, OK and cancel actions. Callers set listeners for the actions and read the typed text
 * back with getFilePath while the dialog is showing. The fragment is retained across configuration
 * changes, and onCreateDialog builds a new dialog each time it runs.
 */
package tuba.tools.hextable;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import tuba.tools.HexApp_;
import tuba.tools.R;

public class SelectFileDialog extends DialogFragment {
    DialogInterface.OnClickListener positiveListener;
    DialogInterface.OnClickListener negativeListener;
    DialogInterface.OnClickListener browseListener;
    String fileName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            // Without arguments, fileName stays null.
            fileName = getArguments().getString("SelectFileDialog.file_name");
        }

        // Retaining the instance keeps the listeners across a rotation; they are plain fields and
        // are not saved in the arguments.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        View view = LayoutInflater.from(context).inflate(R.layout.save_file_dilaog, null);
        // The browse button passes the current dialog and 0 as the which value to browseListener.
        view.findViewById(R.id.browse_button).setOnClickListener(this::onBrowseClick);
        ((EditText)view.findViewById(R.id.file_path)).setText(fileName);
        HexApp_.getInstance().trackScreen("SelectFileDialog");
        return new AlertDialog.Builder(context)
                .setTitle(R.string.select_file)
                .setView(view)
                .setPositiveButton(android.R.string.ok, this::onPositiveClick)
                .setNegativeButton(android.R.string.cancel, this::onNegativeClick)
                .create();
    }

    @Override
    public void onDestroyView() {
        // The retained dialog is built again after a rotation: its teardown must not dismiss the fragment
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    private void onBrowseClick(View view){
        if(browseListener != null){
            browseListener.onClick(getDialog(), 0);
        }
    }
    private void onPositiveClick(DialogInterface dialogInterface, int button){
        if(positiveListener != null)
            positiveListener.onClick(dialogInterface, button);
    }

    /**
     * Without a negative listener, cancel dismisses the dialog directly. OK with no listener calls
     * nothing.
     */
    private void onNegativeClick(DialogInterface dialogInterface, int button){
        if(negativeListener != null)
            negativeListener.onClick(dialogInterface, button);
        else
            dialogInterface.dismiss();
    }

    public void setPositiveListener(DialogInterface.OnClickListener listener){
        this.positiveListener = listener;
    }

    public void setBrowseListener(DialogInterface.OnClickListener listener){
        this.browseListener = listener;
    }

    public String getFilePath(){
        // Reads the field on every call, so it returns the current text rather than fileName while
        // the dialog is shown, and null once there is no dialog.
        return getDialog() != null ? ((EditText)getDialog().findViewById(R.id.file_path)).getText().toString() : null;
    }
}
