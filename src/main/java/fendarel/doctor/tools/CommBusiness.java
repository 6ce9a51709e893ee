/*
 * Treats a JSON response as successful when its "code" string equals "1", ignoring case.
 */
package fendarel.doctor.tools;

import org.json.JSONException;
import org.json.JSONObject;

public class CommBusiness {

	public static boolean OperationSuccess(JSONObject response) {

		boolean RetValue = false;
		try {
			
			RetValue = response.getString("code").equalsIgnoreCase("1");
			
		} catch (JSONException e) {
			// A missing "code" key lands here, so false is returned.
			e.printStackTrace();
		}

		return RetValue;
	}
}
