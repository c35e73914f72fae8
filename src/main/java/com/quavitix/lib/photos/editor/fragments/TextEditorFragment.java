/*
 * Runs a text-styling panel for the photo editor and forwards every user change to a TextControls
 * taken from the hosting activity. Buttons switch between three sub-panels (font, color, spacing),
 * and seek bars and a four-tab color strip edit the style values. Starting values are read from
 * the arguments bundle in onAttach and pushed into the widgets in onViewCreated; restoreState can
 * reload them later, but only after the view exists. All four color tabs share one color list and
 * one seek bar, and currentTab decides which cached field and which TextControls setter a change
 * goes to. If the activity is not an EditorHost, listener stays null and input only moves the
 * widgets.
 */
package com.quavitix.lib.photos.editor.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.quavitix.lib.photos.editor.R;
import com.quavitix.lib.photos.editor.adapter.ColorAdapter;
import com.quavitix.lib.photos.editor.adapter.FontAdapter;
import com.quavitix.lib.photos.editor.controls.EditorHost;
import com.quavitix.lib.photos.editor.controls.TextControls;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the listener for its buttons, seek bars, tab strip and both adapters, so all
 * user input arrives in the callbacks at the bottom of this class.
 */
public class TextEditorFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, TabLayout.OnTabSelectedListener, ColorAdapter.OnColorSelectedListener, FontAdapter.OnFontSelectedListener {

    // region Private variables
    private AppCompatImageButton cancelButton, confirmButton, keyboardButton, fontButton, colorButton, spacingButton, alignLeftButton, alignCenterButton, alignRightButton, selectedAlignButton;
    /**
     * Set in onCreate only when the activity implements EditorHost, which is why every forward
     * below is null-checked.
     */
    private TextControls listener;
    /**
     * Used only by the cancel and confirm buttons, each of which passes this fragment to
     * showFragment.
     */
    private EditorHost host;
    private SeekBar transparencySeekBar,lineSpacingSeekBar;
    private LinearLayout spacingLinear;
    private SeekBar spacingSeekBar, seekBar, shadowXSeekBar, shadowYSeekBar;
    /**
     * The array order fixes the tab indices used everywhere else: 0 text, 1 border, 2 label, 3
     * shadow, matching the branches in selectTab, onProgressChanged, onColorSelected and
     * restoreState.
     */
    private int[] tabTitles = new int[]{R.string.raining_photo_editor_filter_name_text, R.string.editor_text_color_border, R.string.editor_text_color_label, R.string.raining_photo_editor_param_shadows};
    /**
     * Decides whether the font, color and spacing buttons are enabled.
     */
    private boolean containsText;
    private ConstraintLayout spacingLayout, colorLayout, fontLayout;
    /**
     * Holds the three sub-panels that showLayout and setTextEnabled toggle; onViewCreated adds
     * them in the order spacing, color, font.
     */
    private List<ConstraintLayout> layouts;
    private TabLayout colorTab;
    private List<ColorTab> tabItems;
    private RecyclerView colorRecycler;
    private ColorAdapter colorAdapter;
    private TextView seekTitle;
    private FontAdapter fontListAdapter;
    /**
     * Index of the selected color tab; it starts at 0 and only selectTab changes it.
     */
    private int currentTab;
    /**
     * The cached values are re-applied when a tab is chosen; the ranges come from the shared seek
     * bar's max, 0 to 255 for the alphas and 0 to 5 for the border and shadow sizes.
     */
    private int textAlpha = 255;
    private int borderSize = 0;
    private int labelAlpha = 255;
    private int shadowSize = 0;
    private int textColor = Color.WHITE;
    private int borderColor = Color.WHITE;
    private int labelColor = Color.WHITE;
    private int shadowColor = Color.WHITE;
    /**
     * Range 0 to 20, matching the max set on the shadow seek bars in onViewCreated.
     */
    private int shadowX = 10;
    private int shadowY = 10;
    /**
     * "center" and "left" select those buttons; any other value selects the right-align button.
     */
    private String align = "center";

    /**
     * Line spacing uses the layout's max, and letter spacing is capped at 100 in onViewCreated.
     */
    private int lineSpacingSize, letterSpacingSize;
    // endregion

    // region Inner classes
    private class ColorTab {
        int index;
        View tabView;
        TextView titleView;
        View pointView;

        public ColorTab(int index, View tabView, TextView titleView, View pointView) {
            this.index = index;
            this.tabView = tabView;
            this.titleView = titleView;
            this.pointView = pointView;
        }
    }
    // endregion

    // region Fragment Lifecycle

    public static TextEditorFragment newInstance(Bundle args) {
        // The bundle's keys are read in onAttach, which runs before onCreate and onViewCreated.
        TextEditorFragment fragment = new TextEditorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // Without this cast succeeding, host and listener both stay null for the fragment's whole
        // life.
        if (activity instanceof EditorHost) {
            host = (EditorHost) activity;
            listener = host.getTextControls();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both lists are created here because onViewCreated and setupTabs add to them.
        // Bundle.getInt without a default returns 0 for a missing key, so a bundle lacking the
        // alpha keys sets textAlpha and labelAlpha to 0, not the 255 field default.
        tabItems = new ArrayList<ColorTab>();
        layouts = new ArrayList<ConstraintLayout>();
        Bundle args = getArguments();
        if (args != null) {
            containsText = args.getBoolean("is_contain_text");
            textColor = args.getInt("key_text_color", Color.WHITE);
            borderColor = args.getInt("key_text_border_color", Color.WHITE);
            labelColor = args.getInt("key_text_label_color", Color.WHITE);
            shadowColor = args.getInt("key_text_shadow_color", Color.WHITE);
            textAlpha = args.getInt("key_text_alpha");
            borderSize = args.getInt("key_text_border_size");
            labelAlpha = args.getInt("key_text_label_alpha");
            shadowSize = args.getInt("key_text_shadow_size");
            shadowX = args.getInt("key_text_shadow_x");
            shadowY = args.getInt("key_text_shadow_y");
            align = args.getString("key_text_align");
            lineSpacingSize = args.getInt("key_text_spacing_size");
            letterSpacingSize = args.getInt("key_text_letter_spacing");
        }
        // The adapters are built before the view exists so the recyclers can be given them,
        // already wired to this fragment, in onViewCreated.
        colorAdapter = new ColorAdapter(context);
        colorAdapter.setListener(this);
        fontListAdapter = new FontAdapter(context);
        fontListAdapter.setListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_text, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cancelButton = view.findViewById(R.id.editor_text_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = view.findViewById(R.id.editor_text_confirm);
        confirmButton.setOnClickListener(this);
        keyboardButton = view.findViewById(R.id.editor_text_keybord);
        keyboardButton.setOnClickListener(this);
        fontButton = view.findViewById(R.id.editor_text_font);
        fontButton.setOnClickListener(this);
        colorButton = view.findViewById(R.id.editor_text_color);
        colorButton.setOnClickListener(this);
        spacingButton = view.findViewById(R.id.editor_text_spacing);
        spacingButton.setOnClickListener(this);
        // Applied as soon as the three buttons are found, so a fragment opened with no text starts
        // with font, color and spacing disabled.
        setButtonsEnabled(containsText);

        spacingLayout = view.findViewById(R.id.editor_text_spacing_layout);
        layouts.add(spacingLayout);
        alignLeftButton = view.findViewById(R.id.editor_text_align_left);
        alignLeftButton.setOnClickListener(this);
        alignCenterButton = view.findViewById(R.id.editor_text_align_center);
        alignCenterButton.setOnClickListener(this);
        alignRightButton = view.findViewById(R.id.editor_text_align_right);
        alignRightButton.setOnClickListener(this);
        // selectedAlignButton must be non-null before any align click, because selectAlignButton
        // dereferences it.
        if (align.equals("center")) {
            alignCenterButton.setSelected(true);
            selectedAlignButton = alignCenterButton;
        } else if (align.equals("left")) {
            alignLeftButton.setSelected(true);
            selectedAlignButton = alignLeftButton;
        } else {
            alignRightButton.setSelected(true);
            selectedAlignButton = alignRightButton;
        }
        spacingLinear = view.findViewById(R.id.editor_text_spacing_linear);
        spacingSeekBar = view.findViewById(R.id.editor_text_spacing_seekbar);
        // Below Lollipop the whole letter-spacing row is hidden and its seek bar gets no listener
        // or max; restoreState still sets its progress.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            spacingLinear.setVisibility(View.GONE);
        } else {
            spacingSeekBar.setOnSeekBarChangeListener(this);
            spacingSeekBar.setMax(100);
            spacingSeekBar.setProgress(letterSpacingSize);
        }

        lineSpacingSeekBar = view.findViewById(R.id.editor_text_line_spacing_seekbar);
        lineSpacingSeekBar.setOnSeekBarChangeListener(this);
        lineSpacingSeekBar.setProgress(lineSpacingSize);
        transparencySeekBar = view.findViewById(R.id.editor_text_transparency_seekbar);
        transparencySeekBar.setOnSeekBarChangeListener(this);
        transparencySeekBar.setProgress(textAlpha);

        colorLayout = view.findViewById(R.id.editor_text_color_layout);
        layouts.add(colorLayout);
        colorTab = view.findViewById(R.id.editor_text_color_tab);
        // Tabs are added before the selection listener is registered, so TabLayout's automatic
        // selection of the first tab does not reach onTabSelected; selectTab(0) is called
        // explicitly further down instead.
        setupTabs();
        seekBar = view.findViewById(R.id.editor_text_color_seek);
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setMax(255);
        seekTitle = view.findViewById(R.id.editor_text_seek_title);
        seekBar.setProgress(seekBar.getMax());
        colorTab.addOnTabSelectedListener(this);
        colorRecycler = view.findViewById(R.id.editor_text_color_recycler_view);
        LinearLayoutManager colorLayoutManager = new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false);
        colorRecycler.setLayoutManager(colorLayoutManager);
        colorRecycler.setAdapter(colorAdapter);
        colorRecycler.setNestedScrollingEnabled(false);
        shadowXSeekBar = view.findViewById(R.id.editor_text_shadowx_seek);
        shadowXSeekBar.setOnSeekBarChangeListener(this);
        shadowXSeekBar.setMax(20);
        shadowXSeekBar.setProgress(shadowX);
        shadowYSeekBar = view.findViewById(R.id.editor_text_shadowy_seek);
        shadowYSeekBar.setOnSeekBarChangeListener(this);
        shadowYSeekBar.setMax(20);
        shadowYSeekBar.setProgress(shadowY);
        // Called only after the shadow seek bars and colorRecycler are found, because selectTab
        // changes their visibility and layout params; it also replaces the max and progress set
        // just above with tab 0's values.
        selectTab(0);

        fontLayout = view.findViewById(R.id.editor_text_font_layout);
        layouts.add(fontLayout);
        RecyclerView fontRecyclerView = view.findViewById(R.id.editor_text_font_list);
        LinearLayoutManager fontLayoutManager = new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false);
        fontRecyclerView.setLayoutManager(fontLayoutManager);
        fontRecyclerView.setAdapter(fontListAdapter);
    }

    // endregion

    // region Private methods

    private void setButtonsEnabled(boolean isEnabled) {
        // Keyboard, cancel, confirm and the align buttons are never disabled here.
        fontButton.setEnabled(isEnabled);
        colorButton.setEnabled(isEnabled);
        spacingButton.setEnabled(isEnabled);
    }

    /**
     * Each tab gets an inflated custom view whose title comes from tabTitles; the matching
     * ColorTab is stored so the view can later be traced back to its index.
     */
    private void setupTabs() {
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = colorTab.newTab();
            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.editor_text_tab_color_item, null);
            TextView textView = tabView.findViewById(R.id.editor_text_tab_text);
            textView.setText(tabTitles[i]);
            View pointView = tabView.findViewById(R.id.editor_text_tab_point);
            ColorTab colorTabItem = new ColorTab(i, tabView, textView, pointView);
            tabItems.add(colorTabItem);
            tab.setCustomView(tabView);
            colorTab.addTab(tab);
        }
    }

    /**
     * Clicking the already selected button does nothing; otherwise the old button is cleared
     * before the new one is marked.
     */
    private void selectAlignButton(AppCompatImageButton selectButton) {
        if (selectedAlignButton == selectButton) {
            return;
        }
        selectedAlignButton.setSelected(false);
        selectButton.setSelected(true);
        selectedAlignButton = selectButton;
    }

    /**
     * Each branch loads the tab's cached color into the adapter, sets the shared seek bar's range
     * and title, shows the shadow X/Y bars only for tab 3, and sets the recycler's bottom margin.
     * A color of 0 is treated as unset and leaves the adapter's selection unchanged.
     */
    private void selectTab(int index) {
        currentTab = index;
        if (currentTab == 0) {
            if (textColor != 0) {
                colorAdapter.setSelectedColor(textColor);
            }
            // setMax runs before setProgress so the progress is not clamped to the previous tab's
            // range. For example, moving from the border tab (max 5) to the text tab with
            // textAlpha 200 would otherwise leave the bar at 5.
            seekBar.setMax(255);
            seekBar.setProgress(textAlpha);
            seekTitle.setText(R.string.editor_text_transparency);
            shadowXSeekBar.setVisibility(View.GONE);
            shadowYSeekBar.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams colorRecyclerLayoutParams = (ConstraintLayout.LayoutParams) colorRecycler.getLayoutParams();
            colorRecyclerLayoutParams.bottomMargin = 0;
            colorRecycler.setLayoutParams(colorRecyclerLayoutParams);
        } else if (currentTab == 1) {
            if (borderColor != 0) {
                colorAdapter.setSelectedColor(borderColor);
            }
            seekBar.setMax(5);
            seekBar.setProgress(borderSize);
            seekTitle.setText(R.string.editor_text_border_seek_title);
            shadowXSeekBar.setVisibility(View.GONE);
            shadowYSeekBar.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams colorRecyclerLayoutParams = (ConstraintLayout.LayoutParams) colorRecycler.getLayoutParams();
            colorRecyclerLayoutParams.bottomMargin = 0;
            colorRecycler.setLayoutParams(colorRecyclerLayoutParams);
        } else if (currentTab == 2) {
            if (labelColor != 0) {
                colorAdapter.setSelectedColor(labelColor);
            }
            seekBar.setMax(255);
            seekBar.setProgress(labelAlpha);
            seekTitle.setText(R.string.editor_text_transparency);
            shadowXSeekBar.setVisibility(View.GONE);
            shadowYSeekBar.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams colorRecyclerLayoutParams = (ConstraintLayout.LayoutParams) colorRecycler.getLayoutParams();
            colorRecyclerLayoutParams.bottomMargin = 0;
            colorRecycler.setLayoutParams(colorRecyclerLayoutParams);
        } else if (currentTab == 3) {
            if (shadowColor != 0) {
                colorAdapter.setSelectedColor(shadowColor);
            }
            seekTitle.setText(R.string.raining_photo_editor_param_blur);
            seekBar.setMax(5);
            seekBar.setProgress(shadowSize);
            shadowXSeekBar.setVisibility(View.VISIBLE);
            shadowYSeekBar.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams colorRecyclerLayoutParams = (ConstraintLayout.LayoutParams) colorRecycler.getLayoutParams();
            // The margin is in pixels; it is 20 only on the shadow tab, where the X/Y bars become
            // visible.
            colorRecyclerLayoutParams.bottomMargin = 20;
            colorRecycler.setLayoutParams(colorRecyclerLayoutParams);
        }
        if (tabItems.size() == 0) {
            return;
        }
        // Shows the selection marker only on the tab whose index matches.
        for (ColorTab tab : tabItems) {
            if (tab.index == index) {
                tab.pointView.setVisibility(View.VISIBLE);
            } else {
                tab.pointView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Compares layouts by view id, showing the match and hiding the other two; a null argument,
     * from an unknown index in showLayoutForTab, changes nothing.
     */
    private void showLayout(ConstraintLayout showLayout) {
        if (showLayout == null) {
            return;
        }
        for (ConstraintLayout layout : layouts) {
            if (layout.getId() == showLayout.getId()) {
                layout.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
            }
        }
    }

    // endregion

    // region Helper methods

    public void setTextEnabled(boolean isContain) {
        this.containsText = !isContain;
        setButtonsEnabled(containsText);
        if (!containsText) {
            for (ConstraintLayout layout: layouts) {
                layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The indices map 0 to font, 1 to color and 2 to spacing, which is not the order of the
     * layouts list; any other index does nothing.
     */
    public void showLayoutForTab(int index) {
        ConstraintLayout layout = null;
        switch (index) {
            case 0: layout = fontLayout; break;
            case 1: layout = colorLayout; break;
            case 2: layout = spacingLayout; break;
        }
        showLayout(layout);
    }

    /**
     * Must run after onViewCreated, since it sets seek bar progress directly. The text color falls
     * back to white, the other colors keep their current value, and a missing int key yields 0.
     * Only the seek bar for currentTab is refreshed; the other cached values appear when their tab
     * is next chosen through selectTab. setProgress reports fromUser false, so none of this is
     * forwarded to the listener.
     */
    public void restoreState(Bundle args) {
        textColor = args.getInt("key_text_color", Color.WHITE);
        borderColor = args.getInt("key_text_border_color", borderColor);
        labelColor = args.getInt("key_text_label_color", labelColor);
        shadowColor = args.getInt("key_text_shadow_color", shadowColor);
        textAlpha = args.getInt("key_text_alpha");
        transparencySeekBar.setProgress(textAlpha);
        borderSize = args.getInt("key_text_border_size");
        labelAlpha = args.getInt("key_text_label_alpha");
        shadowSize = args.getInt("key_text_shadow_size");
        shadowX = args.getInt("key_text_shadow_x");
        shadowY = args.getInt("key_text_shadow_y");
        align = args.getString("key_text_align");
        lineSpacingSize = args.getInt("key_text_spacing_size");
        letterSpacingSize = args.getInt("key_text_letter_spacing");
        // Unlike selectTab, this keeps the seek bar's current max and sets the adapter color even
        // when it is 0.
        if (currentTab == 0) {
            seekBar.setProgress(textAlpha);
            colorAdapter.setSelectedColor(textColor);
        } else if (currentTab == 1) {
            seekBar.setProgress(borderSize);
            colorAdapter.setSelectedColor(borderColor);
        } else if (currentTab == 2) {
            seekBar.setProgress(labelAlpha);
            colorAdapter.setSelectedColor(labelColor);
        } else if (currentTab == 3) {
            seekBar.setProgress(shadowSize);
            colorAdapter.setSelectedColor(shadowColor);
        }
        // The previously selected align button is cleared first, so only one of the three stays
        // marked.
        if (selectedAlignButton != null) {
            selectedAlignButton.setSelected(false);
        }
        if (align.equals("center")) {
            alignCenterButton.setSelected(true);
            selectedAlignButton = alignCenterButton;
        } else if (align.equals("left")) {
            alignLeftButton.setSelected(true);
            selectedAlignButton = alignLeftButton;
        } else {
            alignRightButton.setSelected(true);
            selectedAlignButton = alignRightButton;
        }
        spacingSeekBar.setProgress(letterSpacingSize);
        lineSpacingSeekBar.setProgress(lineSpacingSize);
        shadowXSeekBar.setProgress(shadowX);
        shadowYSeekBar.setProgress(shadowY);
    }

    // endregion

    // region Sub delegates

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Cancel and confirm do the same two steps, host then listener, and differ only in whether
        // cancel or confirm is called.
        if (id == R.id.editor_text_cancel) {
            if (host != null) {
                host.showFragment(this);
            }
            if (listener != null) {
                listener.cancel();
            }
        } else if (id == R.id.editor_text_confirm) {
            if (host != null) {
                host.showFragment(this);
            }
            if (listener != null) {
                listener.confirm();
            }
        } else if (id == R.id.editor_text_keybord) {
            if (listener != null) {
                listener.showKeyboard();
            }
            // Hides all three panels directly rather than through showLayout.
            spacingLayout.setVisibility(View.GONE);
            colorLayout.setVisibility(View.GONE);
            fontLayout.setVisibility(View.GONE);
        } else if (id == R.id.editor_text_font) {
            // Toggles the font panel; when it ends up hidden the method returns, and when it ends
            // up visible showLayout hides the other two.
            fontLayout.setVisibility(fontLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            if (fontLayout.getVisibility() != View.VISIBLE) {
                return;
            }
            showLayout(fontLayout);
        } else if (id == R.id.editor_text_color) {
            // Opening the color panel hides the others. On the text tab it also re-syncs the
            // shared bar to max 255 and textAlpha, since the spacing panel's transparency bar may
            // have changed textAlpha. Other tabs keep the setup made by selectTab.
            if (colorLayout.getVisibility() != View.VISIBLE) {
                showLayout(colorLayout);
                if (currentTab != 0) {
                    return;
                }
                seekBar.setMax(255);
                seekBar.setProgress(textAlpha);
            } else {
                // Reached only while the panel is visible, so this always hides it.
                colorLayout.setVisibility(colorLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        } else if (id == R.id.editor_text_spacing) {
            if (spacingLayout.getVisibility() != View.VISIBLE) {
                showLayout(spacingLayout);
                // Re-syncs the transparency bar because the text-color tab's seek bar also writes
                // textAlpha.
                transparencySeekBar.setProgress(textAlpha);
            } else {
                spacingLayout.setVisibility(spacingLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        } else if (id == R.id.editor_text_align_left) {
            // The listener receives a Paint.Align; the align field is not changed here.
            if (listener != null) {
                listener.setAlign(Paint.Align.LEFT);
            }
            selectAlignButton(alignLeftButton);
        } else if (id == R.id.editor_text_align_center) {
            if (listener != null) {
                listener.setAlign(Paint.Align.CENTER);
            }
            selectAlignButton(alignCenterButton);
        } else if (id == R.id.editor_text_align_right) {
            if (listener != null) {
                listener.setAlign(Paint.Align.RIGHT);
            }
            selectAlignButton(alignRightButton);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        // Only fromUser changes are handled, so programmatic setProgress calls in selectTab,
        // restoreState and onClick never echo back to the listener. Spacing values are passed on
        // as floats.
        if (seekBar == spacingSeekBar && fromUser) {
            if (listener != null) {
                // Letter spacing
                listener.setLetterSpacing((float) i);
            }
        } else if (seekBar == lineSpacingSeekBar && fromUser) {
            if (listener != null) {
                // Line spacing
                listener.setLineSpacing((float) i);
            }
        } else if (seekBar == transparencySeekBar && fromUser) {
            // This bar and color tab 0 both write textAlpha, and the cached field is updated only
            // when a listener exists.
            if (listener != null) {
                textAlpha = i;
                listener.setTextAlpha(i);
            }
        } else if (seekBar == this.seekBar && fromUser) {
            if (currentTab == 0) {
                if (listener != null) {
                    textAlpha = i;
                    listener.setTextAlpha(i);
                }
            } else if (currentTab == 1) {
                if (listener != null) {
                    borderSize = i;
                    listener.setBorderSize(i);
                }
            } else if (currentTab == 2) {
                if (listener != null) {
                    labelAlpha = i;
                    listener.setLabelAlpha(i);
                }
            } else if (currentTab == 3) {
                if (listener != null) {
                    shadowSize = i;
                    listener.setShadowSize(i);
                }
            }
        } else if (seekBar == shadowXSeekBar && fromUser) {
            // Shadow offsets are forwarded but not stored, so shadowX and shadowY keep their
            // argument values until restoreState.
            if (listener != null) {
                listener.setShadowX(i);
            }
        } else if (seekBar == shadowYSeekBar && fromUser) {
            if (listener != null) {
                listener.setShadowY(i);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Nothing to do here
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Nothing to do here
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tabs without a custom view are ignored; the others are matched by view identity against
        // the stored ColorTab entries.
        View view = tab.getCustomView();
        if (view == null) {
            return;
        }
        for (ColorTab item : tabItems) {
            if (view == item.tabView) {
                selectTab(item.index);
                break;
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Nothing to do here
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Nothing to do here
    }

    /**
     * The picked color goes to whichever part the current tab edits and is cached so selectTab can
     * re-highlight it later; nothing is stored when there is no listener.
     */
    @Override
    public void onColorSelected(int pickerColor) {
        if (currentTab == 0) {
            if (listener != null) {
                textColor = pickerColor;
                listener.setTextColor(pickerColor);
            }
        } else if (currentTab == 1) {
            if (listener != null) {
                borderColor = pickerColor;
                listener.setBorderColor(pickerColor);
            }
        } else if (currentTab == 2) {
            if (listener != null) {
                labelColor = pickerColor;
                listener.setLabelColor(pickerColor);
            }
        } else if (currentTab == 3) {
            if (listener != null) {
                shadowColor = pickerColor;
                listener.setShadowColor(pickerColor);
            }
        }
    }

    @Override
    public void onFontSelected(String fontName) {
        // The font name is passed on unchanged and not kept in this fragment, so restoreState and
        // selectTab never restore a font selection.
        if (listener != null) {
            listener.setFont(fontName);
        }
    }

    // endregion
}
