package com.mycompany.colleagechinese_tajike.cataloguethird;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The toast shown when an example row is tapped: a plain text view holding the given text.
 */
public class MyToast extends Toast {
    public MyToast(Context context) {
        super(context);
    }

    public static MyToast makeText(Context context, CharSequence text, int duration) {
        MyToast toast = new MyToast(context);
        TextView view = new TextView(context);
        view.setText(text);
        toast.setView(view);
        toast.setDuration(duration);
        return toast;
    }
}
