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
    private int resourid;

    public CatalogueThirdDataTextAdapter(Context context, int testResourId, List<CatalogueThirdDataText> objects) {
        super(context, testResourId, objects);
        resourid = testResourId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup group) {
        CatalogueThirdDataText dataText = getItem(position);
        View v = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resourid, group, false);
        ((TextView) v.findViewById(R.id.catalogue_third_item_content)).setText(dataText.getContent());
        ((TextView) v.findViewById(R.id.catalogue_third_item_page)).setText(dataText.getPage());
        return v;
    }
}
