/*
 * Runs the white balance tool with four buttons. Cancel and OK both hand the data source's images
 * to the host (cancel through setSelectedImages, OK through setImages), dismiss through
 * showFragment, turn picking off and clear the busy flag. Auto applies ImageFilterWBalance in auto
 * mode through createFilterItems. The color picker button turns on picking in WhiteBalanceControls
 * with the shared whiteBalanceParams and marks the host busy. The auto and picker buttons hold
 * opposite selected states, and onResume re-enables picking from the picker's state, while onPause
 * always turns it off.
 */
package com.quavitix.lib.photos.editor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quavitix.lib.photos.editor.R;
import com.quavitix.lib.photos.editor.controls.EditorDataSource;
import com.quavitix.lib.photos.editor.controls.EditorHost;
import com.quavitix.lib.photos.editor.controls.WhiteBalanceControls;
import com.quavitix.photos.imagefilters.ImageFilter;
import com.quavitix.photos.imagefilters.ImageFilterWBalance;
import com.quavitix.photos.imagefilters.parameters.FilterParameter;
import com.quavitix.photos.imageprocs.ProcessRequest;
import com.quavitix.photos.imageprocs.editing.EditImage;

import java.util.Collections;
import java.util.List;

/**
 * 白平衡调整界面
 */
public class WhiteBalanceFragment extends Fragment implements View.OnClickListener {

    private ImageButton cancelButton;
    private ImageButton okButton;
    private ImageButton autoButton;
    private ImageButton colorPickerButton;

    private EditorHost editorHost;
    /**
     * 白平衡参数
     */
    private ImageFilterWBalance.WhiteBalanceParams whiteBalanceParams = new ImageFilterWBalance.WhiteBalanceParams();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof EditorHost) {
            this.editorHost = (EditorHost) activity;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_white_balance, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        cancelButton = view.findViewById(R.id.editor_wbCancel);
        cancelButton.setOnClickListener(this);
        okButton = view.findViewById(R.id.editor_wbOk);
        okButton.setOnClickListener(this);
        autoButton = view.findViewById(R.id.editor_wbAuto);
        autoButton.setOnClickListener(this);
        colorPickerButton = view.findViewById(R.id.editor_wbColorPicker);
        colorPickerButton.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.editor_wbCancel) {//取消
            // Without a host, cancel does nothing at all, not even dismissing the fragment.
            if (editorHost == null) return;
            EditorDataSource dataSource = editorHost.getDataSource();
            if (dataSource != null) {
                List<EditImage> images = dataSource.getImageItems();
                editorHost.setSelectedImages(images);
            }
            editorHost.showFragment(this);
            WhiteBalanceControls controls = editorHost.getWhiteBalanceControls();
            if (controls != null) {
                controls.setWhiteBalanceEnabled(false);
            }
            // Clears the busy flag that entering picker mode sets.
            editorHost.setBusy(false);
        } else if (id == R.id.editor_wbOk) {//确定
            if (editorHost == null) return;
            EditorDataSource dataSource = editorHost.getDataSource();
            if (dataSource != null) {
                List<EditImage> images = dataSource.getImageItems();
                editorHost.setImages(images);
            }
            editorHost.showFragment(this);
            WhiteBalanceControls controls = editorHost.getWhiteBalanceControls();
            if (controls != null) {
                controls.setWhiteBalanceEnabled(false);
            }
            editorHost.setBusy(false);
        } else if (id == R.id.editor_wbAuto) {
            // Auto runs only while it is not selected; repeated taps show the already-adjusted
            // toast until the picker is chosen.
            if (editorHost != null && !autoButton.isSelected()) {
                //自动调整
                whiteBalanceParams.setAutoMode();
                WhiteBalanceControls wbControl = editorHost.getWhiteBalanceControls();
                if (wbControl != null) {
                    wbControl.resetWhiteBalance();
                }
                EditorDataSource dataSource = editorHost.getDataSource();
                if (dataSource != null) {
                    // Wraps the single filter and its params in the list form that
                    // createFilterItems takes.
                    List<Pair<Class<? extends ImageFilter>, ? extends FilterParameter>> filterList = Collections.singletonList(new Pair<Class<? extends ImageFilter>, ImageFilterWBalance.WhiteBalanceParams>(ImageFilterWBalance.class, whiteBalanceParams));
                    List<ProcessRequest> items = dataSource.createFilterItems(filterList, false);
                    // One request goes to applyOperation, several go to setFilters, and an empty
                    // list applies nothing.
                    if (items.size() == 1) {
                        editorHost.applyOperation(items.get(0));
                    } else if (items.size() > 1) {
                        editorHost.setFilters(items);
                    }
                }
                editorHost.setBusy(false);
                autoButton.setSelected(true);
                colorPickerButton.setSelected(false);
                Toast.makeText(getContext(), R.string.raining_photo_editor_auto_adjust, Toast.LENGTH_SHORT).show();
            } else if (autoButton.isSelected()) {
                Toast.makeText(getContext(), R.string.raining_snapseed_auto_adjusted, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.editor_wbColorPicker) {
            if (editorHost != null && !colorPickerButton.isSelected()) {
                //进入取色模式
                WhiteBalanceControls wbControl = editorHost.getWhiteBalanceControls();
                if (wbControl != null) {
                    // Seeds the picker with the default pick color before passing the params and
                    // turning picking on.
                    wbControl.onTemperatureChanged(getResources().getColor(R.color.editor_color_default_wb_pick));
                    wbControl.setWhiteBalance(whiteBalanceParams);
                    wbControl.setWhiteBalanceEnabled(true);
                }
                // The busy flag stays set until cancel, OK or auto clears it.
                editorHost.setBusy(true);
            }
            // The selection moves to the picker even without a host, which onResume later reads.
            colorPickerButton.setSelected(true);
            autoButton.setSelected(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (editorHost != null) {
            WhiteBalanceControls wbControl = editorHost.getWhiteBalanceControls();
            // colorPickerButton is null until onViewCreated has run, so the check avoids reading
            // it too early.
            if (wbControl != null && colorPickerButton != null) {
                wbControl.setWhiteBalanceEnabled(colorPickerButton.isSelected());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (editorHost != null) {
            WhiteBalanceControls wbControl = editorHost.getWhiteBalanceControls();
            if (wbControl != null) {
                // Picking is turned off on every pause; onResume turns it back on only if the
                // picker button is still selected.
                wbControl.setWhiteBalanceEnabled(false);
            }
        }
    }
}
