/*
 * Checks that a string is exactly an 11-digit number with an allowed prefix.
 */
package fendarel.doctor.tools;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyMethods {

	/**
	 * 验证手机号码
	 */
	public static boolean checkPhone(String phone){
		if(phone == null || TextUtils.isEmpty(phone)){
			return false;
		}
		// Example: 13812345678 matches, while 15412345678 fails because 15 may not be followed by
		// 4.
		String regex="^((13[0-9])|(19[0-9])|(15[^4,\\D])|(18[0-9])|(17[678])|(14[57]))\\d{8}$";  
		Pattern p = Pattern.compile(regex);  
		Matcher m = p.matcher(phone);
		return m.matches();
	}
	
}
