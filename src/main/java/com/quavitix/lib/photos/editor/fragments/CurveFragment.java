/*
 * Drives the curve panel: a radio group chooses which of four curve channels the host's
 * ToggleGroupControls works on. The radio id of the last choice is kept and written back to the
 * controls when the panel closes. onCreate reads the controls' checked id, and onViewCreated
 * checks that radio, which through the listener also selects the matching toggle item. Cancel
 * hands the data source's images to setSelectedImages and OK hands them to setImages; both then
 * call showFragment(this). The toggle controls are enabled only while the fragment is resumed.
 */
package com.quavitix.lib.photos.editor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quavitix.lib.photos.editor.R;
import com.quavitix.lib.photos.editor.controls.EditorDataSource;
import com.quavitix.lib.photos.editor.controls.EditorHost;
import com.quavitix.lib.photos.editor.controls.ToggleGroupControls;
import com.quavitix.photos.imageprocs.editing.EditImage;

import java.util.List;

/**
 * 曲线Fragment
 */
public class CurveFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private EditorHost host;

    private RadioGroup curveSelector;
    private ImageButton cancelButton;
    private ImageButton okButton;

    /**
     * Radio id of the chosen channel. It stays -1 until onCreate or a radio selection sets it, and
     * -1 makes onViewCreated skip the initial check.
     */
    private int checkedId = -1;

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        // Radio ids map to toggle item indexes: RGB 0, R 1, G 2, B 3. checkedId is updated only
        // after the item is checked, so without a host or controls the previous id is kept.
        if (checkId == R.id.editor_curveRGB) {
            if (host == null) {
                return;
            }
            ToggleGroupControls controls = host.getToggleControls();
            if (controls == null) {
                return;
            }
            controls.checkItem(0);
            checkedId = R.id.editor_curveRGB;
        } else if (checkId == R.id.editor_curveR) {
            if (host == null) {
                return;
            }
            ToggleGroupControls controls = host.getToggleControls();
            if (controls == null) {
                return;
            }
            controls.checkItem(1);
            checkedId = R.id.editor_curveR;
        } else if (checkId == R.id.editor_curveG) {
            if (host == null) {
                return;
            }
            ToggleGroupControls controls = host.getToggleControls();
            if (controls == null) {
                return;
            }
            controls.checkItem(2);
            checkedId = R.id.editor_curveG;
        } else if (checkId == R.id.editor_curveB) {
            if (host == null) {
                return;
            }
            ToggleGroupControls controls = host.getToggleControls();
            if (controls == null) {
                return;
            }
            controls.checkItem(3);
            checkedId = R.id.editor_curveB;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel and OK differ only in which host call receives the data source's images:
        // setSelectedImages here, setImages for OK. showFragment runs even without a data source,
        // and the controls then get checkedId back.
        if (id == R.id.editor_curveCancel) {
            if (host == null) {
                return;
            }
            EditorDataSource dataSource = host.getDataSource();
            if (dataSource != null) {
                List<EditImage> images = dataSource.getImageItems();
                host.setSelectedImages(images);
            }
            host.showFragment(this);

            ToggleGroupControls controls = host.getToggleControls();
            if (controls == null) {
                return;
            }

            controls.setCheckedId(checkedId);
        } else if (id == R.id.editor_curveOk) {
            if (host == null) {
                return;
            }
            EditorDataSource dataSource = host.getDataSource();
            if (dataSource != null) {
                List<EditImage> images = dataSource.getImageItems();
                host.setImages(images);
            }

            host.showFragment(this);

            ToggleGroupControls controls = host.getToggleControls();
            if (controls == null) {
                return;
            }

            controls.setCheckedId(checkedId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity activity = getActivity();
        if (activity instanceof EditorHost) {
            host = (EditorHost) activity;

            // Reads the id before the view exists so onViewCreated can re-check the same radio.
            ToggleGroupControls controls = host.getToggleControls();
            if (controls != null) {
                checkedId = controls.getCheckedId();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_curve, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The toggle controls are disabled while the panel is paused and enabled again in
        // onResume.
        if (host != null) {
            ToggleGroupControls controls = host.getToggleControls();
            if (controls != null) {
                controls.setEnabledState(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (host != null) {
            ToggleGroupControls controls = host.getToggleControls();
            if (controls != null) {
                controls.setEnabledState(true);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        cancelButton = (ImageButton) view.findViewById(R.id.editor_curveCancel);
        okButton = (ImageButton) view.findViewById(R.id.editor_curveOk);
        curveSelector = (RadioGroup) view.findViewById(R.id.editor_curveSelector);
        curveSelector.setOnCheckedChangeListener(this);
        // check is called after the listener is attached. When the id differs from the group's
        // current check, RadioGroup calls onCheckedChanged, which also selects the matching toggle
        // item.
        if (checkedId != -1) {
            curveSelector.check(checkedId);
        }

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }
}
