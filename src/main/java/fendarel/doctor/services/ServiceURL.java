package fendarel.doctor.services;

public class ServiceURL {

	/**
	 * The URLs below are built from this value once, when the class loads, so changing it at
	 * runtime does not update them. The system property fendarel.doctor.host (host[:port]) replaces it.
	 */
	public static String baseServiceURL = System.getProperty("fendarel.doctor.host", "mobile.clinic-app.example");
	
	/**
	 * The SMS and payment endpoints use their own hosts and do not follow baseServiceURL.
	 */
	public static String sms_url = "https://message.clinic-app.example/msg/send";
	public static String get_sms_code = "https://message.clinic-app.example/getpwd";	//获取短信验证码
	public static String get_pre_pay_order = "https://pay.clinic-app.example/service/postPayOrder";
	public static String check_order_payment_status = "https://pay.clinic-app.example/service/confirm";

	public static String postDoctorLogin = "https://"+ baseServiceURL +"/login/sdoctorLogin";
	//获取就诊单列表
	public static String getOrders = "https://"+baseServiceURL+"/service/getclinicRequire";
	//找回密码
	public static String postFindPwd = "https://"+baseServiceURL+"/apply_password";
	//查看具体就诊单
	public static String getOrder = "https://"+baseServiceURL+"/service/clinicRequireDetailChange";
	//上传头像
	public static String postPhotoUpload = "https://"+baseServiceURL+"/service/photoupload";
 }
