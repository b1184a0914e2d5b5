/*
 * Handles taps in the photo picker grid. A tile whose image tag is "camera" starts the camera app
 * writing to a new JPEG file. Any other tile toggles its photo in activity.chosenPaths and then
 * refreshes the grid selection and count label. A cap of 9 images applies, counted differently by
 * activity.type. For types 3 and 5 a thumbnail strip, thumbnailsView, is kept in step with
 * chosenPaths and scrolled by SelectPhotoScrollRunnable.
 */
package com.Alnolio.wepost.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.Alnolio.wepost.AppConfig;
import com.Alnolio.wepost.BroadcastActions;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.PhotoInfo;
import com.Alnolio.wepost.util.DateFormatter;

import java.io.File;
import java.util.Date;
import java.util.UUID;

class SelectPhotoItemClickListener implements AdapterView.OnItemClickListener {
    final SelectPhotoActivity activity;

    SelectPhotoItemClickListener(SelectPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (((ImageView) view.findViewById(R.id.imageView)).getTag().equals("camera")) {
            // For type 2 with existing selectedUrls both lists count toward the cap, so 6 chosen
            // plus 3 URLs gives 9 and shows the toast; otherwise only chosenPaths counts.
            if (this.activity.type == 2 && this.activity.selectedUrls != null) {
                if (this.activity.chosenPaths.size() + this.activity.selectedUrls.size() >= 9) {
                    this.activity.showToast(R.string.image_limited);
                    return;
                }
            } else if (this.activity.chosenPaths.size() >= 9) {
                this.activity.showToast(R.string.image_limited);
                return;
            }
            // The folder is named by the formatted current date under the app's image directory,
            // and the random UUID name keeps repeated shots apart.
            String path = AppConfig.SD_CARD_PATH + this.activity.getString(R.string.dir) + this.activity.getString(R.string.img_dir) + "/" + DateFormatter.getInstance().formatDate(new Date());
            String fileName = UUID.randomUUID().toString() + ".jpg";
            File imgFile = new File(path, fileName);
            if (!imgFile.getParentFile().exists()) {
                imgFile.getParentFile().mkdirs();
            }
            // Stored on the activity so the file location outlives this call; for type 5 these
            // values are set even when the cap check below refuses the capture.
            this.activity.tempImagePath = path + "/" + fileName;
            this.activity.cameraUri = Uri.fromFile(imgFile);
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra("output", this.activity.cameraUri);
            // Type 5 adds a second cap on puzzlePaths plus checkedPaths and uses request code
            // 1007; other types use REQUEST_CODE_CAMERA.
            if (this.activity.type == 5) {
                if (this.activity.puzzlePaths.size() + this.activity.checkedPaths.size() >= 9) {
                    this.activity.showToast(R.string.image_limited);
                    return;
                }
                this.activity.startActivityForResult(intent, 1007);
            } else {
                this.activity.startActivityForResult(intent, BroadcastActions.REQUEST_CODE_CAMERA);
            }
        } else {
            int k;
            boolean hasSelected = false;
            // The loop stops at the first chosen path equal to the tapped photo's absolute path
            // and removes it, so hasSelected records whether the tap was a deselect.
            for (k = 0; k < this.activity.chosenPaths.size(); k++) {
                if (this.activity.chosenPaths.get(k).equals(this.activity.displayedPhotos.get(position).getPath_absolute())) {
                    hasSelected = true;
                    this.activity.chosenPaths.remove(k);
                    if (this.activity.type == 3 || this.activity.type == 5) {
                        // Removing at the same index k relies on the strip's children being in the
                        // same order as chosenPaths.
                        this.activity.thumbnailsView.removeViewAt(k);
                    }
                    break;
                }
            }
            if (!hasSelected) {
                if (this.activity.type == 2 && this.activity.selectedUrls != null) {
                    if (this.activity.chosenPaths.size() + this.activity.selectedUrls.size() >= 9) {
                        this.activity.showToast(R.string.image_limited);
                        return;
                    }
                } else if (this.activity.chosenPaths.size() >= 9) {
                    this.activity.showToast(R.string.image_limited);
                    return;
                }
                if (this.activity.type == 3 || this.activity.type == 5) {
                    if (this.activity.type == 5) {
                        if (this.activity.puzzlePaths.size() + this.activity.checkedPaths.size() >= 9) {
                            this.activity.showToast(R.string.image_limited);
                            return;
                        }
                        this.activity.addThumbnail(this.activity.displayedPhotos.get(position).getPath_absolute());
                    } else {
                        this.activity.addThumbnail(this.activity.displayedPhotos.get(position).getPath_absolute());
                    }
                }
                // Type 4 returns the path as the tihuan_uri extra with result 40. finish() does
                // not return, so the path is still added and the label updated below.
                if (this.activity.type == 4) {
                    Intent data = new Intent();
                    data.putExtra("tihuan_uri", this.activity.displayedPhotos.get(position).getPath_absolute());
                    this.activity.setResult(40, data);
                    this.activity.finish();
                }
                this.activity.chosenPaths.add(this.activity.displayedPhotos.get(position).getPath_absolute());
            }
            this.activity.updateSelection(this.activity.chosenPaths);
            this.activity.selectedCountView.setText(this.activity.chosenPaths.size() + this.activity.getString(R.string.img_selected_number));
        }
        if (this.activity.type == 3 || this.activity.type == 5) {
            // Posted to the handler rather than run here, so the scroll happens after this method
            // returns.
            this.activity.handler.post(new SelectPhotoScrollRunnable(this));
        }
    }
}
