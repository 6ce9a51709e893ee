/*
 * Sends an order's text fields and photos to the server in one multipart POST on a background
 * thread and reports the outcome in a toast. doInBackground builds the request and blocks on
 * xUtils' synchronous post, turning every outcome into a message string. onPostExecute then shows
 * that string on the main thread. As with any AsyncTask, an instance runs once.
 */
package fendarel.doctor.tools;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.util.List;
import java.util.Map;

import fendarel.doctor.entitys.ImageItem;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Posts the map's entries as text parts and each item's file under "files" (multipart) to url off
 * the main thread, then shows the server's answer in a toast.
 */
public class UploadUtilsAsync extends AsyncTask<Void, Void, String> {

	private Context context;
	private String url;
	private Map<String, String> map;
	private List<ImageItem> items;

	public UploadUtilsAsync(Context context, String url, Map<String, String> map, List<ImageItem> items) {
		this.context = context;
		this.url = url;
		this.map = map;
		this.items = items;
	}

	@Override
	protected String doInBackground(Void... unused) {
		RequestParams params = new RequestParams(url);
		params.setMultipart(true);
		for (Map.Entry<String, String> entry : map.entrySet()) {
			params.addBodyParameter(entry.getKey(), entry.getValue());
		}
		// Each item needs a non-null image path; every file goes under the same part name,
		// "files", in list order.
		for (ImageItem item : items) {
			params.addBodyParameter("files", new File(item.getImagePath()), "image/jpeg");
		}
		try {
			JSONObject result = x.http().postSync(params, JSONObject.class);
			if (CommBusiness.OperationSuccess(result)) {
				return "提交成功";
			}
			// On a failure code the server's message follows "提交失败"; a missing message key, a
			// network error or an unreadable reply all end in the catch, which appends the
			// exception's message instead.
			return "提交失败" + result.getString("message");
		} catch (Throwable ex) {
			return "提交失败" + ex.getMessage();
		}
	}

	@Override
	protected void onPostExecute(String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
