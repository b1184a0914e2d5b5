/*
 * Supplies emoji cells for a grid. layoutType 4 inflates item_face with a text label for the face
 * name; any other value inflates item_emoji, which has only an icon. getView sorts each ChatEmoji
 * into three cases: the delete key shows its drawable as the image, an entry with an empty
 * character is a blank cell, and any other entry is drawn as the icon's background with the emoji
 * tagged on it. The item count is read once from the list size in the constructor.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.ChatEmoji;
import com.Alnolio.wepost.util.FaceManager;

import java.util.List;

public class EmojiAdapter extends BaseAdapter {

    private Context context;
    private List<ChatEmoji> emojis;
    private LayoutInflater inflater;
    /**
     * Fixed at construction, so items added to or removed from the list later do not change
     * getCount.
     */
    private int count = 0;
    private int layoutType;

    public EmojiAdapter(Context context, List<ChatEmoji> emojis, int layoutType) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.emojis = emojis;
        this.count = emojis.size();
        this.layoutType = layoutType;
    }

    @Override
    public int getCount() {

        return count;
    }

    @Override
    public Object getItem(int position) {

        return emojis.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ChatEmoji emoji = emojis.get(position);
        EmojiViewHolder viewHolder;
        // A reused cell keeps the layout it was first inflated with. Its holder's label stays null
        // when that layout was item_emoji.
        if (convertView != null && convertView.getTag() != null) {
            viewHolder = (EmojiViewHolder) convertView.getTag();

        } else {
            viewHolder = new EmojiViewHolder();
            // Only the item_face layout has a label view, so only that branch looks one up.
            if (this.layoutType == 4) {
                convertView = inflater.inflate(R.layout.item_face, null);
                viewHolder.label = (TextView) convertView.findViewById(R.id.tv_character);

            } else {
                convertView = inflater.inflate(R.layout.item_emoji, null);
            }
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.item_iv_face);
            convertView.setTag(viewHolder);
        }

        /*
         * 如果是默认表情界面，显示具体表情；如果是小脚丫表情界面，显示表情对应的字符串
         */
        if (emoji.getId() == R.drawable.face_del_icon) {
            // Delete key: the background is cleared and the delete drawable is set as the image
            // itself.
            convertView.setBackgroundResource(0);
            viewHolder.icon.setImageResource(emoji.getId());
        } else if (TextUtils.isEmpty(emoji.getCharacter())) {
            // An empty character marks a filler cell: both background and image are cleared, so
            // nothing is drawn.
            convertView.setBackgroundResource(0);
            viewHolder.icon.setImageDrawable(null);
        } else {
            // A normal emoji is drawn as the icon's background, not its image. The icon's tag
            // carries the ChatEmoji.
            viewHolder.icon.setTag(emoji);
            viewHolder.icon.setBackgroundResource(emoji.getId());
        }

        // The label is filled only when the face layout is in use and the emoji has a character.
        // FaceManager supplies the text for the face name.
        if (viewHolder.label != null && emoji.getCharacter() != null)
            viewHolder.label.setText(FaceManager.getInstance().getFaceText(context, emoji.getFaceName()));


        return convertView;
    }

    static class EmojiViewHolder {
        ImageView icon;
        TextView label;
    }

}
