/*
 * Lets the user tune image filters. A horizontal menu lists the filters from FilterRegistry.
 * Picking one calls onFilterSelected, which switches to the seek controls. Seek bar changes go
 * through applyFilterValue, which keeps appliedFilters, pairs of filter class and parameter whose
 * values differ from their defaults, and sends either filter requests or the plain images to the
 * EditorHost. Cancel and OK first return from the seek controls to the menu and only leave the
 * tool on a second tap. onDestroyView restores the plain images if neither button ended the tool.
 */
package com.quavitix.lib.photos.editor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import com.quavitix.lib.photos.editor.R;
import com.quavitix.lib.photos.editor.controls.EditorDataSource;
import com.quavitix.lib.photos.editor.controls.EditorHost;
import com.quavitix.photos.imagefilters.FilterRegistry;
import com.quavitix.photos.imagefilters.ImageFilter;
import com.quavitix.photos.imagefilters.parameters.FilterParameter;
import com.quavitix.photos.imagefilters.parameters.RangeParameter;
import com.quavitix.photos.imageprocs.ProcessRequest;
import com.quavitix.photos.imageprocs.editing.EditImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通调节界面
 */
public class TuneFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, FilterAdapter.FilterSelectListener {
    private ConstraintLayout container;
    private RecyclerView menuRecycler;

    private TextView title;
    private TextView seekValue;
    private ImageButton resetButton;
    private SeekBar seekBar;
    private ImageButton cancelButton;
    private ImageButton okButton;

    private EditorHost editorHost;
    /**
     * Set when cancel or OK leaves the tool; onDestroyView checks it before restoring the
     * unfiltered images.
     */
    private boolean finished = false;
    //使用约束布局的动画Helper
    private ConstraintSet constraintSet = new ConstraintSet();

    /**
     * Non-null while the seek controls are shown; cancel and OK use it to choose between going
     * back to the menu and leaving.
     */
    private ImageFilter.FilterInfo currentFilter;
    /**
     * 已应用的滤镜参数
     */
    private List<Pair<Class<? extends ImageFilter>, ? extends FilterParameter>> appliedFilters = new ArrayList<>();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof EditorHost) {
            this.editorHost = (EditorHost) activity;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_tunes, container, false);
    }
    private void showTuneMenu() {
        //显示滤镜列表，隐藏调节设置界面
        constraintSet.setVisibility(R.id.editor_tuneMenuRecyclerView, ConstraintSet.VISIBLE);
        constraintSet.setVisibility(R.id.editor_tuneGroupSeek, ConstraintSet.GONE);
        // Starting the delayed transition before applyTo animates the visibility swap.
        TransitionManager.beginDelayedTransition(container);
        constraintSet.applyTo(container);
        title.setText(R.string.editor_tune);
    }

    private void showSeekControls() {
        //隐藏滤镜列表，显示调节设置界面
        constraintSet.setVisibility(R.id.editor_tuneMenuRecyclerView, ConstraintSet.GONE);
        constraintSet.setVisibility(R.id.editor_tuneGroupSeek, ConstraintSet.VISIBLE);
        TransitionManager.beginDelayedTransition(container);
        constraintSet.applyTo(container);
    }

    /**
     * 重置滤镜效果
     */
    private void resetFilter() {
        if (currentFilter == null) return;
        FilterParameter parameter = currentFilter.getParameter();
        if (parameter instanceof RangeParameter) {
            RangeParameter rangeParameter = (RangeParameter) parameter;
            rangeParameter.getValue();
            rangeParameter.getMax();
            int min = rangeParameter.getMin();
            int defaultValue = rangeParameter.getDefaultValue();
            // The seek bar counts from 0, so the default is shifted by min. Example: min -100 and
            // default 0 give progress 100.
            int progress = defaultValue - min;
            seekBar.setProgress(progress);
            // Because setProgress here is not from the user, onProgressChanged ignores it, so the
            // value is applied directly.
            applyFilterValue(progress);
        }
    }

    /**
     * 更新滤镜效果
     *
     * @param progress 拖动条进度
     */
    private void applyFilterValue(int progress) {
        if (currentFilter == null) return;
        Class<? extends ImageFilter> clazz = currentFilter.getFilterClass();
        boolean newParameter = true;
        int parameterIndex = -1;
        FilterParameter parameter = null;
        // Finds the stored pair for this filter class; parameterIndex keeps its slot for a later
        // removal.
        for (int i = 0; i < appliedFilters.size(); i++) {
            Pair<Class<? extends ImageFilter>, ? extends FilterParameter> item = appliedFilters.get(i);
            if (item.first == clazz) {
                parameterIndex = i;
                parameter = (FilterParameter) item.second;
                break;
            }
        }
        // On first use of a filter, its FilterInfo parameter is taken, and it is added to the list
        // only if it leaves its default.
        if (parameter == null) {
            parameter = currentFilter.getParameter();
            newParameter = true;
        } else {
            newParameter = false;
        }
        if (parameter instanceof RangeParameter) {
            RangeParameter range = (RangeParameter) parameter;
            int min = range.getMin();
            // Converts the progress back to a value: min -100 and progress 150 give 50.
            int value = min + progress;
            //重置按钮状态更新
            boolean enableReset = range.getDefaultValue() != value;
            if (resetButton.isEnabled() != enableReset) {
                resetButton.setEnabled(enableReset);
            }
            //数值显示更新
            seekValue.setText(String.valueOf(value));
            range.setValue(value);
            //更新到应用效果列表中
            if (editorHost != null) {
                EditorDataSource dataSource = editorHost.getDataSource();
                // Example with default 0: dragging to 10 adds the pair; dragging back to 0 removes
                // it; a new filter left at 0 is never added.
                if (newParameter && enableReset) {
                    Pair<Class<? extends ImageFilter>, ? extends FilterParameter> appliedFilter = new Pair<>(clazz, parameter);
                    appliedFilters.add(appliedFilter);
                } else if (!enableReset && parameterIndex != -1) {
                    appliedFilters.remove(parameterIndex);
                }
                // With any filter still applied, requests are built from the whole list; with none
                // left, the host gets the data source's images unfiltered.
                if (appliedFilters.size() > 0) {
                    List<ProcessRequest> filterAndImages = dataSource.createFilterItems(appliedFilters, false);
                    editorHost.setFilters(filterAndImages);
                } else {
                    List<EditImage> images = dataSource.getImageItems();
                    editorHost.setSelectedImages(images);
                }
            }
        }
    }

    /**
     * Opens the seek controls for the chosen filter, starting from its stored value if it was
     * already adjusted.
     */
    @Override
    public void onFilterSelected(final ImageFilter.FilterInfo info) {
        Class<? extends ImageFilter> clazz = info.getFilterClass();
        FilterParameter parameter = null;
        //查找这种滤镜的已用参数
        for (Pair<Class<? extends ImageFilter>, ? extends FilterParameter> item : appliedFilters) {
            if (item.first == clazz) {
                parameter = (FilterParameter) item.second;
            }
        }
        //使用默认参数
        if (parameter == null) {
            parameter = info.getParameter();
        }
        // Only range parameters get seek controls; other parameter types just become currentFilter
        // without a view change.
        if (parameter instanceof RangeParameter) {
            RangeParameter range = (RangeParameter) parameter;
            int value = range.getValue();
            int max = range.getMax();
            int min = range.getMin();
            int defaultValue = range.getDefaultValue();
            // Example: min -100, max 100 and value 0 give a range of 0..200 at progress 100. This
            // setProgress call is not from the user, so nothing is applied.
            seekBar.setMax(max - min);
            seekBar.setProgress(value - min);
            title.setText(info.getTitle());
            seekValue.setText(String.valueOf(range.getValue()));
            boolean enableReset = defaultValue != value;
            if (resetButton.isEnabled() != enableReset) {
                resetButton.setEnabled(enableReset);
            }
            showSeekControls();
        }
        currentFilter = info;
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        // Cancel first leaves the seek view and keeps appliedFilters; a second tap restores the
        // images and leaves.
        if (id == R.id.editor_tuneMenuCancel) {//取消
            if (currentFilter != null) {//有当前可用滤镜，切换到滤镜列表
                currentFilter = null;
                showTuneMenu();
                return;
            } else {//没有，重置滤镜参数
                finished = true;
                if (editorHost == null) return;
                EditorDataSource dataSource = editorHost.getDataSource();
                if (dataSource != null) {
                    List<EditImage> images = dataSource.getImageItems();
                    editorHost.setSelectedImages(images);
                }
            }
        } else if (id == R.id.editor_tuneMenuOk) {//确定
            // OK also first goes back to the menu; a second tap passes the data source's images to
            // setImages and leaves.
            if (currentFilter != null) {//已有应用滤镜，切换到滤镜列表
                currentFilter = null;
                showTuneMenu();
                return;
            } else {//通知滤镜参数
                finished = true;
                if (editorHost == null) return;
                EditorDataSource dataSource = editorHost.getDataSource();
                if (dataSource != null) {
                    List<EditImage> images = dataSource.getImageItems();
                    editorHost.setImages(images);
                }
            }
        } else {
            // Reset acts only while a filter is open; every other id returns before showFragment.
            if (id == R.id.editor_tuneReset && currentFilter != null) {
                //重置参数
                resetFilter();
            }
            return;
        }
        // Reached only from the leaving branches, after editorHost has been checked for null.
        editorHost.showFragment(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //主界面
        container = view.findViewById(R.id.editor_tuneContainer);
        //滤镜列表
        menuRecycler = view.findViewById(R.id.editor_tuneMenuRecyclerView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        menuRecycler.setLayoutManager(layoutManager);
        //创建列表项目
        List<ImageFilter.FilterInfo> filters = FilterRegistry.getFilters();
        FilterAdapter adapter = new FilterAdapter(getContext(), filters);
        adapter.setListener(this);
        menuRecycler.setAdapter(adapter);

        title = view.findViewById(R.id.editor_tuneTitle);
        //当前滤镜数值
        seekValue = view.findViewById(R.id.editor_tuneSeekValue);
        //重置按钮
        resetButton = view.findViewById(R.id.editor_tuneReset);
        //滤镜参数调整
        seekBar = view.findViewById(R.id.editor_tuneSeekBar);
        seekBar.setOnSeekBarChangeListener(this);
        //重置和取消
        resetButton.setOnClickListener(this);
        cancelButton = view.findViewById(R.id.editor_tuneMenuCancel);
        cancelButton.setOnClickListener(this);
        okButton = view.findViewById(R.id.editor_tuneMenuOk);
        okButton.setOnClickListener(this);
        //使用约束布局的动画Helper
        constraintSet.clone(container);
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // Only user drags count; seek bar updates made by code are ignored.
        if (fromUser) {
            // In Single mode every drag step is applied; in Collage mode the value is applied
            // once, in onStopTrackingTouch.
            if (editorHost != null && editorHost.getEditMode() == EditorHost.EditMode.Single) {
                applyFilterValue(progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        if (editorHost != null && editorHost.getEditMode() == EditorHost.EditMode.Collage) {
            applyFilterValue(seekBar.getProgress());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving without cancel or OK restores the images the same way cancel does.
        if (!finished && editorHost != null) {
            EditorDataSource dataSource = editorHost.getDataSource();
            if (dataSource != null) {
                List<EditImage> images = dataSource.getImageItems();
                editorHost.setSelectedImages(images);
            }
        }
    }
}
