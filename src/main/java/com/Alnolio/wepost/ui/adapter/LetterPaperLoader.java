/*
 * Sizes and loads the paper background of one fans letter row after FansLetterAdapter posts it.
 * The image is made screen-wide and 10 dp taller than the laid-out content. The loader then picks,
 * in this order, a bundled large paper whose name matches the url's file name, a downloaded copy
 * under the adapter's paperDir, or the remote url itself.
 */
package com.Alnolio.wepost.ui.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.model.FansLetter;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.FileUtils;

class LetterPaperLoader implements Runnable {
    private final FansLetterAdapter.LetterViewHolder holder;
    final FansLetterAdapter adapter;
    private final FansLetter letter;

    LetterPaperLoader(FansLetterAdapter adapter, FansLetterAdapter.LetterViewHolder holder, FansLetter letter) {
        this.adapter = adapter;
        this.holder = holder;
        this.letter = letter;
    }

    public void run() {
        adapter.hasBigPaper = false;
        int height = holder.contentLayout.getHeight();
        // Example: content 600 px high at density 3 gives 600 + 30 = 630 px.
        int paperHeight = height + DisplayUtil.getInstance().dpToPx(adapter.context, 10);
        FrameLayout.LayoutParams paperParam = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
        paperParam.height = paperHeight;
        paperParam.width = adapter.paperWidth;
        holder.image.setLayoutParams(paperParam);
        String paperUrl = letter.getLetter_paper();
        // A null url becomes an empty string, which splits into one empty part that matches no
        // config entry, so it falls through to the empty check below.
        String[] parts = (paperUrl == null ? "" : paperUrl).split("/");
        int l = parts.length;
        // prefer a bundled large paper whose file name matches
        for (String s : adapter.paperData.getDatas()) {
            // Only the last url segment is compared, against each config name plus .jpg.
            if ((s + ".jpg").equals(parts[l - 1])) {
                String bigName = "assets://letter_paper_big/" + s + ".jpg";
                BaseActivity.loadImage(adapter.context, false, bigName, holder.image, adapter.imageLoader, adapter.uncachedOptions);
                adapter.hasBigPaper = true;
                break;
            }
        }
        if (!adapter.hasBigPaper) {
            if (TextUtils.isEmpty(paperUrl)) {
                return;
            }
            // otherwise use a downloaded copy if present, else the remote url
            String path = adapter.paperDir + "/" + parts[l - 2] + "/" + parts[l - 1];
            if (FileUtils.getInstance().exists(path)) {
                Uri file = FileUtils.getInstance().getFileUri(adapter.activity, path);
                BaseActivity.loadImage(adapter.context, false, file.toString(), holder.image, adapter.imageLoader, adapter.uncachedOptions);
            } else {
                // Only the remote url uses the disk-caching options; asset and local file loads
                // above use uncachedOptions.
                BaseActivity.loadImage(adapter.context, false, paperUrl, holder.image, adapter.imageLoader, adapter.cachedOptions);
            }
        }
    }
}
