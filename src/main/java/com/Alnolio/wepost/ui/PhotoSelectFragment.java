/*
 * Shows one album's photos in a grid and reports taps to the host activity. The photos arrive as a
 * PhotoSerializable under the argument key list; onActivityCreated copies them into
 * selectedPhotos, builds a PhotoAdapter over that list with the shared ImageLoader, and wires the
 * click and scroll listeners. Taps go through PhotoItemClickListener to selectListener with the
 * whole list and the position.
 */
package com.Alnolio.wepost.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.SharePostFragment;
import com.Alnolio.wepost.model.PhotoInfo;
import com.Alnolio.wepost.model.PhotoSerializable;
import com.Alnolio.wepost.ui.adapter.PhotoAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectFragment extends SharePostFragment{

    List<PhotoInfo> selectedPhotos;
    OnPhotoSelectedListener selectListener;
    private GridView gridView;
    private PhotoAdapter photoAdapter;
    AdapterView.OnItemClickListener itemClickListener;

    /**
     * The click listener is built once per fragment instance, before any view exists.
     */
    public PhotoSelectFragment() {
        itemClickListener = new PhotoItemClickListener(this);
    }

    public interface OnPhotoSelectedListener{
        void onPhotoSelected(List<PhotoInfo> photos,int position);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement OnPhotoSelectedListener, or this cast throws
        // ClassCastException; a listener that is already set is kept.
        if(selectListener == null){
            selectListener = (OnPhotoSelectedListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.
                local_fragment_photoselect,container,false);
        // The grid is looked up here so that onActivityCreated, which runs after onCreateView, can
        // bind the adapter to it.
        gridView = (GridView)view.findViewById(R.id.gridview);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PhotoSerializable photoSerializable = (PhotoSerializable)
                getArguments().getSerializable("list");
        // A new list holds the same PhotoInfo objects, so adding to or removing from it leaves the
        // argument's list unchanged.
        selectedPhotos = new ArrayList<PhotoInfo>();
        selectedPhotos.addAll(photoSerializable.getList());
        photoAdapter = new PhotoAdapter(getActivity(),selectedPhotos,gridView,
                ImageLoader.getInstance());
        gridView.setAdapter(photoAdapter);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnScrollListener(new GridScrollListener(this));

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
