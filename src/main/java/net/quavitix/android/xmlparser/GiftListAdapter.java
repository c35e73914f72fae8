/*
 * ArrayAdapter over GiftItem that inflates and fills its own rows. That is why super gets resource
 * id 0 and the default text binding is never used.
 */
package net.quavitix.android.xmlparser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import net.quavitix.promotionsdk.R;

/**
 * Rows of the gift screen: icon, name and description of a recommended app.
 */
class GiftListAdapter extends ArrayAdapter<GiftItem> {

    GiftListAdapter(Context context, List<GiftItem> items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Every field is set again below, so no value from the
        // item it showed before survives.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.promotion_gift_item, parent, false);
        GiftItem item = getItem(position);
        ((TextView) row.findViewById(R.id.promotion_gift_name)).setText(item.name);
        ((TextView) row.findViewById(R.id.promotion_gift_description)).setText(item.description);
        // Glide shows the placeholder while loading. On a recycled row it replaces the request the
        // ImageView held, so a late icon of an earlier item does not land on this row.
        Glide.with(getContext()).load(item.iconUrl).placeholder(R.drawable.promotion_app_icon)
                .into((ImageView) row.findViewById(R.id.promotion_gift_icon));
        return row;
    }
}
