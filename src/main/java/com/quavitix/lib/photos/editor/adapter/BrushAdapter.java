/*
 * Shows brush styles as a row of equal-width icons and tracks one selected position per mode. The
 * mode picks which icon set each row draws and which remembered selection is highlighted. Clicking
 * a new row updates the selection for the current mode, rebinds the old and new rows, and reports
 * the position to the listener. setMode swaps in that mode's stored selection and rebinds every
 * row.
 */
package com.quavitix.lib.photos.editor.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavitix.lib.photos.editor.R;
import com.quavitix.lib.photos.editor.fragments.BrushFragment.BrushStyle;

import java.util.List;

public class BrushAdapter extends RecyclerView.Adapter<BrushAdapter.BrushViewHolder> {
  private List<BrushStyle> items;
  /**
   * One fifth of the screen width in pixels, applied to each icon in bind; for example a 1080 px
   * wide screen gives 216 px per icon.
   */
  private int itemWidth;

  private OnBrushSelectedListener listener;
  private LayoutInflater inflater;
  private int selectedPosition = 0;
  private int previousSelected;
  private int mode;
  // each mode remembers its own selection
  private int selectedNormalPosition = 0;
  /**
   * The non-zero mode starts with index 2 (the third style) highlighted, while mode 0 starts with
   * index 0.
   */
  private int selectedOtherPosition = 2;

  public BrushAdapter(Context context, List<BrushStyle> styles) {
    inflater = LayoutInflater.from(context);
    WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics dm = new DisplayMetrics();
    manager.getDefaultDisplay().getMetrics(dm);
    itemWidth = dm.widthPixels / 5;
    mode = 0;
    items = styles;
  }

  @Override
  public void onBindViewHolder(BrushViewHolder holder, int position) {
    holder.bind();
  }

  public void setListener(OnBrushSelectedListener listener) {
    this.listener = listener;
  }

  public void setMode(int mode) {
    this.mode = mode;
    // Mode 0 restores the normal selection and any other value restores the other one. A full
    // refresh is needed because every row's icon and highlight can change.
    selectedPosition = this.mode == 0 ? selectedNormalPosition : selectedOtherPosition;
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return items != null ? items.size() : 0;
  }

  @Override
  public BrushViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.editor_adapter_brush_item, parent, false);
    return new BrushViewHolder(view);
  }

  public interface OnBrushSelectedListener {
    void onBrushSelected(int position);
  }

  public class BrushViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ImageView icon;

    public BrushViewHolder(View itemView) {
      super(itemView);
      icon = itemView.findViewById(R.id.editor_adapter_brush_img);
      itemView.setOnClickListener(this);
    }

    public void bind() {
      int pos = getAdapterPosition();
      if (pos != RecyclerView.NO_POSITION) {
        ViewGroup.LayoutParams lp = icon.getLayoutParams();
        lp.width = itemWidth;
        icon.setLayoutParams(lp);
        BrushStyle style = items.get(pos);
        // Mode 0 draws the style's regular icon; any other mode draws its size icon.
        icon.setImageResource(mode == 0 ? style.getIcon() : style.getSizeIcon());
        icon.setSelected(pos == selectedPosition);
      }
    }

    @Override
    public void onClick(View v) {
      int pos = getAdapterPosition();
      if (pos != RecyclerView.NO_POSITION) {
        previousSelected = selectedPosition;
        // Clicking the row that is already selected does nothing: no rebind and no listener call.
        if (selectedPosition != pos) {
          selectedPosition = pos;
          // The new position is saved under the current mode so a later setMode call can restore
          // it.
          if (mode == 0) {
            selectedNormalPosition = selectedPosition;
          } else {
            selectedOtherPosition = selectedPosition;
          }
          notifyItemChanged(selectedPosition);
          // Both the newly selected row and the old one are rebound so only one row shows as
          // selected.
          if (previousSelected >= 0) {
            notifyItemChanged(previousSelected);
          }
          if (listener != null) {
            listener.onBrushSelected(pos);
          }
        }
      }
    }
  }
}
