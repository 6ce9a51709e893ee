/*
 * Collects photos for one order and uploads them. A GridView shows imagelist: fixed slots for
 * types 1 to 4, then type-5 entries whose last one stays empty as the add slot. Tapping an empty
 * slot opens a chooser that starts the gallery or the camera with a request code of base plus slot
 * type. onActivityResult decodes that code and hands the photo to photoRefresh. Tapping a filled
 * slot passes the list to a browse-and-delete screen through the shared Bimp.bitmaps list, which
 * is read back and cleared when that screen returns. Submit posts the token, the order id and each
 * filled photo as one multipart request.
 */
package fendarel.doctor.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import fendarel.doctor.R;
import fendarel.doctor.entitys.ImageItem;
import fendarel.doctor.services.ServiceURL;
import fendarel.doctor.tools.Bimp;
import fendarel.doctor.tools.CameraUtil;
import fendarel.doctor.tools.CommBusiness;
import fendarel.doctor.tools.DensityUtil;
import fendarel.doctor.tools.FileUtil;
import fendarel.doctor.tools.ImageUtils;
import fendarel.doctor.tools.PopupUtil;
import fendarel.doctor.tools.UploadUtilsAsync;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@SuppressWarnings("deprecation")
@ContentView(R.layout.activity_order)
public class Activity_Order extends BaseActivity {

	@ViewInject(R.id.gv_order)
	private GridView gv_order;

	@ViewInject(R.id.bt_order_submit)
	private Button bt_order_submit;

	@ViewInject(R.id.tv_order_name)
	private TextView tv_order_name;

	@ViewInject(R.id.tv_order_age)
	private TextView tv_order_age;

	@ViewInject(R.id.tv_order_gender)
	private TextView tv_order_gender;

	@ViewInject(R.id.tv_order_num)
	private TextView tv_order_num;

	/**
	 * Slots shown by the grid, in order: index 0 to 3 are types 1 to 4, and the rest are type 5.
	 */
	private List<ImageItem> imagelist;

	PhotoAdapter photoAdapter;

	/**
	 * Path of the file the camera was asked to write, kept in the saved state so it survives
	 * recreation while the camera app runs.
	 */
	private String photoPath;

	private Dialog dialog;

	/**
	 * Request code bases: the slot type is added to them, so gallery codes are 101 to 105 and
	 * camera codes are 201 to 205, and both stay below BROWSE.
	 */
	private int GALLERY = 100;
	private int CAMERA = 200;
	private int BROWSE = 300;

	protected File captureFile;

	/**
	 * Replaced by the "orderid" extra in onCreate and sent as "id" on upload.
	 */
	private String orderid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		// Rebuilds the slots from the parallel path and type lists written by onSaveInstanceState,
		// which must have the same length.
		if (savedInstanceState != null) {
			photoPath = savedInstanceState.getString("path");
			List<String> imagepaths = savedInstanceState.getStringArrayList("imagepaths");
			List<Integer> imagetypes = savedInstanceState.getIntegerArrayList("imagetypes");
			if (imagelist == null) {
				imagelist = new ArrayList<ImageItem>();
			}
			for (int i = 0; i < imagepaths.size(); i++) {
				ImageItem ii = new ImageItem();
				ii.setImagePath(imagepaths.get(i));
				ii.setType(imagetypes.get(i));
				imagelist.add(ii);
			}
		}
		if (imagelist == null) {
			imagelist = new ArrayList<ImageItem>();
		}

		hideRight();
		showBack();

		Intent intent = getIntent();
		String ordernum = intent.getStringExtra("ordernum");
		String name = intent.getStringExtra("name");
		String age = intent.getStringExtra("age");
		String gender = intent.getStringExtra("gender");
		orderid = intent.getStringExtra("orderid");

		// The title is the patient name followed by the label for "'s order".
		setMyTitle(name + "的订单");

		tv_order_name.setText(name);
		tv_order_age.setText(age);
		// Only "M" and "F" are mapped to the male and female labels; any other value leaves the
		// view's text as it is.
		if ("M".equals(gender))
			tv_order_gender.setText("男");
		else if ("F".equals(gender))
			tv_order_gender.setText("女");
		tv_order_num.setText(ordernum);
		// placeholder slots: 1-3 face, 4 tongue, 5 other; a restored screen has its slots already
		for (int i = imagelist.isEmpty() ? 1 : 6; i <= 5; i++) {
			ImageItem ii = new ImageItem();
			ii.setType(i);
			if (i == 5)
				ii.setDesc(3);
			else if (i == 4)
				ii.setDesc(2);
			else
				ii.setDesc(1);
			imagelist.add(ii);
		}
		photoAdapter = new PhotoAdapter();
		gv_order.setAdapter(photoAdapter);
		gv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem ii = imagelist.get(position);
				// Example of the filled-slot branch below: with slots [A, empty, B, empty, C,
				// empty], tapping C builds urls [A, B, C] and index 2. If two slots share a path,
				// the last match wins.
				if (ii.getImagePath() == null || ii.getImagePath().isEmpty()) {
					showPhotoPopup(ii.getType());
				} else {
					List<String> urls = new ArrayList<String>();
					int index = 0;
					String indexPath = imagelist.get(position).getImagePath();
					for (int i = 0; i < imagelist.size(); i++) {
						String path = imagelist.get(i).getImagePath();
						if (path != null && !path.isEmpty()) {
							urls.add(path);
							if (indexPath.equals(path)) {
								index = urls.size() - 1;
							}
						}
					}

					// The browser works on the shared static list, so it is refilled from the
					// current slots before the browser starts.
					Bimp.bitmaps.clear();
					Bimp.bitmaps.addAll(imagelist);
					Intent intent = new Intent(Activity_Order.this, Activity_PhotoBrowseDelete.class);
					// "location" and "position" are the tapped photo's page in the browser, whose
					// pages are the filled slots only, that is its index into urls.
					intent.putExtra("location", index);
					intent.putExtra("position", index);
					startActivityForResult(intent, BROWSE);

				}
			}
		});
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imagelist.size();
		}

		@Override
		public Object getItem(int position) {
			return imagelist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every cell is built fresh as a 90dp square, and convertView is not reused.
			int width = DensityUtil.dip2px(Activity_Order.this, 90);
			ImageView image = new ImageView(Activity_Order.this);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setLayoutParams(new AbsListView.LayoutParams(width, width));
			ImageItem entity = imagelist.get(position);
			// A null thumbnail, from an empty slot or an unreadable file, falls through to the
			// placeholder layout, which shows the desc label on top and the type label below.
			Bitmap localBitmap = ImageUtils.getThumb(entity.getImagePath(), width, width);
			if (localBitmap != null) {
				image.setImageBitmap(localBitmap);
				return image;
			} else {
				View vv = View.inflate(Activity_Order.this, R.layout.item_orderphoto, null);
				TextView tv_orderphoto_itemtitle = (TextView) vv.findViewById(R.id.tv_orderphoto_itemtitle);
				TextView tv_orderphoto_itembottom = (TextView) vv.findViewById(R.id.tv_orderphoto_itembottom);
				vv.setLayoutParams(new AbsListView.LayoutParams(width, width));
				String type = "";
				String desc = "";
				switch (entity.getType()) {
				case 1:
					type = "正脸";
					break;
				case 2:
					type = "左侧脸";
					break;
				case 3:
					type = "右侧脸";
					break;
				case 4:
					type = "舌头";
					break;
				case 5:
					type = "其他";
					break;
				}
				// Desc 3 has no case, so "other" slots show an empty top label.
				switch (entity.getDesc()) {
				case 1:
					desc = "不带妆";
					break;
				case 2:
					desc = "不刷舌苔";
					break;
				}
				tv_orderphoto_itemtitle.setText(desc);
				tv_orderphoto_itembottom.setText(type);
				return vv;
			}
		}
	}

	private void showPhotoPopup(int imagetype) {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View vPopupWindow = mLayoutInflater.inflate(R.layout.item_popupwindows, null, false);
		View vWindowBtnPhoto = vPopupWindow.findViewById(R.id.btnPhoto);
		View vWindowBtnCapture = vPopupWindow.findViewById(R.id.btnCapture);
		View vWindowBtnCancel = vPopupWindow.findViewById(R.id.btnCancel);

		// One listener serves all three buttons and carries the tapped slot's type into the
		// request code. The dialog is kept in a field so the listener can dismiss it.
		ButtonClick buttonClick = new ButtonClick(imagetype);

		vWindowBtnPhoto.setOnClickListener(buttonClick);
		vWindowBtnCapture.setOnClickListener(buttonClick);
		vWindowBtnCancel.setOnClickListener(buttonClick);
		dialog = PopupUtil.makeDialogPopup(this, vPopupWindow);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Closes the chooser on any button, so Cancel does nothing more than that.
	 */
	public class ButtonClick implements View.OnClickListener {
		int imagetype;

		public ButtonClick(int imagetype) {
			this.imagetype = imagetype;
		}

		@Override
		public void onClick(View v) {
			if (dialog != null) {
				dialog.dismiss();
			}

			if (v.getId() == R.id.btnPhoto) {
				captureFile = FileUtil.getCaptureFile(Activity_Order.this);
				CameraUtil.launchGallery(Activity_Order.this, GALLERY + imagetype);
			}
			if (v.getId() == R.id.btnCapture) {

				captureFile = FileUtil.getCaptureFile(Activity_Order.this);
				// photoPath is set before the camera starts, because the result handler reads the
				// path from this field. If no camera is detected, nothing is launched.
				photoPath = captureFile.getAbsolutePath();
				if (CameraUtil.cameraDetected(Activity_Order.this)) {
					CameraUtil.openNativeCamera(Activity_Order.this, CAMERA + imagetype, captureFile);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Gallery codes are 101 to 105, so, for example, 103 % 100 gives slot type 3.
			if (requestCode < CAMERA) {
				String imgPath = CameraUtil.getPhotoPathByLocalUri(this, data);
				int imgType = requestCode % GALLERY;
				photoRefresh(imgPath, imgType);
			} else if (requestCode > CAMERA && requestCode < BROWSE) {
				// The camera wrote into captureFile, whose path photoPath keeps across recreation,
				// so the path comes from that field and not from the returned intent.
				String imgPath = photoPath;
				// For example, 204 % 200 gives type 4, the tongue slot.
				int imgType = requestCode % CAMERA;
				photoRefresh(imgPath, imgType);
			}
		} else if (resultCode == RESULT_FIRST_USER) {
			// RESULT_FIRST_USER from the browser means its list holds the edited slots. They
			// replace imagelist and the shared list is emptied.
			if (requestCode == BROWSE) {
				imagelist.clear();
				imagelist.addAll(Bimp.bitmaps);
				Bimp.bitmaps.clear();
				// Drops the deleted type-5 entries (no path); the trailing empty slot stays.
				for (int i = imagelist.size() - 2; i >= 0; i--) {
					if (imagelist.get(i).getType() == 5) {
						String path = imagelist.get(i).getImagePath();
						if (path == null) {
							imagelist.remove(i);
						}
					}
				}
				photoAdapter.notifyDataSetChanged();
			}
		}
	}

	/** 拍照或系统相册选择图片 */
	public void photoRefresh(String imgPath, int imgType) {
		// Types 1 to 4 replace the slot at index type-1. Type 5 replaces the trailing empty slot
		// and then appends a new empty one. For example, 5 slots become [1, 2, 3, 4, photo,
		// empty], 6 in all. Any other type leaves the list unchanged.
		ImageItem photo = new ImageItem();
		photo.setImagePath(imgPath);
		photo.setType(imgType);
		switch (imgType) {
		case 1:
			imagelist.remove(0);
			imagelist.add(0, photo);
			break;
		case 2:
			imagelist.remove(1);
			imagelist.add(1, photo);
			break;
		case 3:
			imagelist.remove(2);
			imagelist.add(2, photo);
			break;
		case 4:
			imagelist.remove(3);
			imagelist.add(3, photo);
			break;
		case 5:
			imagelist.remove(imagelist.size() - 1);
			imagelist.add(imagelist.size(), photo);
			ImageItem emptyphoto = new ImageItem();
			emptyphoto.setType(5);
			imagelist.add(emptyphoto);
			break;
		}
		photoAdapter.notifyDataSetChanged();
	}

	@Event(R.id.bt_order_submit)
	private void submitClick(View v) {
		// With no stored token the user is sent to login and this screen closes.
		String token = readToken();
		if (token == null || token.isEmpty()) {
			Intent intent = new Intent(this, Activity_Login.class);
			startActivity(intent);
			finish();
		} else {
			// Upload needs at least one slot with a non-null path.
			boolean goon = false;
			for (ImageItem photo : imagelist) {
				String path = photo.getImagePath();
				if (path != null) {
					goon = true;
					break;
				}
			}
			if (goon) {
				uploadPics(token);
			} else {
				Toast.makeText(this, "您尚未选择添加图片", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void uploadPics(String token) {
		startProgressDialog("正在提交...");
		String url = ServiceURL.postPhotoUpload;
		RequestParams params = new RequestParams(url);
		params.setMultipart(true);
		params.addBodyParameter("token", token);
		params.addBodyParameter("id", orderid);

		for (ImageItem photo : imagelist) {
			String path = photo.getImagePath();
			if (path != null && !path.isEmpty()) {
				try {
					// Every photo goes under the same "files" part name with the file name
					// "1.jpg".
					params.addBodyParameter("files", new FileInputStream(new File(path)), "image/jpeg", "1.jpg");
				} catch (FileNotFoundException e) {
					// One missing file aborts the whole submit before any request is sent.
					e.printStackTrace();
					stopProgressDialog();
					Toast.makeText(Activity_Order.this, "提交失败" + e.getMessage(), Toast.LENGTH_LONG).show();
					return;
				}
			}
		}
		x.http().post(params, new Callback.CommonCallback<JSONObject>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				System.out.println("up cancel" + cex.toString());
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Only a null error shows a toast. "Unauthorized" clears the saved token and
				// reopens login, and other errors are only printed.
				if (ex == null) {
					Toast.makeText(Activity_Order.this, "网络无响应", Toast.LENGTH_LONG).show();
				} else {
					if ("Unauthorized".equals(ex.getMessage())) {
						saveToken("");
						Intent intent = new Intent(Activity_Order.this, Activity_Login.class);
						startActivity(intent);
						finish();
					}
					System.out.println("upload err=" + ex.getMessage());
				}
			}

			@Override
			public void onFinished() {
				stopProgressDialog();
			}

			@Override
			public void onSuccess(JSONObject result) {
				checkBack(result);
				System.out.println("up succ=" + result.toString());
			}
		});
	}

	public void checkBack(JSONObject jsonObject) {
		// On failure the server's "message" is shown. If that key is missing, the JSONException is
		// only printed and no toast appears.
		if (CommBusiness.OperationSuccess(jsonObject)) {
			Toast.makeText(Activity_Order.this, "提交成功", Toast.LENGTH_LONG).show();
			finish();
		} else {
			try {
				Toast.makeText(Activity_Order.this, "提交失败" + jsonObject.getString("message"), Toast.LENGTH_LONG).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the same token, id and filled slots through UploadUtilsAsync instead of the xUtils
	 * request.
	 */
	public void upload() {
		HashMap<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", readToken());
		mMap.put("id", orderid);
		List<ImageItem> mItems = new ArrayList<ImageItem>();
		for (ImageItem photo : imagelist) {
			String path = photo.getImagePath();
			if (path != null && !path.isEmpty()) {
				mItems.add(photo);
			}
		}
		UploadUtilsAsync task = new UploadUtilsAsync(this, ServiceURL.postPhotoUpload, mMap, mItems);
		task.execute();
	}

	/**
	 * Asks whether to log in now. Only the positive button opens login and closes this screen.
	 */
	public void dialogLogin() {
		AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Order.this);
		builder.setTitle("提示！");
		builder.setMessage("您尚未登录，是否现在去登录?");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Activity_Order.this, Activity_Login.class);
				startActivity(intent);
				finish();
			}
		});
		builder.show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void leftClick(View v) {
		finish();
		super.leftClick(v);
	}

	@Override
	protected void onDestroy() {
		// Bimp.bitmaps is static, so it is cleared here so that it no longer holds this screen's
		// slots.
		Bimp.bitmaps.clear();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("path", photoPath);
		// Paths and types are saved as parallel lists in slot order. Empty slots save a null path,
		// and desc is not saved.
		List<String> imagepaths = new ArrayList<String>();
		List<Integer> imagetypes = new ArrayList<Integer>();
		for (int i = 0; i < imagelist.size(); i++) {
			imagepaths.add(imagelist.get(i).getImagePath());
			imagetypes.add(imagelist.get(i).getType());
		}
		outState.putStringArrayList("imagepaths", (ArrayList<String>) imagepaths);
		outState.putIntegerArrayList("imagetypes", (ArrayList<Integer>) imagetypes);
		super.onSaveInstanceState(outState);
	}

}
