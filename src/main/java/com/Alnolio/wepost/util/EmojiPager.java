/*
 * Maps emoji codes written as [em]…[/em] to drawable resources and splits an emoji asset list into
 * pages of eight for a picker. Both read comma-separated asset lines whose first field is a file
 * name with extension and whose second is the code. getEmojiResourceId fills its own code map
 * lazily from the all_emoji asset, while loadEmojiPages rebuilds the shared emojis and pages lists
 * on every call, so a list returned earlier is cleared and refilled by the next load.
 */
package com.Alnolio.wepost.util;

import android.content.Context;
import android.text.TextUtils;

import com.Alnolio.wepost.model.ChatEmoji;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiPager {
	
    private static EmojiPager instance;
	
	private HashMap<String, String> codeToFile = new HashMap<String, String>();
	private List<ChatEmoji> emojis = new ArrayList<ChatEmoji>();
	private List<List<ChatEmoji>> pages = new ArrayList<List<ChatEmoji>>();
    private final int pageSize = 8;

    private EmojiPager() {
    }

    public static EmojiPager getInstance() {
        if (instance == null) {
            instance = new EmojiPager();
        }
        return instance;
    }
    
    /**
     * The map is read only while empty, so the first call loads all_emoji and later calls reuse
     * it; a line such as smile.png,[em]smile[/em] stores the key [em]smile[/em] with the value
     * smile.
     */
    public int getEmojiResourceId(Context mContext, String inputSrt, String sourceString){
		CharSequence copySrt;
		copySrt = inputSrt;
        if(codeToFile.size() == 0){
            List<String> lines = FileUtils.getInstance().readAssetLines(mContext, "all_emoji");
            for(String line : lines){
                String[] parts = line.split(",");
                // A file name without a dot makes lastIndexOf return -1, and substring then
                // throws.
                String partString = parts[0].substring(0, parts[0].lastIndexOf(".")); 
                codeToFile.put(parts[1], partString);
            }
        }
        Pattern p = Pattern.compile("\\[em\\]{1}([^\\[\\]])*\\[/em\\]",Pattern.CASE_INSENSITIVE);

        Matcher m = p.matcher(copySrt);
        // matches needs the whole input to be one code, and the full matched text, tags included,
        // is the map key.
        if(m.matches()){
        	String emIndex = m.group();
            String emFile = codeToFile.get(emIndex);
            if(TextUtils.isEmpty(emFile)){
            	return 0;
            }
            // The stored name already lost its extension when the map was filled.
            return mContext.getResources().getIdentifier(emFile, "drawable", mContext.getPackageName());
        }
        return 0;
    }
	
	/**
	 * Same lookup as getEmojiResourceId.
	 */
	public int getEmojiResourceIdByName(Context mContext, String inputSrt, String sourceString){
		return getEmojiResourceId(mContext, inputSrt, sourceString);
	}
	
	/**
     * Loads assets from the passed in file name into a list and builds pages
     * 
     * @param fileName String the name of the asset file
     */
    public List<List<ChatEmoji>> loadEmojiPages(Context mContext, String fileName){
    	emojis.clear();
    	pages.clear();
    	List<String> list = FileUtils.getInstance().readAssetLines(mContext, fileName);
        return buildPages(list, mContext);
    }

    private List<List<ChatEmoji>> buildPages(List<String> list, Context mContext) {
        try {
        	if(list == null){
        		return null;
        	}
        	for(String line : list){
        		String[] parts = line.split(",");
                String partString = parts[0].substring(0, parts[0].lastIndexOf(".")); 
                int resourceId = mContext.getResources().getIdentifier(partString, "drawable", mContext.getPackageName());
                // Lines whose drawable is not found are skipped and take no page slot.
                if(resourceId != 0){
                	ChatEmoji chatEmoji = new ChatEmoji();
                	chatEmoji.setId(resourceId);
                	chatEmoji.setCharacter(parts[1]);
                	chatEmoji.setFaceName(partString);
                	// The second setter overwrites the first, so the face name ends up as the
                	// third field; a line with fewer than three fields throws, and the catch
                	// returns null with the entries added so far left in emojis.
                	chatEmoji.setFaceName(parts[2]);
                    emojis.add(chatEmoji);
                }
        	}
        	//emoji총페지수
            int pageCount = (int) Math.ceil(emojis.size() / pageSize);
            //문자수가 나누어 떨어지지 않으면 페지수+1
            if(emojis.size() > 0 && emojis.size() % pageSize != 0){
                // Integer division has already truncated, so ceil changes nothing and this adds
                // the partial last page: 20 emojis give 20 / 8 = 2, remainder 4, so 3 pages; an
                // empty list gives 0 pages.
                pageCount += 1;
            }
            for (int i = 0; i < pageCount; i++) {
            	pages.add(buildPage(i));
            }
            return pages;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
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
            // Only the last page can come up short, and it is padded with blank ChatEmoji objects
            // so every page has eight entries, e.g. 4 real plus 4 blank.
            for(int i = chatEmojis.size(); i < pageSize; i++){
                ChatEmoji object = new ChatEmoji();
                chatEmojis.add(object);
            }
        }
        return chatEmojis;
    }
}
