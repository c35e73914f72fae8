/*
 * Drives the photo editor's brush panel: three tabs choose what one shared horizontal list offers
 * (brush shapes, brush sizes or colors), and a fourth switches to the eraser. The current color,
 * style code and size live in fields and are sent together to the host's zoom controls after each
 * tab switch and each pick, while the eraser sends its own event. A factory puts the eraser option
 * into the arguments, and onAttach copies it into a static flag before onViewCreated reads it to
 * hide the button. Cancel and confirm both ask the host to show this fragment and report that the
 * brush closed.
 */
package com.quavitix.lib.photos.editor.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.quavitix.lib.photos.editor.R;
import com.quavitix.lib.photos.editor.adapter.BrushAdapter;
import com.quavitix.lib.photos.editor.adapter.ColorAdapter;
import com.quavitix.lib.photos.editor.controls.EditorHost;
import com.quavitix.lib.photos.editor.controls.ZoomCallbacks;

import java.util.ArrayList;
import java.util.List;

public class BrushFragment extends Fragment
        implements
        View.OnClickListener, ColorAdapter.OnColorSelectedListener, BrushAdapter.OnBrushSelectedListener {
    /**
     * Static, so every instance shares it and it keeps the last value read from arguments; an
     * instance created without arguments inherits that value, which is false at first.
     */
    public static boolean containsEraser;
    private BrushAdapter styleAdapter;
    private ColorAdapter colorAdapter;

    /**
     * Defaults sent before any pick: style code 0, size 10 and red.
     */
    private int drawStyle = 0;
    private int drawSize = 10;
    private int color = Color.RED;

    /**
     * Records whether updatePanel last showed or hid the option list; the eraser tab hides the
     * list without changing it.
     */
    private boolean isPanelVisible = true;

    private RecyclerView optionRecycler;

    private EditorHost listener;
    private ZoomCallbacks brushListener;

    private AppCompatImageButton drawButton;
    private AppCompatImageButton colorButton;
    private AppCompatImageButton sizeButton;
    private AppCompatImageButton eraserButton;

    private List<BrushStyle> brushStyles;
    /**
     * Current tab: 0 draw style, 1 color, 2 size, 3 eraser. It starts at 0, matching the draw
     * button that onViewCreated marks selected.
     */
    private int mode;

    public BrushFragment() {

    }

    /**
     * Creates the fragment with the eraser flag carried in the arguments bundle, which onAttach
     * reads back.
     */
    public static BrushFragment newInstance(boolean isContainEraser) {
        BrushFragment fragment = new BrushFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isContainEraser", isContainEraser);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already run, so the adapters exist. The zoom controls are fetched once here
        // and stay null when the activity is not an EditorHost or returns none.
        FragmentActivity activity = getActivity();
        if (activity instanceof EditorHost) {
            listener = (EditorHost) activity;
            brushListener = listener.getZoomControls();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Five presets pair a style code with a size: codes 0 to 4 with sizes 1, 5, 10, 15 and 20.
        // onBrushSelected indexes this list by the position it receives.
        brushStyles = new ArrayList<>();
        BrushStyle style1 = new BrushStyle(R.drawable.editor_ic_brush_curve, R.drawable.editor_ic_brush_size1, 0, 1);
        BrushStyle style2 = new BrushStyle(R.drawable.editor_ic_brush_arrowhead, R.drawable.editor_ic_brush_size2, 1, 5);
        BrushStyle style3 = new BrushStyle(R.drawable.editor_ic_brush_straight, R.drawable.editor_ic_brush_size3 , 2,10);
        BrushStyle style4 = new BrushStyle(R.drawable.editor_ic_brush_square, R.drawable.editor_ic_brush_size4, 3, 15);
        BrushStyle style5 = new BrushStyle(R.drawable.editor_ic_brush_circle, R.drawable.editor_ic_brush_size5 , 4, 20);
        brushStyles.add(style1);
        brushStyles.add(style2);
        brushStyles.add(style3);
        brushStyles.add(style4);
        brushStyles.add(style5);
        styleAdapter = new BrushAdapter(context, brushStyles);
        styleAdapter.setListener(this);

        colorAdapter = new ColorAdapter(context);
        Resources resources = context.getResources();
        colorAdapter.setItemHeight(resources.getDimensionPixelOffset(R.dimen.editor_brushColorSelectorItemHeight));
        colorAdapter.setSelectedItemHeight(resources.getDimensionPixelOffset(R.dimen.editor_brushColorSelectorItemSelectedHeight));
        colorAdapter.setListener(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            containsEraser = bundle.getBoolean("isContainEraser");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_brush, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppCompatImageButton doneButton = view.findViewById(R.id.editor_brush_cancel);
        doneButton.setOnClickListener(this);
        AppCompatImageButton confirmButton = view.findViewById(R.id.editor_brush_confirm);
        confirmButton.setOnClickListener(this);

        drawButton = view.findViewById(R.id.editor_brush_draw);
        drawButton.setOnClickListener(this);
        drawButton.setSelected(true);
        colorButton = view.findViewById(R.id.editor_brush_color);
        colorButton.setOnClickListener(this);
        sizeButton = view.findViewById(R.id.editor_brush_size);
        sizeButton.setOnClickListener(this);
        eraserButton = view.findViewById(R.id.editor_brush_eraser);
        // The eraser button is hidden unless the static flag is true.
        if(containsEraser == false){
            eraserButton.setVisibility(View.GONE);
        }
        eraserButton.setOnClickListener(this);
        optionRecycler = view.findViewById(R.id.editor_brush_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        optionRecycler.setLayoutManager(layoutManager);
        // The cast relies on the default SimpleItemAnimator, and turning off change animations
        // keeps rows from cross-fading when the selection changes. The list starts on brush
        // presets, matching mode 0.
        RecyclerView.ItemAnimator itemAnimator = optionRecycler.getItemAnimator();
        ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        optionRecycler.setAdapter(styleAdapter);
    }

    @Override
    public void onClick(View view) {
        // Cancel and confirm run the same steps: ask the host to show this fragment, then tell the
        // zoom controls the brush closed.
        int id = view.getId();
        if (id == R.id.editor_brush_cancel) {
            if (listener != null) {
                listener.showFragment(this);
            }
            if (brushListener != null) {
                brushListener.onBrushClosed();
            }
        } else if (id == R.id.editor_brush_confirm) {
            if (listener != null) {
                listener.showFragment(this);
            }
            if (brushListener != null) {
                brushListener.onBrushClosed();
            }
        } else if (id == R.id.editor_brush_draw) {
            // For draw, color and size, updatePanel runs before mode is reassigned so it compares
            // the tapped tab with the previous one; each branch then resends the unchanged brush
            // settings.
            optionRecycler.setAdapter(styleAdapter);
            updatePanel(0);
            mode = 0;
            styleAdapter.setMode(mode);
            drawButton.setSelected(true);
            colorButton.setSelected(false);
            sizeButton.setSelected(false);
            eraserButton.setSelected(false);
            if (brushListener != null) {
                brushListener.onZoomChanged(color,drawStyle,drawSize);
            }
        } else if (id == R.id.editor_brush_color) {
            updatePanel(1);
            mode = 1;
            optionRecycler.setAdapter(colorAdapter);
            drawButton.setSelected(false);
            colorButton.setSelected(true);
            sizeButton.setSelected(false);
            eraserButton.setSelected(false);
            if (brushListener != null) {
                brushListener.onZoomChanged(color,drawStyle,drawSize);
            }
        } else if (id == R.id.editor_brush_size) {
            optionRecycler.setAdapter(styleAdapter);
            updatePanel(2);
            mode = 2;
            styleAdapter.setMode(mode);
            drawButton.setSelected(false);
            colorButton.setSelected(false);
            sizeButton.setSelected(true);
            eraserButton.setSelected(false);
            if (brushListener != null) {
                brushListener.onZoomChanged(color,drawStyle,drawSize);
            }
        }else if (id == R.id.editor_brush_eraser) {
            // The eraser only makes the list invisible and leaves isPanelVisible as it was, so the
            // next draw, color or size tap always shows the list, because mode 3 differs from each
            // of theirs.
            optionRecycler.setVisibility(View.INVISIBLE);
            mode = 3;
            if (brushListener != null) {
                brushListener.onEraserSelected();
            }
            drawButton.setSelected(false);
            colorButton.setSelected(false);
            sizeButton.setSelected(false);
            eraserButton.setSelected(true);
        }
    }

    /**
     * Hides the list when the tapped tab is the current one and the list is showing; otherwise it
     * shows the list. For example, in mode 0 with the list visible, tapping draw hides it, tapping
     * draw again shows it, and tapping size from there also shows it.
     */
    private void updatePanel(int mode) {
        if (this.mode == mode && isPanelVisible) {
            isPanelVisible = false;
            optionRecycler.setVisibility(View.GONE);
        } else {
            isPanelVisible = true;
            optionRecycler.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onBrushSelected(int position) {
        BrushStyle item = brushStyles.get(position);
        if(mode == 0){
            drawStyle = item.getStyle();
        }else if(mode == 2){
            drawSize = item.getSize();
        }
        if(brushListener != null){
            brushListener.onZoomChanged(color,drawStyle,drawSize);
        }
    }

    @Override
    public void onColorSelected(int selectedColor) {
        if (brushListener != null) {
            color = selectedColor;
            brushListener.onZoomChanged(color,drawStyle,drawSize);
        }
    }

    /**
     * Inner, non-static class holding one preset: two drawable resource ids, the style code used
     * in mode 0 and the size used in mode 2.
     */
    public class BrushStyle{
        int icon;
        int style;
        int sizeIcon;
        int size;
        public BrushStyle(int icon_, int sizeIcon_, int style_,int size_){
            icon = icon_;
            sizeIcon = sizeIcon_;
            style = style_;
            size = size_;
        }
        public int getIcon(){
            return icon;
        }
        public int getStyle(){
            return style;
        }
        public int getSizeIcon(){
            return sizeIcon;
        }
        public int getSize(){
            return size;
        }
    }
}
