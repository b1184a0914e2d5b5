/*
 * newInstance stores the URL in the fragment's arguments. onCreateView builds a full-size
 * ImageView in code, with no layout file, and hands it to the shared ImageLoader.
 */
package com.Alnolio.wepost.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One page of the image pager: the picture at the "url" argument, fitted to the screen and loaded
 * through the image loader.
 */
public class ImageFragment extends Fragment {

	private static final String ARG_URL = "url";

	/**
	 * Keeping the URL in the arguments rather than in a field lets the framework restore it when
	 * it recreates the fragment.
	 */
	public static ImageFragment newInstance(String imageUrl) {
		ImageFragment fragment = new ImageFragment();
		Bundle args = new Bundle();
		args.putString(ARG_URL, imageUrl);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView imageView = new ImageView(getActivity());
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Without arguments the URL is null, and it is passed to displayImage as is.
		String url = getArguments() != null ? getArguments().getString(ARG_URL) : null;
		ImageLoader.getInstance().displayImage(url, imageView);
		return imageView;
	}
}
