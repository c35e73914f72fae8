/*
 * Shows a fixed set of aspect ratios as a horizontal list, each tile one fifth of the screen wide.
 * A tap goes from the view holder to RatioAdapter.selectRatio. That method passes the ratio to the
 * host's image callbacks and moves the text highlight from the old row to the new one. The adapter
 * tracks the highlight with two positions, the chosen one and the last one drawn as chosen.
 */
package com.quavitix.lib.photos.editor.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavitix.lib.photos.editor.R;
import com.quavitix.lib.photos.editor.controls.EditorHost;
import com.quavitix.lib.photos.editor.controls.ImageCallbacks;
import com.quavitix.photos.imageprocs.AspectRatio;

public class RatioFragment extends Fragment {
  private RatioAdapter adapter;
  private RecyclerView recyclerView;
  private int itemWidth;

  private EditorHost editor;
  private ImageCallbacks imageCallbacks;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics displayMetrics = new DisplayMetrics();
    wm.getDefaultDisplay().getMetrics(displayMetrics);
    // For example 1080 / 5 = 216 px per tile.
    itemWidth = displayMetrics.widthPixels / 5;

    FragmentActivity activity = getActivity();
    if (activity instanceof EditorHost) {
      editor = (EditorHost) activity;
    }

    // Checked apart from EditorHost, so an activity that implements both receives each ratio
    // twice: once through getImageCallbacks and once here.
    if (activity instanceof ImageCallbacks) {
      imageCallbacks = (ImageCallbacks) activity;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.editor_fragment_ratio, container, false);
  }

  /**
   * The order here is the order shown in the list, and the adapter indexes it by position.
   */
  private final AspectRatio[] ratios = {
          AspectRatio.OneToOne, AspectRatio.TwoToThree,
          AspectRatio.ThreeToTwo, AspectRatio.ThreeToFour, AspectRatio.FourToThree, AspectRatio.FourToFive,
          AspectRatio.FiveToFour, AspectRatio.NineToSixteen,
          AspectRatio.SixteenToNine
  };

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    recyclerView = view.findViewById(R.id.editor_ratio_listView);
    LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    recyclerView.setLayoutManager(llm);

    adapter = new RatioAdapter(getContext(), ratios);
    recyclerView.setAdapter(adapter);
  }

  public class RatioAdapter extends RecyclerView.Adapter<RatioViewHolder> {
    private final LayoutInflater inflater;

    private int selectedPosition = -1;

    /**
     * Updated while binding: it records the row last drawn as selected, so the next selectRatio
     * can repaint that row in the normal color.
     */
    private int previousPosition = -1;

    private AspectRatio[] ratios;

    public RatioAdapter(Context context, AspectRatio[] ratios) {
      inflater = LayoutInflater.from(context);
      this.ratios = ratios;
    }

    @Override
    public void onBindViewHolder(RatioViewHolder holder, int position) {
      AspectRatio ratio = ratios[position];
      holder.iconView.setImageResource(ratio.iconRes);
      holder.titleView.setText(ratio.titleRes);

      if (selectedPosition == position) {
        previousPosition = selectedPosition;
        holder.titleView.setTextColor(getResources().getColor(R.color.editor_colorDefaultText));
      } else
        holder.titleView.setTextColor(getResources().getColor(R.color.editor_colorCategoryText));
    }

    /**
     * The callbacks are told first, then the new row and the old row are redrawn. On the first
     * tap, previousPosition is still -1.
     */
    void selectRatio(int position) {
      AspectRatio ratio = ratios[position];

      if (editor != null) {
        ImageCallbacks callbacks = editor.getImageCallbacks();
        if (callbacks != null) {
          callbacks.onBackgroundSelected(ratio);
        }
      }
      if (imageCallbacks != null) {
        imageCallbacks.onBackgroundSelected(ratio);
      }

      selectedPosition = position;
      notifyItemChanged(selectedPosition);
      notifyItemChanged(previousPosition);
    }

    @Override
    public int getItemCount() {
      return ratios != null ? ratios.length : 0;
    }

    @Override
    public RatioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View root = inflater.inflate(R.layout.editor_ratio_list_item, parent, false);

      ViewGroup.LayoutParams params = root.getLayoutParams();
      // Overrides the layout's width so five tiles span the screen.
      params.width = itemWidth;
      return new RatioViewHolder(root);
    }

  }

  class RatioViewHolder extends RecyclerView.ViewHolder
          implements View.OnClickListener {
    private final ImageView iconView;
    private final TextView titleView;

    public RatioViewHolder(View itemView) {
      super(itemView);
      iconView = itemView.findViewById(R.id.editor_ratio_icon);
      titleView = itemView.findViewById(R.id.editor_ratio_title);

      itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      // Stale positions from rows being removed or re-laid out are dropped before they can index
      // the array.
      int adapterPosition = getAdapterPosition();
      if (adapterPosition == RecyclerView.NO_POSITION)
        return;

      if (adapter != null) {
        adapter.selectRatio(adapterPosition);
      }
    }
  }
}
