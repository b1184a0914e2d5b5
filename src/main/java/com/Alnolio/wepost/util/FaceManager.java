package com.Alnolio.wepost.util;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Names of the emoji faces. The asset "emoji_en" lists one face a line as "file.png,name" (the
 * same file ExpressionManager reads); a face's text is the name given for its file.
 */
public class FaceManager {

	private static FaceManager instance;

	/** Face file name without extension -> its name; read from the asset on first use. */
	private Map<String, String> faceTexts;

	public static FaceManager getInstance() {
		if (instance == null) {
			instance = new FaceManager();
		}
		return instance;
	}

	/**
	 * The text of the face whose drawable is faceName, or faceName itself when the asset does not
	 * name it.
	 */
	public String getFaceText(Context context, String faceName) {
		// The map is built once. A missing asset leaves it empty but not null, so the asset is not
		// read again.
		if (faceTexts == null) {
			faceTexts = new HashMap<String, String>();
			List<String> lines = FileUtils.getInstance().readAssetLines(context, "emoji_en");
			if (lines != null) {
				for (String line : lines) {
					String[] parts = line.split(",");
					// Skips lines without a name, or whose file has no dot after its first
					// character. "smile.png,Smile" maps "smile" to "Smile", and text after a
					// second comma is dropped.
					if (parts.length > 1 && parts[0].lastIndexOf(".") > 0) {
						faceTexts.put(parts[0].substring(0, parts[0].lastIndexOf(".")), parts[1]);
					}
				}
			}
		}
		String text = faceTexts.get(faceName);
		return text != null ? text : faceName;
	}
}
