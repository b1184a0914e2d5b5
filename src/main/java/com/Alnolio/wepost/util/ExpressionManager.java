/*
 * Turns [em]…[/em] codes in text into inline EmojiImageSpan images and builds 17-emoji picker
 * pages, each ending in a delete icon. loadEmojiPages must run first: it fills the code-to-file
 * map from the given asset and the name-to-file map from the emoji_en asset, and parseExpressions
 * and getEmojiResourceId only find emojis present in those maps. The public emojis and pages lists
 * are cleared and refilled on each load, while both maps keep entries from earlier loads, later
 * lines overwriting equal keys.
 */
package com.Alnolio.wepost.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.ChatEmoji;
import com.Alnolio.wepost.ui.view.EmojiImageSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressionManager {
	
	private static ExpressionManager instance;
	
	private HashMap<String, String> emojiFileByCode = new HashMap<String, String>();
	private HashMap<String, String> emojiFileByName = new HashMap<String, String>();
	public List<ChatEmoji> emojis = new ArrayList<ChatEmoji>();
	public List<List<ChatEmoji>> pages = new ArrayList<List<ChatEmoji>>();
    private final int pageSize = 17;

	private ExpressionManager() {
	}
	
	public static ExpressionManager getInstance() {
		if (instance == null) {
			instance = new ExpressionManager();
		}
		return instance;
	}
	
	/**
	 * 替換表情符號
	 * @param context
	 * @param text
	 * @param span_size
	 */
	public SpannableString parseExpressions(Context context, CharSequence text, int span_size) {
       SpannableString spannableString = new SpannableString(text);
       Pattern p = Pattern.compile("\\[em\\]{1}([^\\[\\]])*\\[/em\\]",Pattern.CASE_INSENSITIVE);
       int start = 0;
       try {
            // Errors raised while replacing are logged, and the string comes back with whatever
            // spans were set before the failure.
            replaceEmojis(context, spannableString, p, start, span_size);
       } catch (Exception e) {
            Logger.getInstance().debug("dealExpression", e.getMessage());
       }
       return spannableString;
    }

	
	/**
	 * Nothing is loaded here: it returns 0 until loadEmojiPages has filled the code map, and the
	 * name map is not consulted.
	 */
	public int getEmojiResourceId(Context mContext, String sourceString){
		CharSequence copySrt;
		copySrt = sourceString;
        Pattern p = Pattern.compile("\\[em\\]{1}([^\\[\\]])*\\[/em\\]",Pattern.CASE_INSENSITIVE);

        Matcher m = p.matcher(copySrt);
        if(m.matches()){
        	String emIndex = m.group();
            String emFile = emojiFileByCode.get(emIndex);
            if(TextUtils.isEmpty(emFile)){
            	return 0;
            }
            return mContext.getResources().getIdentifier(emFile, "drawable", mContext.getPackageName());
        }
        return 0;
    }
	
	/**
	 * span_size is a dimension resource id, not a pixel count; the drawable becomes a square of
	 * that many pixels, and the span covers the whole code so the text still holds its characters.
	 * An empty code returns null.
	 */
	public SpannableString createDrawableSpan(Context mContext, int emojiResId, String emojiCode, int span_size){
		if(TextUtils.isEmpty(emojiCode)){
        	return null;
        }
        int textSize = mContext.getResources().getDimensionPixelSize(span_size);
        Drawable drawable = mContext.getResources().getDrawable(emojiResId);
        drawable.setBounds(0, 0, textSize, textSize);
        EmojiImageSpan span = new EmojiImageSpan(drawable);
        SpannableString spanString = new SpannableString(emojiCode);
        spanString.setSpan(span, 0, emojiCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
	}
	
	/**
	 * 替换表情
	 * @param context
	 * @param spannableString
	 * @param patten
	 * @param start
	 * @param span_size
	 * @throws Exception
	 */
	private void replaceEmojis(Context context, SpannableString spannableString, Pattern patten, int start, int span_size) throws Exception {
       Matcher matcher = patten.matcher(spannableString);
       int textSize = 0;
       while (matcher.find()) {
    	   String inputString = matcher.group();
           String emojiFile = null;
           // Each code found anywhere in the text is looked up by code first, then by English
           // name; codes in neither map stay plain text.
           if(emojiFileByCode.containsKey(inputString)){
        	   emojiFile = emojiFileByCode.get(inputString);
           } else if(emojiFileByName.containsKey(inputString)){
        	   emojiFile = emojiFileByName.get(inputString);
           }
           if(TextUtils.isEmpty(emojiFile)){
        	   continue;
           }
           int resId = 0;
           if(!TextUtils.isEmpty(emojiFile)){
        	   // A file name with no matching drawable gives 0, and then no span is set for this
        	   // match.
        	   resId = context.getResources().getIdentifier(emojiFile, "drawable", context.getPackageName());
           }
           // Spans lying wholly inside the match are removed so parsing the same string again does
           // not stack images; if one reaches outside the match the loop stops, spans removed
           // before that stay removed, and no new span is set.
           EmojiImageSpan[] spans = spannableString.getSpans(matcher.start(),  
                   matcher.end(), EmojiImageSpan.class);  
           boolean exist = true;  
           for (EmojiImageSpan span : spans) {
	           int spanStart = spannableString.getSpanStart(span);  
	           int spanEnd = spannableString.getSpanEnd(span);
	           if (spanStart < matcher.start() || spanEnd > matcher.end()) {  
	        	   exist = false;
	        	   break;
	           } 
	           spannableString.removeSpan(span);
           }
           if(exist && resId != 0){
	           // The pixel size is resolved once, at the first code that gets a span.
	           if(textSize == 0){
	        	   textSize = context.getResources().getDimensionPixelSize(span_size);
	           }
	           Drawable drawable = context.getResources().getDrawable(resId);
	           drawable.setBounds(0, 0, textSize, textSize);
	           EmojiImageSpan span = new EmojiImageSpan(drawable);
	           spannableString.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
           }
       }
    }
	
	/**
     * Loads assets from the passed in file name into a list and builds pages
     * 
     * @param fileName String the name of the asset file
     */
    public List<List<ChatEmoji>> loadEmojiPages(Context mContext, String fileName){
    	emojis.clear();
    	pages.clear();
    	// emoji_en is reread and merged into the name map on every load.
    	List<String> englishList = FileUtils.getInstance().readAssetLines(mContext, "emoji_en");
    	loadEnglishMap(englishList, mContext);
    	List<String> list = FileUtils.getInstance().readAssetLines(mContext, fileName);
        return buildPages(list, mContext);
    }
    
    private void loadEnglishMap(List<String> list, Context mContext){
    	for(String line : list){
    		String[] parts = line.split(",");
            String partString = parts[0].substring(0, parts[0].lastIndexOf(".")); 
            emojiFileByName.put(parts[1], partString);
    	}
    }

    private List<List<ChatEmoji>> buildPages(List<String> list, Context mContext) {
        try {
        	if(list == null){
        		return null;
        	}
        	for(String line : list){
        		String[] parts = line.split(",");
                String partString = parts[0].substring(0, parts[0].lastIndexOf(".")); 
                // Every code is mapped even when its drawable is missing, so a lookup can reach a
                // name whose resource id is 0.
                this.emojiFileByCode.put(parts[1], partString);
                int resourceId = mContext.getResources().getIdentifier(partString, "drawable", mContext.getPackageName());
                if(resourceId != 0){
                	ChatEmoji chatEmoji = new ChatEmoji();
                	chatEmoji.setId(resourceId);
                	chatEmoji.setCharacter(parts[1]);
                	chatEmoji.setFaceName(partString);
                    emojis.add(chatEmoji);
                }
        	}
        	//emoji총페지수
            int pageCount = (int) Math.ceil(emojis.size() / pageSize);
            //문자수가 나누어 떨어지지 않으면 페지수+1
            if(emojis.size() > 0 && emojis.size() % pageSize != 0){
                // Integer division has already truncated, so this adds the partial page: 40 emojis
                // give 40 / 17 = 2, remainder 6, so 3 pages.
                pageCount += 1;
            }
            for (int i = 0; i < pageCount; i++) {
            	pages.add(buildPage(i));
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return pages;
    }
    
    /**
     * Builds a page
     * 
     * @param page int the page number to build
     * @return List<ChatEmoji> the page
     */
    private List<ChatEmoji> buildPage(int page){
        int startIndex = page * pageSize;
        int endIndex = startIndex + pageSize;
        
        if (endIndex > emojis.size()) {
            endIndex = emojis.size();
        }
        List<ChatEmoji> chatEmojis = new ArrayList<ChatEmoji>();
        chatEmojis.addAll(emojis.subList(startIndex, endIndex));
        // 마지막 페지는 빈 항목으로 채운다
        if(chatEmojis.size() < pageSize){
            for(int i = chatEmojis.size(); i < pageSize; i++){
                ChatEmoji object = new ChatEmoji();
                chatEmojis.add(object);
            }
        }
        // 페지마다 삭제 단추를 붙인다
        if(chatEmojis.size() <= pageSize){
            ChatEmoji object = new ChatEmoji();
            object.setId(R.drawable.face_del_icon);
            chatEmojis.add(object);
        }
        return chatEmojis;
    }
}
