package com.telnodor.hidesecrets.corePhone.contacts;

/**
 * Holds a phone number and a thread id exactly as given. Neither value is checked, so phoneNo may
 * be null.
 */
public class MessageNumberThreadModel {
	private String phoneNo;
	/**
	 * @return the phoneNo
	 */
	public String getPhoneNo() {
		return phoneNo;
	}

	public MessageNumberThreadModel(String phoneNo, int thread_id) {
		super();
		this.phoneNo = phoneNo;
		this.thread_id = thread_id;
	}

	/**
	 * @param phoneNo
	 *            the phoneNo to set
	 */
	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	private int thread_id;

	/**
	 * @return the thread_id
	 */
	public int getThread_id() {
		return thread_id;
	}

	/**
	 * @param thread_id
	 *            the thread_id to set
	 */
	public void setThread_id(int thread_id) {
		this.thread_id = thread_id;
	}

}
