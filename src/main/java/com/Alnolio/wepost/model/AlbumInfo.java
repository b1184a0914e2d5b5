package com.Alnolio.wepost.model;

import java.util.List;

/**
 * A device photo album: its name, the cover photo (media id, file URI, absolute path) and its photos.
 */
public class AlbumInfo {
	/**
	 * Stays 0 until setImage_id is called. Because it is a primitive, it is never null.
	 */
	private int image_id;
	private String path_file;
	private String path_absolute;
	private String name_album;
	/**
	 * The list is null until setList is called. getList returns this same list, so changes made
	 * through it change the album.
	 */
	private List<PhotoInfo> list;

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

	public void setPath_absolute(String path_absolute) {
		this.path_absolute = path_absolute;
	}

	public String getName_album() {
		return name_album;
	}

	public void setName_album(String name_album) {
		this.name_album = name_album;
	}

	public List<PhotoInfo> getList() {
		return list;
	}

	public void setList(List<PhotoInfo> list) {
		this.list = list;
	}
}
