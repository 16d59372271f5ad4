/*
 * Styles a plain text view as a list row. It applies the theme's selectable background, centres
 * the text vertically and sets a minimum height and a text size.
 */
package com.mirovio.skeleton.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/** A one-line, tappable list row. */
public class SimpleListItemView extends AppCompatTextView {

    public SimpleListItemView(Context context) {
        super(context);
        TypedValue value = new TypedValue();
        // Resolves the theme attribute to a drawable resource id, so the row shows the theme's
        // press feedback.
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
        setBackgroundResource(value.resourceId);
        setGravity(Gravity.CENTER_VERTICAL);
        // Converts 48 dp to pixels. At density 2.0 this gives 96 px.
        setMinHeight(Math.round(48 * getResources().getDisplayMetrics().density));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }
}
