/*
 * Feeds a list of MenuItemList entries to an AdapterView. The count and items come straight from
 * the list, and the item id is simply the position. Each row is a menu_item layout whose icon and
 * name are filled from the entry at that position. A recycled row carries its child views in a
 * ViewHolder tag, so findViewById runs only when a row is first inflated.
 */
package com.dev.apk.dganew;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dev.apk.dga.R;

import java.util.ArrayList;

/**
 * Adapts the main menu entries to rows that show an icon and a name.
 */
public class MenuItemAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
	private ArrayList<MenuItemList> menu_data;

    public MenuItemAdapter(Context context, ArrayList<MenuItemList> results) {
        // The list is held by reference, and getCount and getView read it anew on each call.
        menu_data = results;
        layoutInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return menu_data.size();
    }

    public Object getItem(int position) {
        return menu_data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
    @SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.menu_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            // Any non-null convertView is taken to be a row this adapter inflated, so its tag must
            // be a ViewHolder or the cast fails.
            holder = (ViewHolder) convertView.getTag();
        }

        // Both fields are set on every call, because a recycled row still shows the entry it was
        // last given.
        holder.icon.setImageResource(menu_data.get(position).getImageId());
        holder.name.setText(menu_data.get(position).getName());
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
		TextView name;
    }
}
