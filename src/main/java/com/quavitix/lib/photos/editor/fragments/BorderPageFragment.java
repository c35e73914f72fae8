/*
 * Border settings page with three seek bars, for outer width, inner width and corner fillet, each
 * paired with a value label. The host activity's toolbar callbacks are fetched in onCreate.
 * onViewCreated then finds the views, hides the inner controls unless the current shape is a
 * quadrangle, seeds bars and labels from the arguments, and only then registers this fragment as
 * the listener. Each user drag updates the matching label and forwards the raw progress to one
 * toolbar callback per bar.
 */
package com.quavitix.lib.photos.editor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quavitix.lib.photos.editor.R;
import com.quavitix.lib.photos.editor.controls.EditorHost;
import com.quavitix.lib.photos.editor.controls.ToolbarCallbacks;
import com.quavitix.lib.photos.editor.layout.ShapeType;

public class BorderPageFragment extends Fragment implements SeekBar.OnSeekBarChangeListener  {
    private final String tag=BorderPageFragment.class.getSimpleName();
    /**
     * Stays null when the host activity is not an EditorHost; then shape-based visibility is left
     * as inflated and every seek bar change is ignored.
     */
    private ToolbarCallbacks borderEditor;
    private TextView outerValueText;
    private  TextView innerValueText;
    private  TextView filletValueText;
    private SeekBar outerSeekBar;
    private SeekBar innerSeekBar;
    private SeekBar filletSeekBar;
    private Group innerGroup;
    private LinearLayout filletLayout;
    private LinearLayout innerLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity activity=getActivity();
        if(activity instanceof EditorHost){
            EditorHost imageEditor =(EditorHost)activity;
            borderEditor=imageEditor.getToolbar();
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.editor_fragment_border_page,container,false);

        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are forwarded, so progress set from code never sends a value back to the
        // toolbar.
        if(!fromUser){
            return;
        }

        if(borderEditor==null){
            return;
        }

        // Each bar maps to a different callback: outer to onToolSelected, inner to
        // onOptionChanged, fillet to onToolChanged, always with the raw progress.
        if(seekBar== outerSeekBar){
            outerValueText.setText(progress+"");
            borderEditor.onToolSelected(progress);
        }else if(seekBar== innerSeekBar){
            // The inner label shows progress scaled by 100/37 with integer division, e.g. 37 gives
            // 100 and 18 gives 1800/37 = 48.
            innerValueText.setText(progress*100/37+"");
            borderEditor.onOptionChanged(progress);
        }else if(seekBar== filletSeekBar){
            filletValueText.setText(progress+"");
            borderEditor.onToolChanged(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        outerSeekBar=view.findViewById(R.id.editor_borderOuterSeekBar);
        innerSeekBar=view.findViewById(R.id.editor_borderInnerSeekBar);
        filletSeekBar=view.findViewById(R.id.editor_borderFilletSeekBar);
        innerGroup=view.findViewById(R.id.editor_borderInnerGroup);
        outerValueText=view.findViewById(R.id.editor_borderOuterValue);
        innerValueText=view.findViewById(R.id.editor_borderInnerValue);
        filletValueText=view.findViewById(R.id.editor_borderFilletValue);
        filletLayout=view.findViewById(R.id.ll_border_fillet);
        innerLayout=view.findViewById(R.id.ll_border_inner);

        // The inner-border group and row are visible only when the current shape is QUADRANGLE,
        // and gone otherwise.
        if(borderEditor!=null){
            boolean isQuadrangle=borderEditor.getToolInfo()== ShapeType.QUADRANGLE;
            innerGroup.setVisibility(isQuadrangle?View.VISIBLE:View.GONE);
            innerLayout.setVisibility(isQuadrangle?View.VISIBLE:View.GONE);
        }


        Bundle arguments=getArguments();
        if(arguments!=null){
            // getInt and getBoolean return 0 and false for missing keys, so absent arguments start
            // every bar at zero.
            int outerWidth=arguments.getInt("outerBorderWidth");
            int innerWidth=arguments.getInt("innerBorderWidth");
            int filletWidth=arguments.getInt("filletBorderWidth");
            boolean isRegular=arguments.getBoolean("isRegular");

            outerSeekBar.setProgress(outerWidth);
            outerValueText.setText(outerWidth+"");

            innerSeekBar.setProgress(innerWidth);
            // Uses the same 100/37 scaling as onProgressChanged, so the label matches what a drag
            // would show, e.g. 10 gives 27.
            innerValueText.setText(innerWidth*100/37+"");

            filletSeekBar.setProgress(filletWidth);
            filletValueText.setText(filletWidth+"");

            // The fillet row is shown only when the arguments mark the shape as regular.
            filletLayout.setVisibility(isRegular?View.VISIBLE:View.GONE);
        }

        // Listeners are attached last, after the initial progress values and labels are written.
        outerSeekBar.setOnSeekBarChangeListener(this);
        innerSeekBar.setOnSeekBarChangeListener(this);
        filletSeekBar.setOnSeekBarChangeListener(this);
    }
}
