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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.belvalix.packets.capture.R;
import com.belvalix.packets.capture.model.User;

import java.util.ArrayList;

public class ReceiverAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<User> data;
	private DisplayImageOptions options;
    private ImageLoader imageLoader;

	public ReceiverAdapter(Context mContext) {
		this.mContext = mContext;
		this.data = new ArrayList<User>();
		
		// Caching is off in memory and on disk, so avatars reload on every bind. 150 is the
		// rounding radius.
		this.options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false).
    			displayer(new RoundedBitmapDisplayer(150)).build();
    	this.imageLoader = ImageLoader.getInstance();
    	imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
    	
	}

	public void setData(ArrayList<User> data){
		// The list is kept by reference and must not be null, because getCount and getView read it
		// directly.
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_receiver, null);
			
			holder.iv_receive_head =  (ImageView) convertView.findViewById(R.id.iv_receive_head);
			holder.tv_receive_name =  (TextView) convertView.findViewById(R.id.tv_receive_name);
			holder.tv_receive_money =  (TextView) convertView.findViewById(R.id.tv_receive_money);
			holder.tv_receive_acknowledge =  (TextView) convertView.findViewById(R.id.tv_receive_acknowledge);
			holder.tv_receive_time =  (TextView) convertView.findViewById(R.id.tv_receive_time);
			holder.iv_receive_type = (ImageView) convertView.findViewById(R.id.iv_receive_type);
			holder.ll_best_receiver = (LinearLayout) convertView.findViewById(R.id.ll_best_receiver);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		

		User user = data.get(position);
		holder.tv_receive_name.setText(user.name);
		// Appending "" turns money into text whatever its type, and a null value shows as "null".
		holder.tv_receive_money.setText(user.money+"");
		holder.tv_receive_time.setText(user.time);
		
		String type = user.friends;
		// The type icon is hidden only when friends equals exactly that fixed string. A null or
		// any other value shows it.
		if(type!=null&&(type.equals("\u662f"))){
			holder.iv_receive_type.setVisibility(View.GONE);
		}else{
			holder.iv_receive_type.setVisibility(View.VISIBLE);
		}
		// Only the second row, position 1, shows the acknowledgement label. Every other row hides
		// it, including rows recycled from position 1.
		if(position == 1){
			holder.tv_receive_acknowledge.setVisibility(View.VISIBLE);
		}else{
			holder.tv_receive_acknowledge.setVisibility(View.GONE);
		}
		
		// A recycled row may still show, or be loading, the previous user's avatar.
		imageLoader.cancelDisplayTask(holder.iv_receive_head);
		// Users with a null, empty or "null" imgUrl keep this default icon.
		holder.iv_receive_head.setImageResource(R.drawable.icon);
		if(user.imgUrl!=null&&!"".equals(user.imgUrl)&&!user.imgUrl.equals("null")){
			// resolve the content uri to a file path on disk; one that no longer resolves to a
			// row with that column keeps the default avatar
			Uri uri = Uri.parse(user.imgUrl);

			// A null projection asks for every column, which includes "_data" when the provider
			// offers it.
			Cursor actualimagecursor = MediaStore.Images.Media.query(mContext.getContentResolver(), uri, 
				    null);
			if(actualimagecursor != null){
				int actual_image_column_index = actualimagecursor
						.getColumnIndex("_data");
				// getColumnIndex gives -1 for a missing column, and moveToFirst is false for an
				// empty result. Either case leaves the default avatar.
				if(actual_image_column_index >= 0 && actualimagecursor.moveToFirst()){
					String img_path = actualimagecursor
							.getString(actual_image_column_index);
					imageLoader.displayImage("file://"+img_path, holder.iv_receive_head, options);
				}
				// The cursor is closed whether or not a path was found.
				actualimagecursor.close();
			}
			
		}
		return convertView;
	}
	
	private class ViewHolder{
		ImageView iv_receive_head,iv_receive_type;
		TextView tv_receive_name,tv_receive_money,tv_receive_acknowledge,tv_receive_time;
		LinearLayout ll_best_receiver;
	}
	
}
