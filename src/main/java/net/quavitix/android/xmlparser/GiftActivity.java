/*
 * Shows the gift items held by AdStatusUtil at creation through a GiftListAdapter. The empty view
 * appears when that list has nothing, and a tap passes the row's package name to
 * AppDataCleaner.openPackage.
 */
package net.quavitix.android.xmlparser;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import net.quavitix.android.xmlparser.util.AppDataCleaner;
import net.quavitix.promotionsdk.R;

/**
 * The recommended apps from the app list; a tap opens the app's store page.
 */
public class GiftActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Kept in a field so onItemClick can map a tapped position back to its GiftItem.
     */
    private GiftListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promotion_gift_activity);
        setTitle(R.string.promotion_gift_title);
        ListView list = findViewById(R.id.promotion_gift_list);
        list.setEmptyView(findViewById(R.id.promotion_gift_empty));
        adapter = new GiftListAdapter(this, AdStatusUtil.getGiftItems());
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter directly, since the list adds no header views.
        AppDataCleaner.openPackage(this, adapter.getItem(position).packageName);
    }
}
