/*
 * Builds a fixed list of six single-image operations from parallel arrays of label and icon
 * resources. Taps are forwarded to the host's LayerCallbacks by list position. onCreate finds the
 * host and fills the list, and onViewCreated binds it to a horizontal RecyclerView through
 * OperateAdapter, with this fragment as the click listener.
 */
package com.quavitix.lib.photos.editor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavitix.lib.photos.editor.R;
import com.quavitix.lib.photos.editor.adapter.OperateAdapter;
import com.quavitix.lib.photos.editor.controls.EditorHost;
import com.quavitix.lib.photos.editor.controls.LayerCallbacks;
import com.quavitix.photos.imageprocs.OperateData;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal strip of single-image operations. The position of a tap picks the LayerCallbacks
 * method.
 */
public class OperatingFragment extends Fragment implements OperateAdapter.OnOperateClickListener {
  private List<OperateData> items = new ArrayList<>();
  private OperateAdapter adapter;
  private RecyclerView recyclerView;
  private EditorHost editor;

  /**
   * Must keep the same length and order as iconIds and the index constants below. buildItems pairs
   * them by index, and onOperateClick maps positions through those constants.
   */
  private int[] labelIds = new int[]{
          R.string.editor_operate_replace, R.string.editor_operate_swap, R.string.editor_operate_flip_horizontal, R.string.editor_operate_flip_vertical,  R.string.editor_operate_rorate_smooth,
          R.string.editor_operate_rorate_inverse};

  private int[] iconIds = new int[]{
          R.mipmap.ic_single_replace, R.mipmap.ic_single_swap, R.mipmap.ic_single_flip, R.mipmap.ic_single_up, R.mipmap.ic_single_rotate_2,
          R.mipmap.ic_single_rotate};

  private final int replaceIndex = 0;

  private final int swapIndex = 1;

  private final int flipHorizontalIndex = 2;

  private final int flipVerticalIndex = 3;

  private final int rotateSmoothIndex = 4;

  private final int rotateInverseIndex = 5;

  /**
   * Appends one OperateData per label, taking the label and the icon at the same index. Only the
   * first entry, replace, starts selected.
   */
  private void buildItems() {
    for (int i = 0; i < labelIds.length; i++) {
      OperateData data = new OperateData();
      data.setName(labelIds[i]);
      data.setIcon(iconIds[i]);
      if (i == 0) {
        data.setSelected(true);
      } else {
        data.setSelected(false);
      }

      items.add(data);
    }
  }

  /**
   * Taps at positions outside 0 to 5, or taps made with no host or no callbacks, are ignored.
   */
  @Override
  public void onOperateClick(View view, int position) {
    if (editor != null) {
      LayerCallbacks callbacks = editor.getCallbacks();
      if (callbacks != null) {
        if (position == replaceIndex) {
          callbacks.replace();
        } else if (position == swapIndex) {
          callbacks.swap();
        } else if (position == flipHorizontalIndex) {
          callbacks.flipHorizontal();
        } else if (position == flipVerticalIndex) {
          callbacks.flipVertical();
        } else if (position == rotateSmoothIndex) {
          callbacks.rotateSmooth();
        } else if (position == rotateInverseIndex) {
          callbacks.rotateInverse();
        }
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    FragmentActivity activity = getActivity();
    if (activity instanceof EditorHost) {
      editor = (EditorHost) activity;
    }
    // Runs once per onCreate, before onViewCreated hands the list to the adapter.
    buildItems();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.editor_fragment_operating, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    recyclerView = view.findViewById(R.id.editor_operate_listView);

    adapter = new OperateAdapter(getActivity(), items);
    LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    recyclerView.setLayoutManager(llm);
    recyclerView.setAdapter(adapter);
    // The listener is set after the adapter is attached. A tap only reaches onOperateClick once
    // this line has run.
    adapter.setListener(this);
  }
}
