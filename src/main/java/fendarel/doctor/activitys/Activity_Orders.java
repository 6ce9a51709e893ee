/*
 * Shows the user's orders as a paged list filtered by one of two status values, loads each page
 * from the server with the saved token, and opens a detail screen when a row is tapped. onCreate
 * sets up the list, then either sends the user to login when no token is stored or requests the
 * first page. Scrolling to the bottom requests the next page, and switching tabs clears the list
 * and starts again at page one. getOrders sends the request, checkBack parses the reply into
 * orderlist and advances pageNum, and MyAdapter draws orderlist, so the adapter must be notified
 * after every change to that list.
 */
package fendarel.doctor.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import fendarel.doctor.R;
import fendarel.doctor.entitys.Order;
import fendarel.doctor.services.ServiceURL;
import fendarel.doctor.tools.CommBusiness;
import fendarel.doctor.tools.JSONUtil;
import fendarel.doctor.widgets.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_orders)
public class Activity_Orders extends BaseActivity implements
		XListView.IXListViewListener {

	@ViewInject(R.id.xlist_orders)
	private XListView xlist_orders;

	@ViewInject(R.id.tv_orders_empty)
	private TextView tv_orders_empty;

	@ViewInject(R.id.tv_orders_unupload)
	private TextView tv_orders_unupload;

	@ViewInject(R.id.tv_orders_unwrite)
	private TextView tv_orders_unwrite;

	@ViewInject(R.id.v_orders_titlebg1)
	private View v_orders_titlebg1;

	@ViewInject(R.id.v_orders_titlebg2)
	private View v_orders_titlebg2;

	/**
	 * Backing data for MyAdapter; rows are only appended by checkBack and are removed all at once
	 * by titleClick.
	 */
	private List<Order> orderlist = new ArrayList<Order>();

	/**
	 * Set in onCreate from readToken; an empty string means no saved login.
	 */
	private String token = "";

	private int pageSize = 10;
	/**
	 * pageNum is the next page to request: it starts at 1 and goes up only after a page parses.
	 * status is 1 or 2 depending on the selected tab and is sent as the status query parameter.
	 */
	private int pageNum = 1;
	private int status = 1;

	/**
	 * Shared by every row's avatar binding, so the default head image shows while an avatar loads
	 * and when it fails.
	 */
	ImageOptions imageOptions;

	private MyAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		setMyTitle("就诊单");
		hideBack();
		hideRight();
		
		adapter = new MyAdapter();
		// Only pull-up loading is enabled; pull-to-refresh is turned off, which matches the empty
		// onRefresh.
		xlist_orders.setPullLoadEnable(true);
		xlist_orders.setPullRefreshEnable(false);
		xlist_orders.setAdapter(adapter);
		// 使刷新控件回到初始状态
		xlist_orders.stopLoadMore();
		xlist_orders.setXListViewListener(this);
		// tv_orders_empty shows whenever orderlist has no rows, for example before the first page
		// arrives or right after a tab switch.
		xlist_orders.setEmptyView(tv_orders_empty);

		imageOptions = new ImageOptions.Builder()
				.setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
				.setLoadingDrawableId(R.drawable.defult_head)
				.setFailureDrawableId(R.drawable.defult_head).build();

		xlist_orders.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped row's Order is read back through the list view, and its five fields
				// are passed to Activity_Order as string extras.
				Order or = (Order) xlist_orders.getItemAtPosition(position);
				
				String orderid = or.getId();
				String ordernum = or.getOrdernum();
				String name = or.getName();
				String age = or.getAge();
				String gender = or.getGender();
				
				Intent intent = new Intent(Activity_Orders.this,
						Activity_Order.class);
				intent.putExtra("orderid", orderid);
				intent.putExtra("ordernum", ordernum);
				intent.putExtra("name", name);
				intent.putExtra("age", age);
				intent.putExtra("gender", gender);

				startActivity(intent);
			}

		});

		// With no token the login screen is opened and this screen finishes without sending any
		// request; otherwise the first page is requested.
		token = readToken();
		if (token.isEmpty()) {
			Intent intent = new Intent(Activity_Orders.this,
					Activity_Login.class);
			startActivity(intent);
			finish();
		} else {
			getOrders(token);
		}

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Requests page pageNum for the current status; checkBack appends the result when it
		// arrives.
		getOrders(token);
	}

	public void getOrders(String token) {

		// The query carries the token, page, page size and status; for example, the second page of
		// the first tab sends pageid=2&pagesize=10&status=1.
		RequestParams params = new RequestParams(
				ServiceURL.getOrders + "?token=" + token + "&pageid="
						+ pageNum + "&pagesize=" + pageSize + "&status="
						+ status);

		// The blocking dialog shows only when nothing is listed yet (the first load or just after
		// a tab switch), so load-more keeps the current rows visible.
		if( orderlist.size() == 0){
			this.startProgressDialog("正在加载...");
		} 
		x.http().get(params, new Callback.CommonCallback<JSONObject>() {

			@Override
			public void onSuccess(JSONObject result) {
				checkBack(result);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Only an error whose message is exactly "Unauthorized" clears the stored token
				// and opens the login screen; for any other error, onFinished only resets the
				// dialog and footer.
				if (ex != null && "Unauthorized".equals(ex.getMessage())) {
					saveToken("");
					Intent intent = new Intent(Activity_Orders.this,
							Activity_Login.class);
					startActivity(intent);
					finish();
				}

			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
				// Runs after both success and error, so a dialog started above is always
				// dismissed and the footer returns to its hint.
				stopProgressDialog();
				xlist_orders.stopLoadMore();
			}

		});

	}

	/**
	 * Parses one page of orders, appends them and advances pageNum. If the operation is not
	 * successful, the list and page stay unchanged. A JSONException stops parsing part-way: none of
	 * the page's orders are added and pageNum does not advance.
	 */
	public void checkBack(JSONObject result) {

		try {
			if (CommBusiness.OperationSuccess(result)) {
				JSONObject data = result.getJSONObject("data");

				JSONArray requires = data.getJSONArray("requires");
				List<Order> page = new ArrayList<Order>();
				
				for (int i = 0; i < requires.length(); i++) {
					JSONObject js = requires.getJSONObject(i);
					
					String id = JSONUtil.getString("id", js);
					
					JSONUtil.getString("complaint", js);
					
					// user and expert must be JSON objects in each order, because getJSONObject
					// throws JSONException when either is missing.
					JSONObject user = js.getJSONObject("user");
					String name = JSONUtil.getString("name", user);
					String avatar = JSONUtil.getString("avatar", user);
					String gender = JSONUtil.getString("gender", user);
					String age = JSONUtil.getString("age", user);
					
					JSONObject expert = js.getJSONObject("expert");
					
					String expertname = JSONUtil.getString("name", expert);
					
					// This local status is the order's own status string, and it hides the
					// activity's status field for the rest of the loop body.
					String status = JSONUtil.getString("status", js);
					String price = JSONUtil.getString("price", js);
					String time = JSONUtil.getString("time", js);
					
					String orderNo = JSONUtil.getString("orderNo", js);
					
					Order or = new Order();
					or.setId(id);
					or.setName(name);
					or.setAge(age);
					or.setGender(gender);
					or.setStatus(status);
					or.setAvatar(avatar);
					or.setTime(time);
					or.setExpert(expertname);
					or.setPrice(price);
					or.setOrdernum(orderNo);
					page.add(or);
				}
				orderlist.addAll(page);
				pageNum ++;
				adapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Event({ R.id.tv_orders_unupload, R.id.tv_orders_unwrite })
	private void titleClick(View v) {
		// Each tab sets status and swaps the green/black text colours and the green/white
		// underline colours between the two tabs.
		switch (v.getId()) {
		case R.id.tv_orders_unupload:
			status = 1;

			tv_orders_unupload.setTextColor(getResources().getColor(
					R.color.bg_green));
			tv_orders_unwrite.setTextColor(getResources().getColor(
					R.color.bg_black));

			v_orders_titlebg1.setBackgroundColor(getResources().getColor(
					R.color.bg_green));
			v_orders_titlebg2.setBackgroundColor(getResources().getColor(
					R.color.bg_white));
			break;

		case R.id.tv_orders_unwrite:
			status = 2;
			tv_orders_unupload.setTextColor(getResources().getColor(
					R.color.bg_black));
			tv_orders_unwrite.setTextColor(getResources().getColor(
					R.color.bg_green));

			v_orders_titlebg1.setBackgroundColor(getResources().getColor(
					R.color.bg_white));
			v_orders_titlebg2.setBackgroundColor(getResources().getColor(
					R.color.bg_green));
			break;
		default:
			break;
		}

		// The list is cleared and pageNum reset before fetching so the new tab starts at page 1;
		// the empty list also makes getOrders show the progress dialog.
		orderlist.clear();
		pageNum = 1;
		adapter.notifyDataSetChanged();
		getOrders(token);
	}

	/**
	 * Reads orderlist directly, so the count and the items always match the list at the moment of
	 * the call; an item's id is just its position.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return orderlist.size();
		}

		@Override
		public Object getItem(int position) {
			return orderlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;

			// Rows are recycled. A new row inflates item_order and stores its views in a
			// ViewHolder tag, while a reused row gets the holder back from its tag, so every field
			// below has to be set on each call.
			if (convertView == null) {
				convertView = View.inflate(Activity_Orders.this,
						R.layout.item_order, null);
				vh = new ViewHolder(convertView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			Order order = orderlist.get(position);
			vh.tv_orderitem_name.setText(order.getName());
			vh.tv_orderitem_age.setText(order.getAge());

			String gender = order.getGender();

			// "M" and "F" set the gender text; any other value blanks it, so a recycled row does
			// not keep the previous order's.
			if ("M".equals(gender)) {
				vh.tv_orderitem_gender.setText("男");
			} else if ("F".equals(gender)) {
				vh.tv_orderitem_gender.setText("女");
			} else {
				vh.tv_orderitem_gender.setText("");
			}

			String time = order.getTime();
			vh.tv_orderitem_time.setText(time);

			vh.tv_orderitem_export.setText("专家: " + order.getExpert());
			vh.tv_orderitem_price.setText("价格: ￥" + order.getPrice());
			vh.tv_orderitem_ordernum.setText("订单号: " + order.getOrdernum());

			// Binding the avatar with the shared options replaces any image left on a recycled row
			// and shows the default head while loading.
			x.image().bind(vh.civ_orderitem_head, order.getAvatar(),
					imageOptions);

			return convertView;
		}

		private class ViewHolder {
			@ViewInject(R.id.civ_orderitem_head)
			private ImageView civ_orderitem_head;

			@ViewInject(R.id.tv_orderitem_name)
			private TextView tv_orderitem_name;

			@ViewInject(R.id.tv_orderitem_age)
			private TextView tv_orderitem_age;

			@ViewInject(R.id.tv_orderitem_gender)
			private TextView tv_orderitem_gender;

			@ViewInject(R.id.tv_orderitem_time)
			private TextView tv_orderitem_time;

			@ViewInject(R.id.tv_orderitem_export)
			private TextView tv_orderitem_export;

			@ViewInject(R.id.tv_orderitem_price)
			private TextView tv_orderitem_price;

			@ViewInject(R.id.tv_orderitem_ordernum)
			private TextView tv_orderitem_ordernum;

			/**
			 * Fills the annotated fields from the views inside the row.
			 */
			public ViewHolder(View view) {
				x.view().inject(this, view);
			}
		}

	}

}
