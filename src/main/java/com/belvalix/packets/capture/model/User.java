/*
 * Holds one row's name, money, time, avatar Uri text and friends text, and writes these five
 * fields to a Parcel in one fixed order, which CREATOR reads back in that same order.
 */
package com.belvalix.packets.capture.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One received red packet row. Intents carry it as a Parcelable, and SharedPreferencesUtils
 * stores the rows serialized.
 */
public class User implements Parcelable, Serializable {

	public String name;
	public double money;
	public String time;
	public String imgUrl;
	public String friends;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// createFromParcel reads the fields in exactly this order, so a field added or moved here
		// must be added or moved there too, or every later field is read into the wrong member.
		dest.writeString(name);
		dest.writeDouble(money);
		dest.writeString(time);
		dest.writeString(imgUrl);
		dest.writeString(friends);
	}

	public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
		@Override
		public User createFromParcel(Parcel source) {
			User user = new User();
			user.name = source.readString();
			user.money = source.readDouble();
			user.time = source.readString();
			user.imgUrl = source.readString();
			user.friends = source.readString();
			return user;
		}

		@Override
		public User[] newArray(int size) {
			return new User[size];
		}
	};
}
