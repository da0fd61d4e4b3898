/*
 * Fetches promotion data from a remote service, stores it in the app preferences and later decides
 * whether to show it. checkPromotion writes the flag, image path, link and optional force-show
 * value. hasPromotion reads them and consumes the flag when it returns true.
 */
package com.ralrerix.android.aeroplane_chess_battle_ludo.lib;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.util.Locale;

public class PromotionUtil {
	/**
	 * singleton
	 */
	private static PromotionUtil instance = null;
	
	private Context context = null;
	
	private PromotionUtil() {}
	
	/**
	 * Keeps the first context passed in; later calls return the same instance and ignore their
	 * argument.
	 */
	public static PromotionUtil getInstance(Context context) {
		if (instance == null) {
			instance = new PromotionUtil();
			instance.context = context;
		}
		
		return instance;
	}

	/**
	 * preference name
	 */
	public static final String HAS_PROMOTION = "HAS_PROMOTION";
	
	/**
	 * check whether has promotion
	 */
	public boolean hasPromotion() {
		SharedPreferences prefs = context.getSharedPreferences(CommonUtil.LUDO_PREFNAME, Context.MODE_PRIVATE);
		boolean hasPromotion = prefs.getBoolean(PromotionUtil.HAS_PROMOTION, false);
		
		int playedTimes = prefs.getInt("PLAYED_TIMES", 0);
		
		int forceShow = prefs.getInt("PROMOTION_FORCE_SHOW", 0);
		
		// Shown only when the flag is set and either force-show is 1 or the play count is a
		// positive multiple of 3; for example, 6 plays qualifies and 4 does not. A true result
		// clears the flag, so it shows once per successful fetch.
		if (hasPromotion && (forceShow == 1 || (playedTimes > 0 && playedTimes % 3 == 0))) {
			// force to show
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(PromotionUtil.HAS_PROMOTION, false);
			
			// reset it
			editor.putInt("PROMOTION_FORCE_SHOW", 0);
			
			editor.commit();
			
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * check promotion at this time
	 */
	public void checkPromotion() {
		// parse url
		InputStream in = null;
		Writer writer = null;
		boolean hasPromotion = false;
		
		String result = "";
		
		try {
			Locale currentLocale = Locale.getDefault();

			String urlStr = "https://promo.example/ludo/api/get_data.php?version=1.2&lang=";
			// Locale.equals needs an exact match, so only zh_TW and zh_CN get Chinese, and other
			// Chinese locales fall back to en.
			if (currentLocale.equals(Locale.TRADITIONAL_CHINESE)) {
				// 繁体
				urlStr += "tc";
			} else if (currentLocale.equals(Locale.SIMPLIFIED_CHINESE)) {
				// 简体
				urlStr += "sc";
			} else {
				// default : english
				urlStr += "en";
			}
			
			URL url = new URL(urlStr);
			in = url.openStream();
			if (in != null) {
				writer = new StringWriter();
				
				char[] buffer = new char[1024];
				Reader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				int n = 0;
				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
				
				result = writer.toString();
				// parse result
				if (result != null && result.split("###").length > 1) {
					hasPromotion = true;
				} 
			}
		} catch (IOException e) {
			// Any IOException, including a failed connection, records no promotion, and the flag
			// is still written below.
			hasPromotion = false;
		} finally {
			if (in != null) {
				try {
					in.close();
					if (writer != null) {
						writer.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		SharedPreferences prefs = context.getSharedPreferences(CommonUtil.LUDO_PREFNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		// set has promotion flag
		editor.putBoolean(PromotionUtil.HAS_PROMOTION, hasPromotion);
		
		if (hasPromotion) {
			String[] dataSeg = result.split("###");
			if (dataSeg != null && dataSeg.length > 1) {
				editor.putString("PROMOTION_IMG_PATH", dataSeg[0]);
				editor.putString("PROMOTION_LINK", dataSeg[1]);
				
				// force show
				if (dataSeg.length > 2) {
					try {
						// A third part that is not an integer after trimming is ignored, and any
						// earlier force-show value stays.
						editor.putInt("PROMOTION_FORCE_SHOW", Integer.parseInt(dataSeg[2].trim()));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		editor.commit();
	}
}
