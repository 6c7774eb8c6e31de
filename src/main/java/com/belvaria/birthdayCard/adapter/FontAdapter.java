/*
 * Shows each font file name as a centred white label written in that font, loaded from the assets
 * folder "font/", and falls back to the plain face if loading fails. selectedPosition marks one
 * cell with a translucent white background. It starts at 0, so the first font is framed until
 * setSelectedPosition moves the frame. A tap passes the list, the position, the file name and the
 * context (cast to Activity) to the callback, which decides what to select.
 */
package com.belvaria.birthdayCard.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.ItemSelectedCallback;

/**
 * The card creator's font grid: each font of assets/font by name, written in itself; the chosen
 * one is framed, and a tap chooses one.
 */
public class FontAdapter extends BaseAdapter {
    private final Context context;
    /**
     * A copy of the array given to the constructor, so later changes to that array don't show
     * here.
     */
    private final ArrayList<String> fonts;
    private int selectedPosition;
    private ItemSelectedCallback<ArrayList<String>, Integer, String, Activity> callback;

    public FontAdapter(Context context, String[] fonts) {
        this.context = context;
        this.fonts = new ArrayList<>(Arrays.asList(fonts));
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setOnItemSelectedCallback(ItemSelectedCallback<ArrayList<String>, Integer, String, Activity> callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return fonts.size();
    }

    @Override
    public String getItem(int position) {
        return fonts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused only if it is a TextView. Every property below is set again,
        // so nothing of the font or frame it showed before is left.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(8, 16, 8, 16);
        cell.setTextColor(Color.WHITE);
        String name = fonts.get(position);
        // Only a final .ttf or .otf is cut from the label: "Title.ttf" shows as "Title", while
        // "Title.woff" keeps its ending.
        cell.setText(name.replaceAll("\\.(ttf|otf)$", ""));
        // Reading a file as a font from the assets may throw. The cell then falls back to the
        // default face instead of the whole grid failing.
        try {
            cell.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/" + name));
        } catch (RuntimeException e) {
            cell.setTypeface(Typeface.DEFAULT);
        }
        cell.setBackgroundColor(position == selectedPosition ? 0x55FFFFFF : Color.TRANSPARENT);
        // The listener is set on every bind, so it carries this cell's current position. With no
        // callback a tap does nothing. The context must be an Activity, or the cast fails at tap
        // time.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onItemSelected(fonts, position, fonts.get(position), (Activity) context);
                }
            }
        });
        return cell;
    }
}
