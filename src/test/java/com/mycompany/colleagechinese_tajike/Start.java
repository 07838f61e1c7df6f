package com.mycompany.colleagechinese_tajike;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mycompany.colleagechinese_tajike.cataloguethird.CatalogueThirdDataText;
import com.mycompany.colleagechinese_tajike.cataloguethird.CatalogueThirdOne;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does the host's part under Robolectric. It launches CatalogueThirdOne with the unit
 * and title given as -Dunit and -Dtitle, then prints the title and each entry of the word list.
 * Its name keeps it out of the plain test run; the README shows how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CatalogueThirdOne.class);
        intent.putExtra("com.mycompany.colleagechinese_tajike", Integer.parseInt(System.getProperty("unit", "1")));
        intent.putExtra("com.mycony.colleagechinese_tajike.title", System.getProperty("title", ""));
        CatalogueThirdOne activity = Robolectric.buildActivity(CatalogueThirdOne.class, intent).setup().get();
        System.out.println(((TextView) activity.findViewById(R.id.activity_catalogue_third_title)).getText());
        ListAdapter list = ((ListView) activity.findViewById(R.id.catalogue_third_title_listview)).getAdapter();
        for (int i = 0; i < list.getCount(); i++) {
            CatalogueThirdDataText entry = (CatalogueThirdDataText) list.getItem(i);
            System.out.println((i + 1) + ". " + entry.getContent() + "  (p. " + entry.getPage() + ")");
        }
    }
}
