package com.Alnolio.wepost.model;

import java.io.Serializable;

/**
 * A photo on the device: media id, file URI ("file://" + path), absolute path, and whether it is
 * chosen.
 */
public class PhotoInfo implements Serializable {
	/**
	 * A fixed id lets serialized instances load back while the fields stay compatible. Changing
	 * the fields without changing it can make loading fail.
	 */
	private static final long serialVersionUID = 1L;
	private int image_id;
	private String path_file;
	private String path_absolute;
	private boolean choose;

	public int getImage_id() {
		return image_id;
	}

	public void setImage_id(int image_id) {
		this.image_id = image_id;
	}

	public String getPath_file() {
		return path_file;
	}

	public void setPath_file(String path_file) {
		this.path_file = path_file;
	}

	public String getPath_absolute() {
		return path_absolute;
	}

	public void setPath_absolute(String path_absolute) {
		this.path_absolute = path_absolute;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}
}
