/*
 * Drives the crop panel of the photo editor. It edits one CropParameter (flip and straighten
 * angle), taken from the host's FilterControls in onCreate or created fresh when none is
 * available, and every change is pushed back through applyParameter for preview. onViewCreated
 * binds the buttons, seek bar and preset radio group to this fragment as their one listener and
 * calls confirm on the controls; onDestroyView calls cancel. OK turns the parameter into a
 * pipeline request through the host's data source and applies it, while Cancel restores the flip
 * and angle saved in onCreate; both then call host.showFragment(this). The straighten and preset
 * panels slide in and out, and opening one closes the other.
 */
package com.quavitix.lib.photos.editor.fragments;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quavitix.lib.photos.editor.R;
import com.quavitix.lib.photos.editor.controls.EditorHost;
import com.quavitix.lib.photos.editor.controls.FilterControls;
import com.quavitix.photos.imagefilters.CropFilter;
import com.quavitix.photos.imagefilters.CropFilter.CropParameter;
import com.quavitix.photos.imagefilters.transform.Flip;
import com.quavitix.photos.imageprocs.crop.CropRatio;
import com.quavitix.photos.imageprocs.b.PipelineRequest;

import java.util.Collections;

/**
 * 裁剪Fragment
 */
public class CropFragment extends Fragment
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Editor activity, set in onCreate only when the activity implements EditorHost; the handlers
     * that reach the controls check it for null and do nothing without it.
     */
    private EditorHost host;

    private ImageButton cancelButton;
    private ImageButton okButton;
    private ImageButton straightButton;
    private ImageButton mirrorVerticalButton;
    private ImageButton mirrorHorizontalButton;
    private ImageButton presetButton;

    private AppCompatSeekBar seekBar;

    private View presetView;
    private RadioGroup presetRadioGroup;

    private LinearLayout straightTopLayout;

    private ImageButton resetButton;
    private TextView seekValueText;

    /**
     * Pixel height read in onAttach from editor_heightActionBar; animatePanel uses it as the
     * distance the panels travel, and it stays 0 until onAttach runs.
     */
    int actionBarHeight = 0;

    /**
     * The crop settings this panel edits. onCreate always leaves it non-null, which the mirror and
     * seek handlers rely on because they do not check it.
     */
    private CropParameter parameters;

    /**
     * Flip and angle restored on cancel. onCreate takes them from the parameter the panel opens
     * with.
     */
    private Flip originalMode;
    private float originalValue = 0;

    /**
     * 收起preset布局
     */
    private void collapsePresetPanel() {
        // Acts only when the panel is open, so closing a panel that is already closed starts no
        // animation.
        if (presetButton.isSelected()) {
            presetButton.setSelected(false);
            animatePanel(presetView, false);
        }
    }

    /**
     * 收起straight布局
     */
    private void collapseStraightPanel() {
        if (straightButton.isSelected()) {
            straightButton.setSelected(false);
            animatePanel(straightTopLayout, false);
        }
    }

    /**
     * 布局显示动画
     *
     * @param v       view
     * @param checked 是否展开
     */
    private void animatePanel(View v, boolean checked) {
        // Expanding animates from actionBarHeight down to 0 and collapsing from 0 up to
        // actionBarHeight; with a height of 48 px, opening runs 48 → 0 over the 400 ms set below.
        // The listener is given the view and the direction.
        ValueAnimator animator =
                ValueAnimator.ofFloat(checked ? (actionBarHeight * 1.0f) : 0, !checked ? (actionBarHeight * 1.0f) : 0);
        animator.setDuration(400);
        animator.addUpdateListener(new ToggleAnimationListener(this, v, checked));
        animator.start();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        actionBarHeight = context.getResources().getDimensionPixelSize(R.dimen.editor_heightActionBar);
    }

    /**
     * 切换裁剪比例
     *
     * @param radioGroup radio group
     * @param checkId    check id
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        // Maps the checked radio id to a ratio. An id that matches none, such as -1 after the
        // group is cleared, leaves ratio null, and null is what reaches applyCrop.
        CropRatio ratio = null;
        if (R.id.editor_cropRadioFree == checkId) {
            ratio = CropRatio.Free;
        } else if (R.id.editor_cropRadio11 == checkId) {
            ratio = CropRatio.Ratio11;
        } else if (R.id.editor_cropRadio12 == checkId) {
            ratio = CropRatio.Ratio12;
        } else if (R.id.editor_cropRadio21 == checkId) {
            ratio = CropRatio.Ratio21;
        } else if (R.id.editor_cropRadio23 == checkId) {
            ratio = CropRatio.Ratio23;
        } else if (R.id.editor_cropRadio32 == checkId) {
            ratio = CropRatio.Ratio32;
        } else if (R.id.editor_cropRadio34 == checkId) {
            ratio = CropRatio.Ratio34;
        } else if (R.id.editor_cropRadio43 == checkId) {
            ratio = CropRatio.Ratio43;
        } else if (R.id.editor_cropRadio169 == checkId) {
            ratio = CropRatio.Ratio169;
        } else if (R.id.editor_cropRadio916 == checkId) {
            ratio = CropRatio.Ratio916;
        }

        if (host != null) {
            FilterControls controls = host.getFilterControls();
            if (controls != null) {
                controls.applyCrop(ratio);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Cancel puts back the flip and angle captured in onCreate, resets the controls and
        // re-applies the restored parameter, then falls through to host.showFragment below. It
        // returns early only when host or parameters is null.
        if (id == R.id.editor_cropCancel) {
            if (host == null) {
                return;
            }
            if (parameters == null) {
                return;
            }
            parameters.setFlip(originalMode);
            parameters.setAngle(originalValue);
            FilterControls controls = host.getFilterControls();
            if (controls != null) {
                controls.reset();
                controls.applyParameter(parameters);
            }
        } else if (id == R.id.editor_cropOk) {
            if (host == null) {
                return;
            }
            FilterControls controls = host.getFilterControls();
            if (controls != null) {
                // OK previews the final parameter and asks the data source for filter items from a
                // single pair of CropFilter and a new CropParameter built from parameters. It
                // takes element 0 as a PipelineRequest and applies it as an operation.
                // showFragment below still runs when the controls are null.
                controls.previewParameter(parameters);
                PipelineRequest result = (PipelineRequest) host.getDataSource()
                        .createFilterItems(Collections.singletonList(new Pair<>(CropFilter.class,
                                new CropFilter.CropParameter(parameters))), false).get(0);
                controls.applyOperation(result);
            }
        } else if (id == R.id.editor_cropStraight) {
            // Opening the straighten panel first closes the preset panel, so at most one of the
            // two is open. This branch returns before showFragment.
            collapsePresetPanel();
            if (straightButton.isSelected()) {
                straightButton.setSelected(false);
                animatePanel(straightTopLayout, false);
            } else {
                straightButton.setSelected(true);
                animatePanel(straightTopLayout, true);
            }

            return;
        } else if (id == R.id.editor_cropMirrorV) {
            if (host == null) {
                return;
            }
            FilterControls controls = host.getFilterControls();
            if (controls == null) {
                return;
            }

            // Toggles the horizontal part of the flip: VERTICAL→BOTH, HORIZONTAL→NONE,
            // BOTH→VERTICAL, and NONE or any other value→HORIZONTAL. Two taps therefore return to
            // the starting flip.
            if (parameters.getFlip() == Flip.VERTICAL) { // 在垂直翻转基础上水平翻转
                parameters.setFlip(Flip.BOTH);
            } else if (parameters.getFlip() == Flip.HORIZONTAL) { // 在水平翻转基础上水平翻转
                parameters.setFlip(Flip.NONE);
            } else if (parameters.getFlip() == Flip.BOTH) { // 在全翻转基础上水平翻转
                parameters.setFlip(Flip.VERTICAL);
            } else {
                parameters.setFlip(Flip.HORIZONTAL);
            }

            controls.applyParameter(parameters);
            return;
        } else if (id == R.id.editor_cropMirrorH) {
            if (host == null) {
                return;
            }
            FilterControls controls = host.getFilterControls();
            if (controls == null) {
                return;
            }

            // Toggles the vertical part of the flip: HORIZONTAL→BOTH, VERTICAL→NONE,
            // BOTH→HORIZONTAL, and anything else→VERTICAL.
            if (parameters.getFlip() == Flip.HORIZONTAL) { // 在水平翻转基础上垂直翻转
                parameters.setFlip(Flip.BOTH);
            } else if (parameters.getFlip() == Flip.VERTICAL) { // 在垂直翻转基础上垂直翻转
                parameters.setFlip(Flip.NONE);
            } else if (parameters.getFlip() == Flip.BOTH) { // 在全翻转基础上垂直翻转
                parameters.setFlip(Flip.HORIZONTAL);
            } else {
                parameters.setFlip(Flip.VERTICAL);
            }
            controls.applyParameter(parameters);
            return;
        } else if (id == R.id.editor_cropPreset) {
            // Same mutual exclusion as the straighten button, with the roles swapped.
            collapseStraightPanel();
            if (presetButton.isSelected()) {
                presetButton.setSelected(false);
                animatePanel(presetView, false);
            } else {
                presetButton.setSelected(true);
                animatePanel(presetView, true);
            }
            return;
        } else if (id == R.id.editor_cropReset) {
            if (parameters == null) {
                return;
            }
            if (host == null) {
                return;
            }
            // The parameter is cleared and Reset disabled even when the controls are null; the
            // angle, label and bar are zeroed only when controls exist. Progress 45 is the bar
            // position for angle 0, and because setProgress reports fromUser false,
            // onProgressChanged does not apply it a second time.
            parameters.reset();
            resetButton.setEnabled(false);
            FilterControls controls = host.getFilterControls();
            if (controls != null) {
                parameters.setAngle(0);
                controls.applyParameter(parameters);
                seekValueText.setText(String.valueOf(0));
                seekBar.setProgress(45);
            }
            return;
        } else {
            return;
        }

        // Reached only from the Cancel and OK branches, because every other branch returns first.
        host.showFragment(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Host and parameter are resolved here, before any view exists, so the values saved for
        // Cancel are the ones the panel opened with.
        FragmentActivity parentActivity = getActivity();
        if (parentActivity instanceof EditorHost) {
            host = (EditorHost) parentActivity;
        }
        if (host != null) {
            FilterControls controls = host.getFilterControls();
            if (controls != null) {
                parameters = controls.getCurrentParameter();
            }
        }
        // Without a host or controls, a default parameter keeps the later handlers from
        // dereferencing null.
        if (parameters == null) {
            parameters = new CropParameter();
        }
        originalMode = parameters.getFlip();
        originalValue = parameters.getAngle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_crop, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the confirm call in onViewCreated: the controls are cancelled whenever the
        // view is destroyed, whatever led there, including after OK or Cancel.
        if (host != null) {
            FilterControls controls = host.getFilterControls();
            if (controls != null) {
                controls.cancel();
            }
        }
    }

    /**
     * Maps bar progress to angle by subtracting 45 (progress 60 → 15°, progress 0 → -45°), applies
     * it for preview, enables Reset only for a nonzero angle and shows the value. Programmatic
     * setProgress calls arrive with fromUser false and are ignored.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // 用户滑动
        if (fromUser) {
            if (host != null) {
                FilterControls controls = host.getFilterControls();
                if (controls != null) {
                    // 转化为-45°～45°
                    int value = progress - 45;

                    parameters.setAngle(value);
                    controls.applyParameter(parameters);
                    resetButton.setEnabled(value != 0);
                    seekValueText.setText(String.valueOf(value));
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (seekValueText != null && parameters != null) {
            // Shows the current angle. The label and the bar show it truncated
            // to an int, so 12.7 is shown as 12.
            float angle = parameters.getAngle();
            seekValueText.setText(String.valueOf((int) angle));
            // Adding 45 inverts the mapping in onProgressChanged, so an angle of -30 puts the bar
            // at 15.
            seekBar.setProgress((int) angle + 45);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (host != null) {
            // Loading stays on from touch-down to touch-up.
            host.setLoading(true);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (host != null) {
            host.setLoading(false);
        }
    }

    /**
     * Every control shares this fragment as its listener, and onClick and onCheckedChanged tell
     * them apart by view id.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cancelButton = (ImageButton) view.findViewById(R.id.editor_cropCancel);
        okButton = (ImageButton) view.findViewById(R.id.editor_cropOk);
        straightButton = (ImageButton) view.findViewById(R.id.editor_cropStraight);
        mirrorVerticalButton = (ImageButton) view.findViewById(R.id.editor_cropMirrorV);
        mirrorHorizontalButton = (ImageButton) view.findViewById(R.id.editor_cropMirrorH);
        presetButton = (ImageButton) view.findViewById(R.id.editor_cropPreset);
        seekBar = (AppCompatSeekBar) view.findViewById(R.id.editor_cropSeekBar);
        // 裁剪预置面板
        presetView = view.findViewById(R.id.editor_cropPresetView);
        // radio
        presetRadioGroup = (RadioGroup) view.findViewById(R.id.editor_cropPresetRadioGroup);
        presetRadioGroup.setOnCheckedChangeListener(this);
        // the panel opens with no preset: a restored check would lay its frame on the picture
        presetRadioGroup.setSaveFromParentEnabled(false);
        // 角度调整布局
        straightTopLayout = (LinearLayout) view.findViewById(R.id.editor_cropTop);
        // 重置按钮
        resetButton = (ImageButton) view.findViewById(R.id.editor_cropReset);
        seekValueText = (TextView) view.findViewById(R.id.editor_cropSeekValue);

        // cancel
        cancelButton.setOnClickListener(this);
        // ok
        okButton.setOnClickListener(this);
        // 角度调整
        straightButton.setOnClickListener(this);
        // 垂直翻转
        mirrorVerticalButton.setOnClickListener(this);
        // 水平翻转
        mirrorHorizontalButton.setOnClickListener(this);
        // 预设裁剪页面
        presetButton.setOnClickListener(this);
        // 角度调整条
        seekBar.setOnSeekBarChangeListener(this);
        // 重置
        resetButton.setOnClickListener(this);

        // Starts Reset in the same state that onProgressChanged keeps: enabled only for a nonzero
        // angle.
        resetButton.setEnabled(parameters != null && parameters.getAngle() != 0);

        if (host != null) {
            FilterControls controls = host.getFilterControls();
            if (controls != null) {
                // confirm runs once the view is bound, and onDestroyView issues the matching
                // cancel.
                controls.confirm();
            }
        }

        // Shows the baseline angle, which is 0 unless onCreate has set it.
        seekValueText.setText(String.valueOf((int) originalValue));
    }
}
