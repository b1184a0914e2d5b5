package com.Alnolio.wepost.model;

/**
 * The server's answer to an API request, parsed with fastjson.
 */
public class Result {
	/**
	 * False when the key is absent, so a reply without it reads as a failure.
	 */
	private boolean success;
	private String code;
	private String msg;
	private String msg_en;
	private String metos;
	private String datas;
	private String id;

	/** True when the server did the work asked for. */
	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	/** Error code, such as "99990002" (login expired); null on success. */
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/** Message for the user, in the default language. */
	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/** Message for the user, in English. */
	public String getMsg_en() {
		return msg_en;
	}

	public void setMsg_en(String msg_en) {
		this.msg_en = msg_en;
	}

	/** Echo of the request's "metos", telling the caller which request this answers. */
	public String getMetos() {
		return metos;
	}

	public void setMetos(String metos) {
		this.metos = metos;
	}

	/** Payload as JSON text, parsed by each caller into its own model. */
	public String getDatas() {
		return datas;
	}

	public void setDatas(String datas) {
		this.datas = datas;
	}

	/** Id of the item the request created, such as a letter reply. */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
