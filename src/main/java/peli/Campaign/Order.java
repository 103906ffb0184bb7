package peli.Campaign;

/**
 * A fleet's order and its subject, a Planet or a Fleet. A new Order holds "", an idle fleet.
 */
public class Order {

	private String order;
	private Object subject;

	public Order() {
		// The subject stays null until a setOrder with two arguments gives one.
		order = "";
	}

	public Order(String order, Object subject) {
		this.order = order;
		this.subject = subject;
	}

	public String getOrder() {
		return order;
	}

	public Object getSubject() {
		return subject;
	}

	/**
	 * Keeps the old subject.
	 */
	public void setOrder(String order) {
		this.order = order;
	}

	public void setOrder(String order, Object subject) {
		this.order = order;
		this.subject = subject;
	}
}
