package com.belvalix.packets.capture.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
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
import com.belvalix.packets.capture.model.User;

import java.util.ArrayList;

/**
 * List adapter for the rows of a sent group red packet: name, money, time and a round avatar
 * loaded from a content Uri.
 */
public class SendOutAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<User> data;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public SendOutAdapter(Context mContext) {
		this.mContext = mContext;
		this.data = new ArrayList<User>();
		// No memory or disk cache is kept, so each bind of a row decodes the avatar file again.
		// The displayer rounds the corners with a 150 px radius.
		this.options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false).
				displayer(new RoundedBitmapDisplayer(150)).build();
		this.imageLoader = ImageLoader.getInstance();
		// Every adapter made calls init. ImageLoader keeps the configuration from the first call
		// and ignores later ones.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
	}

	/**
	 * Keeps the caller's list by reference; it must not be null.
	 */
	public void setData(ArrayList<User> data){
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_send_out, null);

			holder.iv_item_send_out_head = (ImageView) convertView.findViewById(R.id.iv_item_send_out_head);
			holder.tv_item_send_out_name = (TextView) convertView.findViewById(R.id.tv_item_send_out_name);
			holder.tv_item_send_out_money = (TextView) convertView.findViewById(R.id.tv_item_send_out_money);
			holder.tv_item_send_out_time = (TextView) convertView.findViewById(R.id.tv_item_send_out_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// position comes from the list and is always below getCount, which is the size of data.
		User user = data.get(position);
		holder.tv_item_send_out_name.setText(user.name);
		// money is a double, so 1.5 shows as "1.5" and a whole 3 shows as "3.0".
		holder.tv_item_send_out_money.setText(user.money+"");
		holder.tv_item_send_out_time.setText(user.time);

		// A recycled row may still show, or be loading, the previous user's avatar.
		imageLoader.cancelDisplayTask(holder.iv_item_send_out_head);
		// The default stays for a null, empty or "null" imgUrl, and for a Uri that does not lead
		// to a file path.
		holder.iv_item_send_out_head.setImageResource(R.drawable.icon);
		// SetUserInfoActivity returns the text "null" for a row without an avatar.
		if(user.imgUrl!=null&&!"".equals(user.imgUrl)&&!user.imgUrl.equals("null")){
			// resolve the content uri to a file path on disk; one that no longer resolves to a
			// row with that column keeps the default avatar
			Uri uri = Uri.parse(user.imgUrl);
			// Every bind that gets past the imgUrl check runs a query. The cursor is closed on
			// every path after the null check.
			Cursor actualimagecursor = MediaStore.Images.Media.query(mContext.getContentResolver(), uri,
					null);
			if(actualimagecursor != null){
				// getColumnIndex gives -1 when the provider has no _data column. moveToFirst fails
				// on an empty cursor, as for an image that was removed.
				int actual_image_column_index = actualimagecursor.getColumnIndex("_data");
				if(actual_image_column_index >= 0 && actualimagecursor.moveToFirst()){
					String img_path = actualimagecursor.getString(actual_image_column_index);
					imageLoader.displayImage("file://"+img_path, holder.iv_item_send_out_head, options);
				}
				actualimagecursor.close();
			}
		}
		return convertView;
	}

	private class ViewHolder{
		ImageView iv_item_send_out_head;
		TextView tv_item_send_out_name,tv_item_send_out_money,tv_item_send_out_time;
	}
}
