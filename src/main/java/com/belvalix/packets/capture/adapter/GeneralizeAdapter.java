/*
 * Binds a list of GeneralizeBean items to item_generalize rows. Each row shows the bean's title
 * and loads its img through the shared Universal Image Loader with rounded corners. setData swaps
 * the backing list and refreshes, and getView reuses recycled rows through a ViewHolder kept in
 * the view tag.
 */
package com.belvalix.packets.capture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.belvalix.packets.capture.R;
import com.belvalix.packets.capture.model.GeneralizeBean;

import java.util.ArrayList;
import java.util.List;

public class GeneralizeAdapter extends BaseAdapter {
	private Context mContext;

	private List<GeneralizeBean> data;

	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public GeneralizeAdapter(Context mContext) {
		this.mContext = mContext;
		this.data = new ArrayList<GeneralizeBean>();
		// With memory and disk caching off, every bind loads the image again. 250 is the corner
		// radius given to the rounded displayer.
		this.options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisk(false).displayer(new RoundedBitmapDisplayer(250))
				.build();
		this.imageLoader = ImageLoader.getInstance();
		// init runs on the single process-wide ImageLoader each time an adapter is constructed.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));

	}

	public void setData(List<GeneralizeBean> data) {
		// The list is stored by reference, so it must not be null, since getCount calls size on
		// it. Later changes to it show after the next notifyDataSetChanged.
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public GeneralizeBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes whenever items before it are
		// added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_generalize, null);

			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.btn_text = (TextView) convertView.findViewById(R.id.btn_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Title and image are set on every bind, so a recycled row never keeps the previous bean's
		// content.
		GeneralizeBean bean = data.get(position);
		holder.btn_text.setText(bean.title);
		imageLoader.displayImage(bean.img, holder.iv_icon, options);

		return convertView;
	}

	private class ViewHolder {
		ImageView iv_icon;
		TextView btn_text;
	}

}
