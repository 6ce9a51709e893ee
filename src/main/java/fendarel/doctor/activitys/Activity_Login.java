/*
 * Signs a doctor in with a phone number and password, or asks the server to recover a password,
 * using xUtils for view injection, click binding and HTTP posts. btClick reads the phone field,
 * stops with a toast if MyMethods.checkPhone rejects it, and then calls login or findPwd. login
 * posts the phone and the SecurityUtil.md5 form of the password and hands a successful response to
 * checkBack. checkBack stores the returned access token with saveToken and opens Activity_Orders.
 * findPwd only shows the server's message as a toast.
 */
package fendarel.doctor.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import fendarel.doctor.R;
import fendarel.doctor.services.ServiceURL;
import fendarel.doctor.tools.CommBusiness;
import fendarel.doctor.tools.JSONUtil;
import fendarel.doctor.tools.MyMethods;
import fendarel.doctor.tools.SecurityUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_login)
public class Activity_Login extends BaseActivity{

    @ViewInject(R.id.et_login_name)
    private EditText et_login_name;
    @ViewInject(R.id.et_login_pwd)
    private EditText et_login_pwd;
    @ViewInject(R.id.tv_login_forget)
    private TextView tv_login_forget;
    @ViewInject(R.id.tv_login_msg)
    private TextView tv_login_msg;
    @ViewInject(R.id.bt_login_login)
    private Button bt_login_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run after super.onCreate; without it the layout is never set, the view fields stay
        // null and the @Event click handler is never bound.
        x.view().inject(this);
    }

    public void login(String phone, String pwd) {
        RequestParams rpms = new RequestParams(ServiceURL.postDoctorLogin);
        rpms.addBodyParameter("name", phone);
        rpms.addBodyParameter("pwd", SecurityUtil.md5(pwd));
        // Every outcome reaches onFinished, so the dialog is closed on success too, where
        // onSuccess itself never stops it.
        startProgressDialog("正在登录...");
        x.http().post(rpms, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                checkBack(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                stopProgressDialog();
                // Only HTTP errors are printed; any other failure just closes the dialog, and in
                // neither case does the user see a message.
                if(ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    System.out.println("code="+responseCode+"\nmsg"+responseMsg+"\nresult"+errorResult);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                stopProgressDialog();
                System.out.println("canceled"+cex.toString());
            }

            @Override
            public void onFinished() {
                stopProgressDialog();
                System.out.println("finished");
            }
        });
    }

    public void findPwd(String phone) {
        RequestParams rpms = new RequestParams(ServiceURL.postFindPwd);
        rpms.addBodyParameter("name", phone);
        x.http().post(rpms, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                Toast.makeText(Activity_Login.this, JSONUtil.getString("message", result), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * The response must nest as data.sdoctor.token.accessToken. A missing level throws
     * JSONException, which is only printed, and a null or empty token returns silently, so in both
     * cases the user stays on this screen. finish() removes the login screen, so Back from the
     * orders screen does not return here.
     */
    public void checkBack(JSONObject result) {
        try {
            if (CommBusiness.OperationSuccess(result)) {
                JSONObject data = result.getJSONObject("data");
                JSONObject sdoctor = data.getJSONObject("sdoctor");
                JSONObject token = sdoctor.getJSONObject("token");
                String accessToken = JSONUtil.getString("accessToken", token);
                if (accessToken == null || accessToken.isEmpty())
                    return;
                saveToken(accessToken);
                Intent intent = new Intent(this, Activity_Orders.class);
                startActivity(intent);
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both views share this handler; the phone is read once before the switch because both
     * branches check it the same way.
     */
    @Event(value={ R.id.bt_login_login,R.id.tv_login_forget })
    private void btClick(View v) {
        String phone = et_login_name.getText().toString().trim();
        switch (v.getId()) {
            case R.id.bt_login_login:
                if(!MyMethods.checkPhone(phone)){
                    Toast.makeText(this,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The password is trimmed, so a password made only of spaces counts as empty and
                // is refused below.
                String pwd = et_login_pwd.getText().toString().trim();
                if(pwd == null || pwd.isEmpty()) {
                    Toast.makeText(this,"请输入密码",Toast.LENGTH_SHORT).show();
                    return;
                }
                login(phone,pwd);
                break;
            case R.id.tv_login_forget:
                if(!MyMethods.checkPhone(phone)){
                    Toast.makeText(this,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
                    return;
                }
                findPwd(phone);
                break;
        }
    }
}
