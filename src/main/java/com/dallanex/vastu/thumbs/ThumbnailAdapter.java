/*
 * Feeds the room picker grid from an array of "key#drawableId" strings given through setItems.
 * Each cell is built or reused, then filled by splitting its entry.
 */
package com.dallanex.vastu.thumbs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallanex.vastu.R;
import com.dallanex.vastu.VastuView;

/**
 * The room picker's cells. Each item is "key#drawableId"; its cell shows the room's picture and
 * name and carries the item split at '#' as its tag.
 */
public class ThumbnailAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Empty until setItems is called, so the grid shows no cells before then.
     */
    private String[] items = new String[0];

    public ThumbnailAdapter(Context context) {
        this.context = context;
    }

    public void setItems(String[] items) {
        // Keeps the caller's array itself, then tells the grid to redraw.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.thumbnail, parent, false);
        // "kitchen#<id>" splits into {"kitchen", "<id>"}. On the next line an entry without '#'
        // throws on tag[1], and an id that is not a number throws in parseInt.
        String[] tag = items[position].split("#");
        ((ImageView) cell.findViewById(R.id.thumbImage)).setImageResource(Integer.parseInt(tag[1]));
        ((TextView) cell.findViewById(R.id.thumbText)).setText(VastuView.getStringResource(context, tag[0]));
        // The whole split pair becomes the cell's tag and replaces any tag left from the cell's
        // earlier use.
        cell.setTag(tag);
        return cell;
    }
}
