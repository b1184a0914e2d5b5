/*
 * Lists the device's image folders as albums and hands the photos of a tapped album to the host
 * activity. When the activity is created, a loading dialog is shown and LoadAlbumsTask queries the
 * media store off the main thread, filling the shared albums list. onPostExecute then dismisses
 * the dialog and binds albums to the list view through AlbumAdapter. AlbumItemClickListener later
 * reads albums by row position and calls listener, so the adapter and the click handler work on
 * the same list in the same order.
 */
package com.Alnolio.wepost.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.SharePostFragment;
import com.Alnolio.wepost.model.AlbumInfo;
import com.Alnolio.wepost.model.PhotoInfo;
import com.Alnolio.wepost.ui.adapter.AlbumAdapter;
import com.Alnolio.wepost.util.FileUtils;
import com.Alnolio.wepost.util.LoadingDialogManager;
import com.Alnolio.wepost.util.StringCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumFragment extends SharePostFragment{

    private Dialog folderDialog;
    private ListView albumListView;
    private ContentResolver contentResolver;

    /**
     * Filled by LoadAlbumsTask on its worker thread and read on the main thread after the task
     * ends; it holds one entry per bucket name, in the order in which each bucket's newest image
     * was met.
     */
    List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
    OnAlbumSelectedListener listener;
    private AlbumAdapter albumAdapter;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // The host activity must implement OnAlbumSelectedListener, or this cast throws
        // ClassCastException; a listener that is already set is kept.
        if(listener == null){
            listener = (OnAlbumSelectedListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.
                local_fragment_photofolder, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up here rather than at inflation, so getView() must already return the
        // inflated root.
        albumListView = (ListView)getView().findViewById(R.id.listView);
        // The dialog is shown before the task starts and is dismissed in onPostExecute, whether or
        // not an adapter gets built.
        folderDialog = LoadingDialogManager.getInstance().createLoadingDialog(getActivity());
        folderDialog.show();
        contentResolver = getActivity().getContentResolver();
        // Cleared before the task runs, so a repeat of this method starts from an empty list
        // instead of appending to the old albums.
        albums.clear();
        new LoadAlbumsTask().execute();
        albumListView.setOnItemClickListener(new AlbumItemClickListener(this));
    }

    /**
     * 主要功能是搜索系统的图库获取所有的照片，并将图片按文件夹分类
     */
    private class LoadAlbumsTask extends AsyncTask<Void,Void,Object>{

        @Override
        protected Object doInBackground(Void... params) {
            // clear old data
            StringCache.clearCache();
            // set thumbnail id/path pairs
            Uri uri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
            String[] thumbColumns = {MediaStore.Images.Thumbnails._ID,
                    MediaStore.Images.Thumbnails.IMAGE_ID,
                    MediaStore.Images.Thumbnails.DATA};
            Cursor thumbCursor = contentResolver.query(uri, thumbColumns, null, null, null);
            // A null cursor or an empty thumbnail table skips the loop and leaves the cache empty.
            if (thumbCursor != null && thumbCursor.moveToFirst()) {
                int image_id_index = thumbCursor.
                        getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
                int data_index = thumbCursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
                do {
                    int image_id = thumbCursor.getInt(image_id_index);
                    String path_file = thumbCursor.getString(data_index);
                    StringCache.putCachedString(
                            image_id, "file://" + path_file);
                } while (thumbCursor.moveToNext());
            }

            // query all images, newest first
            Uri uri2 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Newest-first order matters: the first image met for a bucket becomes the album's
            // cover (its image_id and paths), and the photos inside each album keep the same
            // order.
            String order_by = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
            Cursor imgCursor = contentResolver.query(uri2, null, null, null, order_by);

            HashMap<String,AlbumInfo> album_name_info = new HashMap<String, AlbumInfo>();
            if (imgCursor != null && imgCursor.moveToFirst()) {
                do {
                    int image_id = imgCursor.getInt(imgCursor.getColumnIndex(MediaStore.Images.Media._ID));
                    String path_file = imgCursor.getString(imgCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    String name_album = imgCursor.getString(imgCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    List<PhotoInfo> imageInfos = new ArrayList<PhotoInfo>();
                    PhotoInfo imageInfo = new PhotoInfo();

                    // Rows are skipped when the file does not exist or the lowercased path does
                    // not end in .png, .jpg, .jpeg, .bmp or .gif; for example IMG_1.JPG passes
                    // because of toLowerCase, while a .webp file is dropped.
                    if(FileUtils.getInstance().exists(path_file)&&(path_file.toLowerCase().endsWith(".png")
                    ||path_file.toLowerCase().endsWith(".jpg")
                    ||path_file.toLowerCase().endsWith(".jpeg")
                    ||path_file.toLowerCase().endsWith(".bmp")
                            ||path_file.toLowerCase().endsWith(".gif"))){
                        // Bucket already seen: the photo is appended to that AlbumInfo, and the
                        // same object is put back into both albums and the map, so the album keeps
                        // the position it got first.
                        if (album_name_info.containsKey(name_album)) {
                            AlbumInfo albumInfo = album_name_info.remove(name_album);
                            int index = 0;
                            if(albums.contains(albumInfo)){
                                index = albums.indexOf(albumInfo);
                            }
                            imageInfo.setImage_id(image_id);
                            imageInfo.setPath_file("file://" + path_file);
                            imageInfo.setPath_absolute(path_file);
                            albumInfo.getList().add(imageInfo);

                            albums.set(index, albumInfo);
                            album_name_info.put(name_album, albumInfo);

                        } else {
                            // First image of a bucket: it becomes both the album's cover and the
                            // first entry of a new photo list, and the album is appended to the
                            // end of albums.
                            AlbumInfo albumInfo = new AlbumInfo();
                            imageInfos.clear();
                            imageInfo.setImage_id(image_id);
                            imageInfo.setPath_file("file://" + path_file);
                            imageInfo.setPath_absolute(path_file);
                            imageInfos.add(imageInfo);
                            albumInfo.setImage_id(image_id);
                            albumInfo.setPath_file("file://" + path_file);
                            albumInfo.setPath_absolute(path_file);
                            albumInfo.setName_album(name_album);
                            albumInfo.setList(imageInfos);
                            albums.add(albumInfo);
                            album_name_info.put(name_album, albumInfo);
                        }
                    }


                } while (imgCursor.moveToNext());

                thumbCursor.close();
                imgCursor.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Dismissed before the attachment check, so the loading dialog closes even when the
            // fragment has been detached.
            folderDialog.dismiss();
            // getActivity() is null once the fragment is detached, so the adapter is only built while it is
            // attached.
            if(getActivity()!=null){
                albumAdapter = new AlbumAdapter(getActivity(),albums);
                albumListView.setAdapter(albumAdapter);
            }
        }

    }


    /**
     * Implemented by the host activity; it receives the selected album's photo list in
     * newest-first order.
     */
    public interface OnAlbumSelectedListener{
        void onAlbumSelected(List<PhotoInfo> images);
    }



}
