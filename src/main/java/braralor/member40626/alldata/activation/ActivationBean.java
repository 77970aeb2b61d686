package braralor.member40626.alldata.activation;

/**
 * This bean holds the activation state of the application.
 */
public class ActivationBean {

	/** flag for determining app is activated or not. */
	private boolean activated;
	/** Activation key. */
	private String key;
	/** activation type. */
	private int activationType;
	/** blocked flag. */
	private boolean blocked;

	/**
	 * Constructor for ActivationBean.
	 */
	public ActivationBean() {
		super();
	}

	/**
	 * Gets the activated.
	 * 
	 * @return the activated
	 */
	public boolean isActivated() {
		return activated;
	}

	/**
	 * Sets the activated.
	 * 
	 * @param activated the activated to set
	 */
	public void setActivated(boolean activated) {
		this.activated = activated;
	}

	/**
	 * Gets the key.
	 * 
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * Sets the key.
	 * 
	 * @param key the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Gets the activationType.
	 * 
	 * @return the activationType
	 */
	public int getActivationType() {
		return activationType;
	}

	/**
	 * Sets the activationType.
	 * 
	 * @param activationType the activationType to set
	 */
	public void setActivationType(int activationType) {
		this.activationType = activationType;
	}

	/**
	 * Gets the blocked.
	 * 
	 * @return the blocked
	 */
	public boolean isBlocked() {
		return blocked;
	}

	/**
	 * Sets the blocked.
	 * 
	 * @param blocked the blocked to set
	 */
	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

}
