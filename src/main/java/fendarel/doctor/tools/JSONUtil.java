/*
 * Reads org.json fields with fallbacks instead of exceptions: strings, arrays, and the "url"
 * values of an array of objects.
 */
package fendarel.doctor.tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

	public static String getString(String k, JSONObject src) {
		String RetValue = "";

		try {
			// Absent keys and JSON null give ""; any exception from getString is swallowed, also
			// leaving "".
			if (src.isNull(k))	RetValue = "";
			else	RetValue = src.getString(k);

		} catch (Exception ex) {

		}
		return RetValue;
	}
	
	public static JSONArray getArray(String k, JSONObject src){
		JSONArray RetValue = new JSONArray();

		try {
			if (src.isNull(k))	RetValue = new JSONArray();
			else	RetValue = src.getJSONArray(k);

		} catch (JSONException e) {
			e.printStackTrace();
			RetValue = new JSONArray();
		}

		return RetValue;
	}
	
	public static String[] parseJsonArrayToStringArray(JSONArray jsonArray){
		String[] strArray = null;
		try {
			strArray = new String[jsonArray.length()];
			for (int i=0;i<jsonArray.length();i++){
					// Each element must be an object with a "url" key; on the first failure the
					// array is returned with its remaining slots null.
					strArray[i] = jsonArray.getJSONObject(i).getString("url");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return strArray;
	}
}
