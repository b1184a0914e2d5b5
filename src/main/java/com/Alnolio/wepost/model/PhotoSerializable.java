package com.Alnolio.wepost.model;

import java.io.Serializable;
import java.util.List;

/**
 * The photos of one album, handed from the album list to the photo grid in the fragment's
 * arguments (under "list").
 */
public class PhotoSerializable implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both the list and its PhotoInfo items must be Serializable for this object to go into a
	 * Bundle.
	 */
	private List<PhotoInfo> list;

	public List<PhotoInfo> getList() {
		return list;
	}

	public void setList(List<PhotoInfo> list) {
		this.list = list;
	}
}
