/*
 * Stores values in a private preferences file named "capture". Strings are stored directly; lists
 * are Java-serialized and stored as Base64 strings. The public static fields supply the key names,
 * grouped by the screen data they describe. Each call looks up the preferences through the context
 * given to the constructor, and writes use commit, so they finish before returning. Exceptions are
 * printed and swallowed: string reads fall back to the default, and list reads fall back to null.
 */
package com.belvalix.packets.capture.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class SharedPreferencesUtils {
	
	// 个人红包（第三方红包）
	public static String PERSONAL_SEND_HEAD_IMG_URL = "personal_send_head_img_url" ;	// 发红包表头像
	public static String PERSONAL_RECEIVE_HEAD_IMG_URL = "personal_receive_head_img_url" ;	// 领红包表头像
	public static String PERSONAL_SEND_NAME = "personal_send_name" ;	// 发红包表用户名
	public static String PERSONAL_SEND_MSG = "personal_send_msg" ;	// 发红包表祝福语
	public static String PERSONAL_SEND_MONEY = "personal_send_money" ;	// 发红包表钱
	public static String PERSONAL_SEND_RECEIVE_NAME = "personal_send_receive_name" ;	// 发红包表其他用户领红包名字line表
	public static String PERSONAL_SEND_RECEIVE_TIME = "personal_send_receive_time" ;	// 发红包表领取的时间line表
	public static String PERSONAL_RECEIVE_NAME = "personal_receive_name" ;	// 领红包表用户名
	public static String PERSONAL_RECEIVE_IMG_URL = "personal_receive_img_url" ;	// 领红包表用户名头像地址
	public static String PERSONAL_RECEIVE_MSG = "personal_receive_msg" ;	// 领红包表祝福语
	public static String PERSONAL_RECEIVE_MONEY = "personal_receive_money" ;	// 领红包表金额
	public static String PERSONAL_RECEIVE_INFO = "personal_receive_info" ;	// 第三方list
	public static String PERSONAL_RECEIVE_I = "personal_receive_i" ;	// 第三方循环变量
	
	// 支付宝余额红包（自己发给自己）
	public static String PERSONAL_ALIPEY_SEND_NAME = "personal_alipey_send_name" ;	// 接受用户名
	public static String PERSONAL_ALIPEY_SEND_REMARK = "personal_alipey_send_remark" ;	// 接受备注
	public static String PERSONAL_ALIPEY_SEND_IMG_URL = "personal_alipey_send_img_url" ;	// 接受用户名头像地址
	public static String PERSONAL_ALIPEY_SEND_MONEY = "personal_alipey_send_money" ;	// 转账金额
	public static String PERSONAL_ALIPEY_SEND_MESSEGE = "personal_alipey_send_messege" ;	// 转账留言
	public static String PERSONAL_ALIPEY_SEND_TIME = "personal_alipey_send_time" ;	// 交易时间
	public static String PERSONAL_ALIPEY_SEND_NUMBER = "personal_alipey_send_number" ;	// 交易单号

	// 支付宝余额红包（别人发给自己）
	public static String PERSONAL_ALIPAY_RECEIVE_NAME = "personal_alipay_receive_name" ;	// 用户名
	public static String PERSONAL_ALIPAY_RECEIVE_MONEY = "personal_alipay_receive_money" ;	// 转账金额
	public static String PERSONAL_ALIPAY_RECEIVE_REMARK = "personal_alipay_receive_remark" ;	// 转账留言
	public static String PERSONAL_ALIPAY_RECEIVE_NUMBER = "personal_alipay_receive_number" ;	// 交易单号
	public static String PERSONAL_ALIPAY_RECEIVE_IMG_URL = "personal_alipay_receive_img_url" ;	// 用户名头像地址

	// 微信红包（自己发给别人）
	public static String SEND_IMG_URL = "send_img_url" ;		// 发送红包头像地址
	public static String SEND_NAME = "send_name" ;				// 用户名
	public static String SEND_MONEY = "send_money" ;			// 钱数	
	public static String SEND_REMARK = "send_remark" ;			// 留言
	public static String SEND_RED_NUM = "send_red_num" ;		// 总个数
	public static String SEND_MYSELF = "send_myself" ;			// 是否自己参与
	public static String SEND_RECEIVE_NUM = "send_receive_num" ;	// 领取个数
	public static String SEND_MYSELF_PARTICIPATION = "send_myself_participation" ;	// 自己参与
	public static String SEND_INFO = "send_info" ;	// 领取人信息list
	public static String SEND_I = "send_i" ;	// 循环i
	public static String SEND_ADAPTER_DATA = "send_adapter_data" ;	// 信息内容
	
	// 微信红包（别人发给自己）
	public static String RECEIVE_IMG_URL = "receive_img_url" ; 		// 发送者头像地址
	public static String RECEIVE_NAME = "receive_name" ; 			// 发送者用户名
	public static String RECEIVE_REMARK = "receive_remark" ; 		// 留言
	public static String RECEIVE_MONEY = "receive_money" ; 			// 钱数
	public static String RECEIVE_NUMBER = "receive_number" ; 		// 单号
	public static String RECEIVE_ADAPTER_DATA = "receive_adapter_data" ; 	// 信息内容
	public static String RECEIVE_RED_NUM = "receive_red_num" ; 	// 总个数

	/**
	 * Every method reads and writes this single file. Changing the name leaves earlier data
	 * unreachable.
	 */
	private String SP_NAME = "capture";

	private Context mContext;

	public SharedPreferencesUtils(Context context) {
		mContext = context;
	}

	/** 获取SharedPreferences */
	private SharedPreferences getSp() {
		// MODE_PRIVATE limits the file to this app. The platform returns the same instance for a
		// given name within a process.
		return mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 获取String值
	 * */
	public String getString(String key, String defValue) {
		// Any exception, such as the key holding a non-string value, also yields defValue.
		try {
			String result = defValue;
			SharedPreferences sp = getSp();
			if (sp != null) {
				result = sp.getString(key, defValue);
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defValue;
	}

	/**
	 * 存储String值
	 * */
	public void putString(String key, String value) {
		try {
			SharedPreferences sp = getSp();
			if (sp != null) {
				final SharedPreferences.Editor edit = sp.edit();
				edit.putString(key, value);
				// commit blocks until the write is done; its boolean result is ignored.
				edit.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The list is written with Java serialization, so the list and every element must be
	 * Serializable for getList to read it back. Failures are only logged.
	 */
	public void putList(String key, java.util.List list){   
        try {   
            SharedPreferences sp = getSp();   
            if(sp!=null){   
                SharedPreferences.Editor editor = sp.edit();   
                ByteArrayOutputStream baos = new ByteArrayOutputStream();   
                ObjectOutputStream oos = null;   
                try {   
                    // The ObjectOutputStream constructor already writes the stream header into
                    // baos.
                    oos = new ObjectOutputStream(baos);   
                } catch (IOException e) {   
                    Log.e("", e.toString());   
                }   
                if(oos!=null){   
                    Log.e("", "oos != null");   
                    try {   
                        oos.writeObject(list);   
                    } catch (IOException e) {   
                        Log.e("", e.toString());   
                    }   
                }else{   
                    Log.e("", "oos == null");   
                }   
                // Base64.DEFAULT wraps lines, and Base64.decode in getList accepts those line
                // breaks.
                String listBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));   
                editor.putString(key, listBase64);
                editor.commit();    
            }    
        } catch (Exception e) {   
            e.printStackTrace();   
        }   
    }      
      
    @SuppressWarnings("unchecked")   
    public <T> T getList(String key) {   
        SharedPreferences sp = getSp();   
        // Unlike the other methods, sp is not checked for null here. A value that is not valid
        // Base64 throws an IllegalArgumentException, which is not caught.
        if (sp.contains(key)) {   
            byte[] listBytes = Base64.decode(   
                    sp.getString(key, null), Base64.DEFAULT);   
            ByteArrayInputStream bais = new ByteArrayInputStream(listBytes);   
            ObjectInputStream ois = null;
            T t = null;
            try {
				ois = new ObjectInputStream(bais);
				// Reading back needs the same classes that were written. A missing class surfaces
				// as ClassNotFoundException and leaves t null.
				t = (T) ois.readObject();
			} catch (StreamCorruptedException e) {    
				e.printStackTrace();   
			} catch (IOException e) {    
				e.printStackTrace();   
			} catch (ClassNotFoundException e) {    
				e.printStackTrace();   
			} finally {
				// Closing happens whether or not reading succeeded. Closing a ByteArrayInputStream
				// has no effect, but ois is closed too when it was created.
				try {
                	if (null != bais) {
						bais.close();
					}
					if (null != ois) {
						ois.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}   
			return t;
        }   
		// Reached only when the key was never stored.
		return null;   
    }   
}
