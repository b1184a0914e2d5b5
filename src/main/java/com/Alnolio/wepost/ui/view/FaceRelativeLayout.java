package com.Alnolio.wepost.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.ChatEmoji;
import com.Alnolio.wepost.ui.adapter.EmojiAdapter;
import com.Alnolio.wepost.ui.adapter.ViewListPagerAdapter;
import com.Alnolio.wepost.ui.adapter.VoiceEffectPagerAdapter;
import com.Alnolio.wepost.util.ExpressionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The input bar under comment and letter screens, with the panels that open below it: the emoji
 * panel (pages of emoji that are typed into the message box) and the voice panel (hold-to-record
 * area, and the voice effect choices: panel 1 is the effect list, panel 2 the custom tempo and
 * tone sliders).
 * <p>
 * A layout may name this view with no children; it then fills itself from
 * R.layout.face_relative_content, which holds the views the screens look up (edt_message,
 * btn_face, btn_voice, btn_send, ll_audio, sb_tempo_change, sb_tones, btn_back).
 */
public class FaceRelativeLayout extends RelativeLayout implements AdapterView.OnItemClickListener {

	/** Emoji set shown in the panel (an asset read by ExpressionManager). */
	private static final String EMOJI_SET = "normal";
	private static final int EMOJI_COLUMNS = 6;
	/** EmojiAdapter layout type for icon-only cells (type 4 adds a caption). */
	private static final int EMOJI_ICON_LAYOUT = 0;

	private EditText messageEdit;
	private Button faceButton;

	private View facePanel;
	private ViewPager facePager;
	private LinearLayout facePointLayout;
	private List<EmojiAdapter> emojiAdapters;
	private List<ImageView> facePoints;
	private int currentFacePage;

	private View voicePanel;
	private ViewPager voicePager;
	private View voicePointLayout;
	private View customVoiceLayout;
	private VoiceEffectPagerAdapter voiceAdapter;

	public FaceRelativeLayout(Context context) {
		super(context);
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Inflates only when the layout supplied no edt_message; a layout that has its own
		// children is used as is.
		if (findViewById(R.id.edt_message) == null) {
			LayoutInflater.from(getContext()).inflate(R.layout.face_relative_content, this, true);
		}
		// Each of these is null when the content lacks it, so the methods below check before use.
		messageEdit = (EditText) findViewById(R.id.edt_message);
		faceButton = (Button) findViewById(R.id.btn_face);
		facePanel = findViewById(R.id.ll_facechoose);
		facePager = (ViewPager) findViewById(R.id.vp_contains);
		facePointLayout = (LinearLayout) findViewById(R.id.ll_point);
		voicePanel = findViewById(R.id.ll_voice_panel);
		voicePager = (ViewPager) findViewById(R.id.vp_voice);
		voicePointLayout = findViewById(R.id.ll_voice_point);
		customVoiceLayout = findViewById(R.id.ll_audio_custom);

		if (voicePager != null) {
			List<View> voicePages = new ArrayList<View>();
			// The voice pager holds one page, the effect list.
			voicePages.add(LayoutInflater.from(getContext()).inflate(R.layout.change_voice_item1, null));
			voiceAdapter = new VoiceEffectPagerAdapter(voicePages, getContext());
			voicePager.setAdapter(voiceAdapter);
		}
		if (facePager != null) {
			facePager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Item clicks use currentFacePage to pick the adapter of the page on screen.
					currentFacePage = position;
					markFacePoint(position);
				}
			});
		}
	}

	// ---- emoji panel ----

	/**
	 * Opens the emoji panel in place of the keyboard and closes the voice panel.
	 */
	public void showFacePanel() {
		// Emoji pages are built on first open, not on inflation.
		loadEmojiPages();
		hideSoftInput();
		setShown(voicePanel, false);
		setShown(facePanel, true);
		if (faceButton != null) {
			faceButton.setText(R.string.face_keyboard);
		}
	}

	/**
	 * Opens the emoji panel, or when it is open closes it and brings the keyboard back.
	 */
	public void toggleFacePanel() {
		if (isShown(facePanel)) {
			hidePanels();
			showSoftInput();
		} else {
			showFacePanel();
		}
	}

	public void toggleFaceView() {
		toggleFacePanel();
	}

	// ---- voice panel ----

	/**
	 * Opens the voice panel (record area and effect list) and closes the emoji panel and the
	 * keyboard.
	 */
	public void showVoicePanel() {
		hideSoftInput();
		setShown(facePanel, false);
		setShown(voicePanel, true);
		// Opening the voice panel always starts on the effect list.
		switchPanel(1);
		if (faceButton != null) {
			faceButton.setText(R.string.face_emoji);
		}
	}

	/**
	 * Shows one page of the voice panel: 1 the effect list, 2 the custom tempo and tone sliders.
	 */
	public void switchPanel(int index) {
		// Any index other than 1 shows the custom sliders.
		if (index == 1) {
			setShown(voicePager, true);
			if (voicePointLayout != null) {
				voicePointLayout.setVisibility(View.VISIBLE);
			}
			setShown(customVoiceLayout, false);
		} else {
			setShown(voicePager, false);
			if (voicePointLayout != null) {
				// INVISIBLE, not GONE, so the dot row keeps its space.
				voicePointLayout.setVisibility(View.INVISIBLE);
			}
			setShown(customVoiceLayout, true);
		}
	}

	public void showPanel(int index) {
		switchPanel(index);
	}

	public void setMode(int index) {
		switchPanel(index);
	}

	/**
	 * Puts the voice effect choice back to normal and the voice panel back on its effect list.
	 */
	public void resetVoice() {
		if (voiceAdapter != null) {
			voiceAdapter.resetSelection();
		}
		switchPanel(1);
	}

	public void resetInputPanel() {
		resetVoice();
	}

	// ---- both panels ----

	/**
	 * Closes the emoji and voice panels.
	 *
	 * @return true when one of them was open
	 */
	public boolean hidePanels() {
		// Read before hiding, to report whether anything was open.
		boolean wasShown = isShown(facePanel) || isShown(voicePanel);
		setShown(facePanel, false);
		setShown(voicePanel, false);
		if (faceButton != null) {
			faceButton.setText(R.string.face_emoji);
		}
		return wasShown;
	}

	public boolean hideFacePanel() {
		return hidePanels();
	}

	public boolean hideFaceView() {
		return hidePanels();
	}

	public boolean hidePanel() {
		return hidePanels();
	}

	/**
	 * The message box took the focus: the keyboard replaces any open panel.
	 */
	public void onInputFocused() {
		hidePanels();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (messageEdit == null || emojiAdapters == null) {
			return;
		}
		// position is within the grid's own page, so it is looked up in that page's adapter.
		ChatEmoji emoji = (ChatEmoji) emojiAdapters.get(currentFacePage).getItem(position);
		// The delete key is told apart from emoji by its drawable id.
		if (emoji.getId() == R.drawable.face_del_icon) {
			deleteBeforeCursor();
		} else if (emoji.getCharacter() != null && emoji.getCharacter().length() > 0) {
			SpannableString span = ExpressionManager.getInstance().createDrawableSpan(getContext(), emoji.getId(),
					emoji.getCharacter(), R.dimen.face_emoji_span_size);
			// Selection start is -1 when the box has no cursor; inserting at 0 then puts the emoji
			// first.
			int selection = Math.max(messageEdit.getSelectionStart(), 0);
			messageEdit.getText().insert(selection, span);
		}
	}

	/**
	 * Deletes what stands before the cursor: a whole "[em]...[/em]" emoji code, or one character.
	 */
	private void deleteBeforeCursor() {
		int selection = messageEdit.getSelectionStart();
		// Nothing to delete at the start of the text.
		if (selection <= 0) {
			return;
		}
		String text = messageEdit.getText().toString();
		// A code ends in the 5 chars "[/em]". In "hi[em]e1[/em]" with the cursor at 13, start is
		// 2, and deleting 2..13 leaves "hi".
		if (selection >= 5 && "[/em]".equals(text.substring(selection - 5, selection))) {
			int start = text.substring(0, selection - 5).lastIndexOf("[em]");
			// With no opening "[em]" before it, only one character is deleted.
			if (start >= 0) {
				messageEdit.getText().delete(start, selection);
				return;
			}
		}
		messageEdit.getText().delete(selection - 1, selection);
	}

	/**
	 * Builds the emoji pages once, the first time the panel opens.
	 */
	private void loadEmojiPages() {
		// emojiAdapters marks the pages as built; it is set even when no pages load, so loading is
		// not tried again.
		if (emojiAdapters != null || facePager == null) {
			return;
		}
		List<List<ChatEmoji>> pages = ExpressionManager.getInstance().loadEmojiPages(getContext(), EMOJI_SET);
		emojiAdapters = new ArrayList<EmojiAdapter>();
		List<View> pageViews = new ArrayList<View>();
		if (pages != null) {
			for (List<ChatEmoji> page : pages) {
				GridView grid = new GridView(getContext());
				EmojiAdapter adapter = new EmojiAdapter(getContext(), page, EMOJI_ICON_LAYOUT);
				grid.setAdapter(adapter);
				grid.setOnItemClickListener(this);
				grid.setNumColumns(EMOJI_COLUMNS);
				grid.setHorizontalSpacing(1);
				grid.setVerticalSpacing(1);
				grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
				grid.setGravity(Gravity.CENTER);
				emojiAdapters.add(adapter);
				pageViews.add(grid);
			}
		}
		facePager.setAdapter(new ViewListPagerAdapter(pageViews));
		currentFacePage = 0;
		buildFacePoints(pageViews.size());
	}

	private void buildFacePoints(int count) {
		// A new list comes first, so markFacePoint never touches dots of an earlier build.
		facePoints = new ArrayList<ImageView>();
		if (facePointLayout == null) {
			return;
		}
		facePointLayout.removeAllViews();
		// A single page, or none, gets no dots.
		if (count <= 1) {
			return;
		}
		int size = getResources().getDimensionPixelSize(R.dimen.face_point_size);
		for (int i = 0; i < count; i++) {
			ImageView point = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			// The margins equal the dot size, so 8 px dots sit 24 px apart centre to centre.
			params.leftMargin = size;
			params.rightMargin = size;
			facePointLayout.addView(point, params);
			facePoints.add(point);
		}
		markFacePoint(0);
	}

	private void markFacePoint(int position) {
		if (facePoints == null) {
			return;
		}
		for (int i = 0; i < facePoints.size(); i++) {
			facePoints.get(i).setBackgroundResource(i == position ? R.drawable.face_point_selected
					: R.drawable.face_point_normal);
		}
	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
		}
	}

	private void showSoftInput() {
		if (messageEdit == null) {
			return;
		}
		// The keyboard only opens for the focused view, so focus is taken first.
		messageEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(messageEdit, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	private static boolean isShown(View panel) {
		// A missing panel counts as hidden.
		return panel != null && panel.getVisibility() == View.VISIBLE;
	}

	private static void setShown(View panel, boolean shown) {
		if (panel != null) {
			// GONE, so a hidden panel takes no space.
			panel.setVisibility(shown ? View.VISIBLE : View.GONE);
		}
	}
}
