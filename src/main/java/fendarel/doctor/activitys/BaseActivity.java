/*
 * Gives its screens shared title-bar helpers, token storage and one progress dialog. The title
 * helpers look up views by id in the current layout, so they work only once that layout is set.
 * The token is kept under MyApplication.tokenName in the private MyApplication.fendarel
 * preferences, where an empty string means none, and saveToken("") is how a login is cleared.
 */
package fendarel.doctor.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fendarel.doctor.MyApplication;
import fendarel.doctor.R;

public class BaseActivity extends Activity {
	
	/**
	 * Set by startProgressDialog and cleared by stopProgressDialog, so a second stop call does
	 * nothing.
	 */
	private ProgressDialog progressDialog = null; 
	
	public void setMyTitle(String titleStr){
		TextView title = (TextView) this.findViewById(R.id.tv_title_title);
		title.setText(titleStr);
	}
	
	public void showBack(){
		ImageView back_arrow = (ImageView) this.findViewById(R.id.back_arrow);
		TextView tv_title_back = (TextView) this.findViewById(R.id.tv_title_back);
		back_arrow.setVisibility(View.VISIBLE);
		tv_title_back.setVisibility(View.VISIBLE);
	}
	public void hideBack(){
		ImageView back_arrow = (ImageView) this.findViewById(R.id.back_arrow);
		TextView tv_title_back = (TextView) this.findViewById(R.id.tv_title_back);
		back_arrow.setVisibility(View.GONE);
		tv_title_back.setVisibility(View.GONE);
	}
	/**
	 * Takes a View so it can be used as a click handler; it closes the screen.
	 */
	public void leftClick(View v){
		finish();
	}
	
	/**
	 * Empty hook for subclasses to override.
	 */
	public void rightClick(){}
	
	public void showRight(){
		TextView tv_title_right = (TextView) this.findViewById(R.id.tv_title_right);
		tv_title_right.setVisibility(View.VISIBLE);
	}
	
	public void hideRight() {
		TextView tv_title_right = (TextView) this.findViewById(R.id.tv_title_right);
		tv_title_right.setVisibility(View.GONE);
	}
	
	public void setRightTitle(String right){
		TextView tv_title_right = (TextView) this.findViewById(R.id.tv_title_right);
		tv_title_right.setText(right);
	}
	
	/**
	 * Returns the empty string when no token was ever saved, and callers treat that as logged out.
	 */
	public String readToken() {
		SharedPreferences sp = this.getSharedPreferences(MyApplication.fendarel, MODE_PRIVATE);
		String token = sp.getString(MyApplication.tokenName, "");
		return token;
	}

	public void saveToken(String token) {
		SharedPreferences sp = this.getSharedPreferences(MyApplication.fendarel, MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(MyApplication.tokenName, token);
		// commit writes synchronously, so a readToken call right after this sees the new value.
		editor.commit();
	}
	
	protected void startProgressDialog(String message){   	
	    progressDialog = new ProgressDialog(this);  
	    progressDialog.setIndeterminate(true); 
	    // The dialog spins the progressdialog_rotate drawable beside the message until
	    // stopProgressDialog dismisses it.
	    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressdialog_rotate));
	    progressDialog.setMessage(message);  
	    progressDialog.show();   
	}  
	  
	protected void stopProgressDialog(){   
	    if (progressDialog != null){   
	    	progressDialog.dismiss();   
	    	progressDialog  = null;   
	    }   
	}  
}
