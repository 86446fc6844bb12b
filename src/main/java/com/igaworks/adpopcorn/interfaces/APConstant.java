/*
 * Holds integer codes, market and key strings, and the paths of the bundled button and popup
 * images. Two nested classes build each image path from a fixed root, a language folder prefix and
 * a file-name suffix, both taken from getLocaleValue. That method maps the default Locale's
 * language, and for Chinese its country, to a tag. The localized paths are computed when each
 * nested class is first loaded and stay fixed until setIMGFilePATH recomputes them, so code that
 * changes the default Locale must call it afterwards. The two nested classes differ only in the
 * path root and in the tag used when the locale lookup throws.
 */
package com.igaworks.adpopcorn.interfaces;

import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

public class APConstant {
	
	public static final int SUCCESS_TO_GET_CAMPAIGN_INT = 101;
	public static final int FAIL_TO_GET_CAMPAIGN_INT = 102;
	public static final int SHOW_ERROR_DIALOG_INT = 103;
	public static final int SHOW_ITEM_BOX = 50;
	
	public static final int BANNER_IMAGE_LOAD_SUCCESS = 201;
	public static final int BANNER_IMAGE_LOAD_FAIL = 202;
	public static final int SOCIAL_CPI_LIST_CLICK = 301;
	
	public static final String QA_TAG = "IGAW_QA";
	
	
	/**
	 * A non-static inner class, but its fields are compile-time constants, so they can be read as
	 * VIEW.DISABLE_MORE_EVENT_BUTTON without any instance; the same holds for MARKET, Key and
	 * Value.
	 */
	public class VIEW
	{
		public static final int DISABLE_MORE_EVENT_BUTTON  = 0x1;
	}
	/**
	 * Campaign type codes run from 1 to 9 with no gaps, so each value is distinct.
	 */
	public static final int PAGE_TYPE = 1;
	public static final int REGISTER_TYPE =2;
	public static final int WATCH_TYPE =3;
	public static final int LIKE_TYPE =4;
	public static final int FOLLOW_TYPE =5;
	public static final int EXECUTE_TYPE =6;
	public static final int INSTALL_TYPE =7;
	public static final int SOCIAL_CPI_TYPE = 8;
	public static final int TSTORE_TYPE = 9;
	
	public class MARKET
	{
		public static final String GOOGLE = "google";
		public static final String SKT = "tstore";
		public static final String KT = "olleh";
		public static final String UPLUS = "uplus";
	}
	
	public class Key
	{
		public static final String GENDER = "gender";
		public static final String AGE = "age";
	}
	public class Value
	{
		public static final String MALE = "male";
		public static final String FEMALE = "female";
	}
	
	public static class BRG_IMG
	{
		/**
		 * Each localized path calls getLocaleValue twice during class initialization. With an
		 * English default locale this gives
		 * com/igaworks/adpopcorn/res/en/event_join_bt_gray_en.png; with Korean it gives
		 * com/igaworks/adpopcorn/res/event_join_bt_gray.png.
		 */
		public static String EVENT_BEFORE_JOIN_BTN = "com/igaworks/adpopcorn/res/" + getLocaleValue().get(0) + "event_join_bt_gray" + getLocaleValue().get(1) + ".png";
		public static String EVENT_JOIN_BTN = "com/igaworks/adpopcorn/res/" + getLocaleValue().get(0) + "event_join_bt" + getLocaleValue().get(1) + ".png";
		public static String CPI_BEFORE_JOIN_BTN = "com/igaworks/adpopcorn/res/" + getLocaleValue().get(0) + "cpi_event_join_bt_before" + getLocaleValue().get(1) + ".png";
		public static String CPI_JOIN_BTN = "com/igaworks/adpopcorn/res/" + getLocaleValue().get(0) + "cpi_event_join_bt" + getLocaleValue().get(1) + ".png";
		public static String ITEM_NOTICE = "com/igaworks/adpopcorn/res/" + getLocaleValue().get(0) + "cpc_item_notice" + getLocaleValue().get(1) + ".png";
		public static String EVENT_CHECK_BTN = "com/igaworks/adpopcorn/res/" + getLocaleValue().get(0) + "event_join_check_bt" + getLocaleValue().get(1) + ".png";
		public static String CPI_EXECUTE_CHECK_BTN = "com/igaworks/adpopcorn/res/" + getLocaleValue().get(0) + "cpi_action_check_bt" + getLocaleValue().get(1) + ".png";
		public static String CPI_INSTALL_CHECK_BTN = "com/igaworks/adpopcorn/res/" + getLocaleValue().get(0) + "cpi_install_check_bt" + getLocaleValue().get(1) + ".png";
		public static String CS_LINK = "com/igaworks/adpopcorn/res/" + getLocaleValue().get(0) + "cs_link" + getLocaleValue().get(1) + ".png";
		public static String CS_LINK_LAND = "com/igaworks/adpopcorn/res/" + getLocaleValue().get(0) + "cs_link_landscape" + getLocaleValue().get(1) + ".png";
		public static String RWD_LOT_BTN = "com/igaworks/adpopcorn/res/" + getLocaleValue().get(0) + "reward_lot_bt_landscape" + getLocaleValue().get(1) + ".png";
		public static String RWD_CLOSE_BTN = "com/igaworks/adpopcorn/res/" + getLocaleValue().get(0) + "reward_popup_close_bt_landscape" + getLocaleValue().get(1) + ".png";
		public static String RWD_MORE_BTN = "com/igaworks/adpopcorn/res/" + getLocaleValue().get(0) + "reward_popup_more_bt_landscape" + getLocaleValue().get(1) + ".png";
		
		/**
		 * These four background paths have no locale part and setIMGFilePATH does not reassign
		 * them.
		 */
		public static String ITEM_BG = "com/igaworks/adpopcorn/res/item_bg.png";
		public static String RWD_POPUP_BG_01 = "com/igaworks/adpopcorn/res/reward_popup_bg01_landscape.png";
		public static String RWD_POPUP_BG_02 = "com/igaworks/adpopcorn/res/reward_popup_bg02_landscape.png";
		public static String GIFT_BOX = "com/igaworks/adpopcorn/res/gift_box_landscape.png";
		
		// Returns the folder prefix and file suffix for the current language; Korean uses the unsuffixed images
		public static ArrayList<String> getLocaleValue(){
			ArrayList<String> result = new ArrayList<String>();
			String _lang=null;
			try{
				Locale currentLocale = Locale.getDefault();
				_lang= currentLocale.getLanguage().toLowerCase(); 
				// The test uses contains rather than equals, and the first matching branch wins. A
				// language outside the four listed falls through to English.
				if(_lang.contains("ko"))
					_lang="";
				else if (_lang.contains("en"))
					_lang="en";
				else if (_lang.contains("ja"))
					_lang="ja";
				else if (_lang.contains("zh"))
				{
					// The country is read only for Chinese. A country other than cn or tw leaves
					// the tag as zh, giving the prefix zh/ and the suffix _zh.
					String country = currentLocale.getCountry().toLowerCase();
					Log.d("APConstant", "Locale country : " + country);
					if(country.equals("cn"))
						_lang = "zh_cn";
					else if(country.equals("tw"))
						_lang = "zh_tw";
				}
				else
					_lang="en";			
			}catch(Exception ex)
			{
				// Any exception during the lookup falls back to English here, whereas
				// BRG_IMG_ASSETS falls back to the empty, unsuffixed form.
				_lang="en";	
			}
			
			// The only tag shorter than two characters that can reach this check is the empty
			// Korean one, which yields an empty prefix and suffix. For example, zh_tw gives zh_tw/
			// and _zh_tw.
			if(_lang != null && _lang.length() > 1){
				// Index 0 is the folder prefix and index 1 the file suffix, and every caller reads
				// them by position.
				result.add(0, _lang + "/");
				result.add(1, "_" + _lang);
			}else
			{
				result.add(0, "");
				result.add(1, "");
			}

			return result;
		}
		
		/**
		 * Recomputes the thirteen localized paths from the current default Locale and leaves the
		 * background paths untouched. It updates only this class; BRG_IMG_ASSETS needs its own
		 * call.
		 */
		public static void setIMGFilePATH(){
			String lang = getLocaleValue().get(0);
			String locale = getLocaleValue().get(1);
			

			EVENT_BEFORE_JOIN_BTN = "com/igaworks/adpopcorn/res/" + lang + "event_join_bt_gray" + locale + ".png";
			EVENT_JOIN_BTN = "com/igaworks/adpopcorn/res/" + lang + "event_join_bt" + locale + ".png";
			CPI_BEFORE_JOIN_BTN = "com/igaworks/adpopcorn/res/" + lang + "cpi_event_join_bt_before" + locale + ".png";
			CPI_JOIN_BTN = "com/igaworks/adpopcorn/res/" + lang + "cpi_event_join_bt" + locale + ".png";
			ITEM_NOTICE = "com/igaworks/adpopcorn/res/" + lang + "cpc_item_notice" + locale + ".png";
			EVENT_CHECK_BTN = "com/igaworks/adpopcorn/res/" + lang + "event_join_check_bt" + locale + ".png";
			CPI_EXECUTE_CHECK_BTN = "com/igaworks/adpopcorn/res/" + lang + "cpi_action_check_bt" + locale + ".png";
			CPI_INSTALL_CHECK_BTN = "com/igaworks/adpopcorn/res/" + lang + "cpi_install_check_bt" + locale + ".png";
			CS_LINK = "com/igaworks/adpopcorn/res/" + lang + "cs_link" + locale + ".png";
			CS_LINK_LAND = "com/igaworks/adpopcorn/res/" + lang + "cs_link_landscape" + locale + ".png";
			RWD_LOT_BTN = "com/igaworks/adpopcorn/res/" + lang + "reward_lot_bt_landscape" + locale + ".png";
			RWD_CLOSE_BTN = "com/igaworks/adpopcorn/res/" + lang + "reward_popup_close_bt_landscape" + locale + ".png";
			RWD_MORE_BTN = "com/igaworks/adpopcorn/res/" + lang + "reward_popup_more_bt_landscape" + locale + ".png";

		}
	}
	

	/**
	 * Mirrors BRG_IMG with the root res/ instead of the classpath package path. For a Japanese
	 * locale, CS_LINK becomes res/ja/cs_link_ja.png.
	 */
	public static class BRG_IMG_ASSETS
	{
		public static String EVENT_BEFORE_JOIN_BTN = "res/" + getLocaleValue().get(0) + "event_join_bt_gray" + getLocaleValue().get(1) + ".png";
		public static String EVENT_JOIN_BTN = "res/" + getLocaleValue().get(0) + "event_join_bt" + getLocaleValue().get(1) + ".png";
		public static String CPI_BEFORE_JOIN_BTN = "res/" + getLocaleValue().get(0) + "cpi_event_join_bt_before" + getLocaleValue().get(1) + ".png";
		public static String CPI_JOIN_BTN = "res/" + getLocaleValue().get(0) + "cpi_event_join_bt" + getLocaleValue().get(1) + ".png";
		public static String ITEM_NOTICE = "res/" + getLocaleValue().get(0) + "cpc_item_notice" + getLocaleValue().get(1) + ".png";
		public static String EVENT_CHECK_BTN = "res/" + getLocaleValue().get(0) + "event_join_check_bt" + getLocaleValue().get(1) + ".png";
		public static String CPI_EXECUTE_CHECK_BTN = "res/" + getLocaleValue().get(0) + "cpi_action_check_bt" + getLocaleValue().get(1) + ".png";
		public static String CPI_INSTALL_CHECK_BTN = "res/" + getLocaleValue().get(0) + "cpi_install_check_bt" + getLocaleValue().get(1) + ".png";
		public static String CS_LINK = "res/" + getLocaleValue().get(0) + "cs_link" + getLocaleValue().get(1) + ".png";
		public static String CS_LINK_LAND = "res/" + getLocaleValue().get(0) + "cs_link_landscape" + getLocaleValue().get(1) + ".png";
		public static String RWD_LOT_BTN = "res/" + getLocaleValue().get(0) + "reward_lot_bt_landscape" + getLocaleValue().get(1) + ".png";
		public static String RWD_CLOSE_BTN = "res/" + getLocaleValue().get(0) + "reward_popup_close_bt_landscape" + getLocaleValue().get(1) + ".png";
		public static String RWD_MORE_BTN = "res/" + getLocaleValue().get(0) + "reward_popup_more_bt_landscape" + getLocaleValue().get(1) + ".png";
		public static String ITEM_BG = "res/item_bg.png";
		public static String RWD_POPUP_BG_01 = "res/reward_popup_bg01_landscape.png";
		public static String RWD_POPUP_BG_02 = "res/reward_popup_bg02_landscape.png";
		public static String GIFT_BOX = "res/gift_box_landscape.png";
		
		
		/**
		 * Applies the same language and country mapping as BRG_IMG.getLocaleValue and returns the
		 * same two-element list. The only difference is the result when the lookup throws.
		 */
		public static ArrayList<String> getLocaleValue(){
			ArrayList<String> result = new ArrayList<String>();
			String _lang=null;
			try{
				Locale currentLocale = Locale.getDefault();
				_lang= currentLocale.getLanguage().toLowerCase(); 
				if(_lang.contains("ko"))
					_lang="";
				else if (_lang.contains("en"))
					_lang="en";
				else if (_lang.contains("ja"))
					_lang="ja";
				else if (_lang.contains("zh"))
				{
					String country = currentLocale.getCountry().toLowerCase();
					Log.d("APConstant", "Locale country : " + country);
					if(country.equals("cn"))
						_lang = "zh_cn";
					else if(country.equals("tw"))
						_lang = "zh_tw";
				}
				else
					_lang="en";			
			}catch(Exception ex)
			{
				// On an exception the tag is empty, so the paths resolve to the unsuffixed images
				// under res/, such as res/cs_link.png.
				_lang="";	
			}
			
			if(_lang != null && _lang.length() > 1){
				result.add(0, _lang + "/");
				result.add(1, "_" + _lang);
			}else
			{
				result.add(0, "");
				result.add(1, "");
			}

			return result;
		}
		
		
		/**
		 * Reassigns the thirteen localized asset paths from a fresh locale lookup. The four
		 * background paths keep their initial values, and BRG_IMG's paths are not touched.
		 */
		public static void setIMGFilePATH(){
			String lang = getLocaleValue().get(0);
			String locale = getLocaleValue().get(1);

			EVENT_BEFORE_JOIN_BTN = "res/" + lang + "event_join_bt_gray" + locale + ".png";
			EVENT_JOIN_BTN = "res/" + lang + "event_join_bt" + locale + ".png";
			CPI_BEFORE_JOIN_BTN = "res/" + lang + "cpi_event_join_bt_before" + locale + ".png";
			CPI_JOIN_BTN = "res/" + lang + "cpi_event_join_bt" + locale + ".png";
			ITEM_NOTICE = "res/" + lang + "cpc_item_notice" + locale + ".png";
			EVENT_CHECK_BTN = "res/" + lang + "event_join_check_bt" + locale + ".png";
			CPI_EXECUTE_CHECK_BTN = "res/" + lang + "cpi_action_check_bt" + locale + ".png";
			CPI_INSTALL_CHECK_BTN = "res/" + lang + "cpi_install_check_bt" + locale + ".png";
			CS_LINK = "res/" + lang + "cs_link" + locale + ".png";
			CS_LINK_LAND = "res/" + lang + "cs_link_landscape" + locale + ".png";
			RWD_LOT_BTN = "res/" + lang + "reward_lot_bt_landscape" + locale + ".png";
			RWD_CLOSE_BTN = "res/" + lang + "reward_popup_close_bt_landscape" + locale + ".png";
			RWD_MORE_BTN = "res/" + lang + "reward_popup_more_bt_landscape" + locale + ".png";

		}
		
	}
}
