/*
 * Converts a JSON array of objects into a list of beans, each with a url, title, img and int id.
 * An element that fails to read is dropped, so the result can be shorter than the input.
 */
package com.belvalix.packets.capture.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeneralizeBean implements Serializable{

	public String url;
	public String title;
	public String img;
	public int id;
	/**
	 * This does not read or change the receiver's own fields. An element missing any of the four
	 * keys throws a JSONException, which is printed, and the loop moves on.
	 */
	public List<GeneralizeBean> parceGeneralizeBean(JSONArray json) {
		List<GeneralizeBean> data = new ArrayList<GeneralizeBean>();
		for(int i=0; i<json.length(); i++){
			try {
				GeneralizeBean bean = new GeneralizeBean();
				JSONObject jsonObj = (JSONObject) json.get(i);
				bean.url = jsonObj.getString("url");
				bean.title = jsonObj.getString("title");
				bean.img = jsonObj.getString("img");
				bean.id = jsonObj.getInt("id");
				data.add(bean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

}
