/*
 * Concrete HexFragment that builds its view and binds fields for the hex table screen. onCreate
 * registers the fragment with its own notifier while it creates settings and takes the app
 * instance. onCreateView keeps the parent's view or inflates the table layout. onViewCreated then
 * triggers onViewChanged, which looks up every widget, attaches click and text listeners and
 * finally calls initViews. findViewById serves lookups from the kept root view, onDestroyView
 * clears the root and every bound widget, and loadFile is moved onto the UI thread.
 */
package tuba.tools.hextable;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import tuba.tools.HexApp_;
import tuba.tools.R;
import tuba.tools.settings.AppSettings;
import tuba.tools.ui.HexTable;
import tuba.tools.ui.HexView;

public final class HexTableFragment
    extends HexFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * The view returned by onCreateView. It is null before that call and after onDestroyView, and
     * findViewById then returns null.
     */
    private View rootView;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is current, the registration in init_ attaches to it rather than to
        // an outer one; the previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // With no view, or after the view is destroyed, lookups give null instead of searching an
        // old hierarchy.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent takes precedence; only a null one leads to inflating the table
        // layout, which is not attached to the container here.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.hex_table_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and all bound widgets lets the old view hierarchy be freed while the
        // fragment lives on. onViewChanged fills them again when a new view is created.
        rootView = null;
        backByteButton = null;
        forwardByteButton = null;
        addressTextView = null;
        hexTable = null;
        selectionBasement = null;
        editEdit = null;
        pager = null;
        editBlock = null;
        buttonBe = null;
        buttonLe = null;
        buttonHex = null;
        buttonDec = null;
        buttonAscii = null;
        buttonByte = null;
        buttonShort = null;
        buttonInt = null;
        editModeSelector = null;
        capacityModeSelector = null;
        endianModeSelector = null;
        selectFrom = null;
        selectTo = null;
        hexView = null;
        wrapButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        settings = new AppSettings(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // app is taken from the global app instance, not from the host activity.
        app = HexApp_.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after the parent's onViewCreated makes onViewChanged run once for each new
        // view, with rootView already set so that findViewById works.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static HexTableFragmentBuilder builder() {
        return new HexTableFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null when the layout lacks the id; the listeners below are attached
        // only to views that were found.
        backByteButton = ((ImageView) hasViews.findViewById(R.id.backByteButton));
        forwardByteButton = ((ImageView) hasViews.findViewById(R.id.forwardByteButton));
        addressTextView = ((EditText) hasViews.findViewById(R.id.address_text_view));
        hexTable = ((HexTable) hasViews.findViewById(R.id.hex_table));
        selectionBasement = hasViews.findViewById(R.id.selection_basement);
        editEdit = ((EditText) hasViews.findViewById(R.id.edit_edit));
        pager = ((ViewPager) hasViews.findViewById(R.id.pager));
        editBlock = hasViews.findViewById(R.id.edit_block);
        buttonBe = ((RadioButton) hasViews.findViewById(R.id.button_be));
        buttonLe = ((RadioButton) hasViews.findViewById(R.id.button_le));
        buttonHex = ((RadioButton) hasViews.findViewById(R.id.button_hex));
        buttonDec = ((RadioButton) hasViews.findViewById(R.id.button_dec));
        buttonAscii = ((RadioButton) hasViews.findViewById(R.id.button_ascii));
        buttonByte = ((RadioButton) hasViews.findViewById(R.id.button_byte));
        buttonShort = ((RadioButton) hasViews.findViewById(R.id.button_short));
        buttonInt = ((RadioButton) hasViews.findViewById(R.id.button_int));
        editModeSelector = ((RadioGroup) hasViews.findViewById(R.id.edit_mode_selector));
        capacityModeSelector = ((RadioGroup) hasViews.findViewById(R.id.capacity_mode_selector));
        endianModeSelector = ((RadioGroup) hasViews.findViewById(R.id.endian_mode_selector));
        selectFrom = ((EditText) hasViews.findViewById(R.id.select_from));
        selectTo = ((EditText) hasViews.findViewById(R.id.select_to));
        hexView = ((HexView) hasViews.findViewById(R.id.hex_view));
        wrapButton = hasViews.findViewById(R.id.wrap_button);
        if (wrapButton!= null) {
            wrapButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HexTableFragment.this.onWrapClick();
                }

            });
        }
        if (backByteButton!= null) {
            // Both byte buttons share onByteButtonClick and pass the clicked view, so that method
            // has to tell back from forward by the view.
            backByteButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HexTableFragment.this.onByteButtonClick(view);
                }

            });
        }
        if (forwardByteButton!= null) {
            forwardByteButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HexTableFragment.this.onByteButtonClick(view);
                }

            });
        }
        // edit_edit is looked up again as a TextView. Every text change passes the view and the
        // new text to onEditTextChanged; the before and after hooks do nothing.
        final TextView editTextView = ((TextView) hasViews.findViewById(R.id.edit_edit));
        if (editTextView!= null) {
            editTextView.addTextChangedListener(new TextWatcher() {


                @Override
                public void afterTextChanged(Editable arg) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    HexTableFragment.this.onEditTextChanged(editTextView, s);
                }

            });
        }
        // Runs once all fields and listeners are set.
        initViews();
    }

    @Override
    void loadFile(final String path) {
        // The parent's loadFile always runs on the UI thread with no delay, so callers do not need
        // to be on it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HexTableFragment.super.loadFile(path);
            }

        }, 0L);
    }

    public static class HexTableFragmentBuilder
        extends FragmentBuilder<HexTableFragmentBuilder, HexFragment>
    {


        @Override
        public HexFragment build() {
            // Always returns this subclass, typed as HexFragment and carrying the builder's
            // arguments.
            HexTableFragment fragment_ = new HexTableFragment();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
