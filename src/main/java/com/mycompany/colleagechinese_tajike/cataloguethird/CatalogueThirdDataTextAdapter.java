/*
 * Binds each word list entry to a row built from the item layout id given at construction, filling
 * the row's content and page text views. It reuses the row the list passes back, and inflates a
 * new one only when none is given.
 */
package com.mycompany.colleagechinese_tajike.cataloguethird;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mycompany.colleagechinese_tajike.R;

import java.util.List;

/**
 * Shows each word list entry's content and page in the given item layout.
 */
public class CatalogueThirdDataTextAdapter extends ArrayAdapter<CatalogueThirdDataText> {
    /**
     * The item layout id, kept so that getView can inflate rows with it.
     */
    private int resourceId;

    /**
     * ArrayAdapter holds the list, so the count and getItem(position) come from it.
     */
    public CatalogueThirdDataTextAdapter(Context context, int resource, List<CatalogueThirdDataText> objects) {
        super(context, resource, objects);
        resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup group) {
        CatalogueThirdDataText dataText = getItem(position);
        // The row is inflated with attachToRoot false because the list adds the row itself. A
        // reused row still shows its old texts until both setText calls below replace them.
        View v = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resourceId, group, false);
        ((TextView) v.findViewById(R.id.catalogue_third_item_content)).setText(dataText.getContent());
        ((TextView) v.findViewById(R.id.catalogue_third_item_page)).setText(dataText.getPage());
        return v;
    }
}
