/*
 * A plain holder for one order's fields, all kept as strings with no parsing or formatting. Any
 * display prefixes or mapped words are added by the screens that show these values.
 */
package fendarel.doctor.entitys;

/** One row of the order list, as parsed from the server's "requires". */
public class Order {

	private String id;
	private String name;
	private String age;
	private String gender;
	/**
	 * status has a setter but no getter, so this class never hands it back out once a row is
	 * parsed.
	 */
	private String status;
	private String avatar;
	private String time;
	private String expert;
	private String price;
	/**
	 * ordernum is the order number shown on a row and on the order screen, and it is a separate
	 * value from id.
	 */
	private String ordernum;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getExpert() {
		return expert;
	}

	public void setExpert(String expert) {
		this.expert = expert;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}
}
