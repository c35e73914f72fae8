package com.quavitix.video.videolist;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;

import com.quavitix.video.R;
import com.quavitix.video.ui.widget.ViewRevealer;
import com.quavitix.video.util.KeyboardUtils;

/**
 * Search dialog pinned to the top of the screen that reveals its field with an animation, hands a
 * non-empty query to a SearchListener and then closes. onCreateView wires clicks and keys, the
 * first pre-draw pass starts the reveal, and onShown opens the keyboard. Every exit, whether the
 * back button, a tap outside, the back key or a submitted query, goes through dismissSearch, whose
 * hide animation ends in onHidden, which clears the text and dismisses the dialog.
 */
public class SearchDialogFragment extends DialogFragment implements View.OnClickListener
        , ViewRevealer.RevealListener, DialogInterface.OnKeyListener,
        ViewTreeObserver.OnPreDrawListener {

    public static final String TAG = "ia";

    private ViewRevealer revealHelper;
    private View rootView;

    private AppCompatImageView searchButton;
    private AppCompatEditText searchEditText;
    private SearchListener searchListener;
    private Activity activity;

    public static SearchDialogFragment newInstance() {
        SearchDialogFragment fragment = new SearchDialogFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Closing is not immediate: the keyboard is hidden and the reveal plays in reverse from the
     * search button, and the dialog goes away only in onHidden.
     */
    private void dismissSearch() {
        KeyboardUtils.hideKeyboard(activity, searchEditText);
        revealHelper.hide(searchButton, rootView);
    }

    private void submitSearch() {
        String query = searchEditText.getText().toString();
        // An empty query does nothing and keeps the dialog open; with no listener set, a non-empty
        // query still closes it.
        if (!TextUtils.isEmpty(query)) {
            if (searchListener != null) {
                searchListener.onSearch(query);
            }
            dismissSearch();
        }
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    @Override
    public void onHidden() {
        searchEditText.setText("");
        dismiss();
    }

    @Override
    public void onShown() {
        // The reveal can end after the dialog is no longer visible, so the keyboard is requested
        // only while it still is.
        if (isVisible()) {
            KeyboardUtils.showKeyboard(activity, searchEditText);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Held as an Activity for the keyboard calls and cleared in onDetach; a context that is
        // not an Activity throws ClassCastException here.
        activity = (Activity) context;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back || v.getId() == R.id.view_outside) {
            dismissSearch();
        } else if (v.getId() == R.id.iv_search) {
            submitSearch();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME drops the default dialog frame, leaving the look to the layout and the
        // given theme.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme_SearchDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search, container, false);
        //setup views
        final View outsideView = rootView.findViewById(R.id.view_outside);
        AppCompatImageView backButton = rootView.findViewById(R.id.iv_back);
        searchButton = rootView.findViewById(R.id.iv_search);
        searchEditText = rootView.findViewById(R.id.et_search);

        revealHelper = new ViewRevealer();
        revealHelper.setListener(this);


        getDialog().setOnKeyListener(this);
        // The reveal needs the search button laid out, so it starts on the first pre-draw pass
        // rather than here.
        searchButton.getViewTreeObserver().addOnPreDrawListener(this);

        outsideView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back acts on key release and enter on key press, so one press triggers once; returning
        // false passes the event on to the dialog's own handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dismissSearch();
        } else if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            submitSearch();
        }
        return false;
    }

    @Override
    public boolean onPreDraw() {
        // Removing the listener first makes the reveal run only once instead of on every redraw;
        // returning true lets this frame draw.
        searchButton.getViewTreeObserver().removeOnPreDrawListener(this);
        revealHelper.show(searchButton, rootView);
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // 98% of the screen width at full height, e.g. 1080 px wide gives 1058 px (1058.4
            // truncated).
            int width = (int) (metrics.widthPixels * 0.98d);
            window.setLayout(width, WindowManager.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.TOP);
            window.setWindowAnimations(R.style.AppTheme_SearchDialog_Animation);
        }
    }

    public interface SearchListener {
        /**
         * Called with the text as typed, only when it is non-empty, just before the dialog starts
         * hiding.
         */
        void onSearch(String query);
    }
}
