/*
 * Fills a ListView with Dga points, one row each with title, description and a category icon. The
 * adapter keeps the very list passed in, so count and items follow that list. getView inflates
 * list_point only when no recycled view is given, and stores the three child views in a ViewHolder
 * tag so recycled rows skip the lookups.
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

import com.dev.apk.dga.Dga;
import com.dev.apk.dga.R;
import com.dev.apk.dgahelper.DGAUtils;

import java.util.ArrayList;

public class ListPointAllAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
	private ArrayList<Dga> dga_data;

    public ListPointAllAdapter(Context context, ArrayList<Dga> results) {
        dga_data = results;
        layoutInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return dga_data.size();
    }

    public Object getItem(int position) {
        return dga_data.get(position);
    }

    public long getItemId(int position) {
        // The id is just the position, so it changes when items move.
        return position;
    }
    @SuppressLint({ "DefaultLocale", "InflateParams" })
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_point, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.point_image = (ImageView) convertView.findViewById(R.id.point_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(dga_data.get(position).getTitle());
        holder.desc.setText(dga_data.get(position).getDesc());
        String category = dga_data.get(position).getCategoryCode();

        // A null category code makes this String switch throw. An unknown code sets no image, so a
        // recycled row keeps its earlier icon: a row that showed a unit icon and is reused for a
        // point with another code still shows the unit icon.
        switch(category){
		case DGAUtils.DGA_UNIT:
			holder.point_image.setImageResource(R.drawable.unit);
			break;
		case DGAUtils.DGA_SALE:
			holder.point_image.setImageResource(R.drawable.sale_point);
			break;
		case DGAUtils.DGA_SHOP:
			holder.point_image.setImageResource(R.drawable.shop_in_shop);
			break;
		case DGAUtils.DGA_DISTRIBUTOR:
			holder.point_image.setImageResource(R.drawable.distributor);
			break;
        }
        
        return convertView;
    }

    /**
     * Holds one row's child views, attached to that row with setTag.
     */
    static class ViewHolder {
		TextView name;
        TextView desc;
        ImageView point_image;
    }
}
