/*
 * Supplies the editor's fixed catalogs: frame image pairs, a frame cover, bundled backgrounds,
 * fonts, filters, a single Halloween entry, a color palette and collage layout choices grouped by
 * a number from 2 to 9. It also holds a set of twenty-value float tables. Every getter builds a
 * new array from literals on each call, so its entries' order is the order callers index into. The
 * tables are public mutable fields on the one shared instance, so a write to them is seen by every
 * later reader. No setup or call order is needed, because the instance exists as soon as the class
 * is initialized.
 */
package com.Alnolio.wepost.util;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.ColorData;
import com.Alnolio.wepost.model.CustomData;
import com.Alnolio.wepost.model.DifferentFunnyFaceData;
import com.Alnolio.wepost.model.FilterData;
import com.Alnolio.wepost.model.FontsData;
import com.Alnolio.wepost.model.Huabian;
import com.Alnolio.wepost.model.puzzleData;

/**
 * A singleton holding no state other than the public float tables and the package-private
 * funnyFaces field. Everything a getter returns is rebuilt from constants.
 */
public class EditorDataProvider {
	/**
	 * Built eagerly while the class initializes, so getInstance needs no null check or locking and
	 * always returns this same object.
	 */
	private static EditorDataProvider instance = new EditorDataProvider();

	/**
	 * Private, so getInstance is the only way to reach an instance from outside this class.
	 */
	private EditorDataProvider() {
	}

	/**
	 * Returns the instance made at class initialization. Repeated calls return the same reference,
	 * so changes to its public arrays are shared between callers.
	 */
	public static EditorDataProvider getInstance() {
		return instance;
	}
	
	public Huabian[] getHuabians(){
		return new Huabian[]{
			new Huabian(R.drawable.iv1_sih_huabian_1, R.drawable.iv1_sih_huabian_1_press, "assets://bg/iv1_sih_huabian_1.png"),
			new Huabian(R.drawable.iv1_sih_huabian_2, R.drawable.iv1_sih_huabian_2_press, "assets://bg/iv1_sih_huabian_2.png"),
			new Huabian(R.drawable.iv1_sih_huabian_3, R.drawable.iv1_sih_huabian_3_press, "assets://bg/iv1_sih_huabian_3.png"),
			new Huabian(R.drawable.iv1_sih_huabian_4, R.drawable.iv1_sih_huabian_4_press, "assets://bg/iv1_sih_huabian_4.png"),
			new Huabian(R.drawable.iv1_sih_huabian_5, R.drawable.iv1_sih_huabian_5_press, "assets://bg/iv1_sih_huabian_5.png"),
			new Huabian(R.drawable.iv1_sih_huabian_6, R.drawable.iv1_sih_huabian_6_press, "assets://bg/iv1_sih_huabian_6.png"),
			new Huabian(R.drawable.iv1_sih_huabian_7, R.drawable.iv1_sih_huabian_7_press, "assets://bg/iv1_sih_huabian_7.png"),
			new Huabian(R.drawable.iv1_sih_huabian_8, R.drawable.iv1_sih_huabian_8_press, "assets://bg/iv1_sih_huabian_8.png"),
			new Huabian(R.drawable.iv1_sih_huabian_9, R.drawable.iv1_sih_huabian_9_press, "assets://bg/iv1_sih_huabian_9.png"),
			new Huabian(R.drawable.iv1_sih_huabian_10, R.drawable.iv1_sih_huabian_10_press, "assets://bg/iv1_sih_huabian_10.png")
		};
	}
	
	/**
	 * Returns a one-element array whose entry pairs the frame cover drawable with the literal
	 * "11". That string is passed as written and is not derived from the ten frame entries above.
	 */
	public CustomData[] getHuabianCover(){
		return new CustomData[]{
				new CustomData(R.drawable.iv1_sih_huabian, "11")
			};
	}
	

	public CustomData[] getLocalBackgrounds(){
		return new CustomData[]{
			new CustomData(R.drawable.bg_local_thumbnail_01, "assets://bg/bg_local_01.jpg"),
			new CustomData(R.drawable.bg_local_thumbnail_02, "assets://bg/bg_local_02.jpg"),
			new CustomData(R.drawable.bg_local_thumbnail_03, "assets://bg/bg_local_03.jpg"),
			new CustomData(R.drawable.bg_local_thumbnail_04, "assets://bg/bg_local_04.jpg"),
			new CustomData(R.drawable.bg_local_thumbnail_05, "assets://bg/bg_local_05.jpg"),
			new CustomData(R.drawable.bg_local_thumbnail_06, "assets://bg/bg_local_06.jpg"),
			new CustomData(R.drawable.bg_local_thumbnail_07, "assets://bg/bg_local_07.jpg"),
			new CustomData(R.drawable.bg_local_thumbnail_08, "assets://bg/bg_local_08.jpg")
		};
	}
	
	/**
	 * Returns 22 font entries, each a display name followed by a path under "fonts/". Several
	 * names differ from their file names; for example "TaurusMono" points at
	 * TaurusMonoOutlineRegular.otf and "calendar" at calendarnotetfb.ttf. Code that looks a font
	 * up by position or by name therefore depends on this order and these exact strings.
	 */
	public FontsData[] getFonts() {
		return new FontsData[] {
				new FontsData("brelaregular", "fonts/brelaregular.otf"), 
				new FontsData("TaurusMono", "fonts/TaurusMonoOutlineRegular.otf"),
				new FontsData("CertaSansMedium", "fonts/CertaSansMedium.otf"), 
				new FontsData("Chelsea", "fonts/Chelsea.ttf"), 
				new FontsData("OmegaRuby", "fonts/OmegaRuby.otf"),
				new FontsData("Choplin", "fonts/Choplin-Medium-DEMO.otf"), 
				new FontsData("FreeUniversal", "fonts/FreeUniversal-Bold.ttf"),
				new FontsData("FuturaStd", "fonts/FuturaStd.otf"), 
				new FontsData("HandTest", "fonts/HandTest.ttf"), 
				new FontsData("IntroCondBlack", "fonts/IntroCondBlackFree.otf"),
				new FontsData("Jester", "fonts/Jester.ttf"), 
				new FontsData("Junction 02", "fonts/Junction02.otf"),
				new FontsData("Laine", "fonts/Laine.ttf"), 
				new FontsData("NotCourierSans", "fonts/NotCourierSans.otf"),
				new FontsData("NexaRustSlab", "fonts/NexaRustSlabBlackShadow01.otf"), 
				new FontsData("PressStart2P", "fonts/PressStart2P.ttf"),
				new FontsData("Chelsea2", "fonts/Chelsea2.ttf"), 
				new FontsData("Roboto", "fonts/Roboto-Thin.ttf"),
				new FontsData("SquaresBoldFree", "fonts/SquaresBoldFree.otf"),
				new FontsData("LEVIBRUSH", "fonts/LEVIBRUSH.TTF"),
				new FontsData("WCManoNegraBta", "fonts/WCManoNegraBta.otf"),
				new FontsData("calendar", "fonts/calendarnotetfb.ttf")};

	}
	
	/**
	 * Returns 19 filter entries, each a string resource id followed by a drawable id. Index 0 is
	 * the "nature" entry with the generic filter_icon; indices 1 to 18 pair each filter name with
	 * its own preview drawable, ending with filter_1977. Inserting an entry shifts the index of
	 * every entry after it.
	 */
	public FilterData[] getFilters(){
		return new FilterData[] {
				new FilterData(R.string.nature, 
						R.drawable.filter_icon),
				
				new FilterData(R.string.filter_Amaro, 
						R.drawable.amaro),
				new FilterData(R.string.filter_Brannan, 
						R.drawable.brannan),
				new FilterData(R.string.filter_Earlybird, 
						R.drawable.earlybird),
				new FilterData(R.string.filter_Hefe, R.drawable.hefe),
				new FilterData(R.string.filter_Hudson, 
						R.drawable.hudson),
				new FilterData(R.string.filter_Inkwell, 
						R.drawable.inkwell),
				new FilterData(R.string.filter_Lomo, R.drawable.lomo),
				new FilterData(R.string.filter_Nashville, 
						R.drawable.nashville),
				new FilterData(R.string.filter_Rise, R.drawable.rise),
				new FilterData(R.string.filter_Sierra, 
						R.drawable.sierra),
				new FilterData(R.string.filter_Sutro, R.drawable.sutro),
				new FilterData(R.string.filter_Toaster, 
						R.drawable.toaster),
				new FilterData(R.string.filter_Valencia, 
						R.drawable.valencia),
				new FilterData(R.string.filter_ABAO, R.drawable.abao),
				new FilterData(R.string.filter_Walden, 
						R.drawable.walden),
				new FilterData(R.string.filter_Xproll, 
						R.drawable.xproll),
				
				new FilterData(R.string.filter_amatorka, 
						R.drawable.amatorka),
				new FilterData(R.string.filter_1977, R.drawable.filter_1977)};
	}
	
	/**
	 * Returns a single entry that reuses R.drawable.abao, the same drawable as the filter_ABAO
	 * entry in getFilters, labelled with the literal "halloween".
	 */
	public CustomData[] getHalloweenFilter(){
		return new CustomData[] {
				new CustomData(R.drawable.abao, "halloween")};
	}
	
	/**
	 * Returns 64 palette colors as "#" plus six hex digits, with no alpha digits. Blank lines
	 * split them into groups of 8, 26 and 30: browns, then pinks through reds, yellows and a
	 * black-to-white run, then greens, teals, blues and purples. The trailing comma after the last
	 * entry is legal in a Java array initializer and adds no extra element.
	 */
	public ColorData[] getColors(){
		return new ColorData[] {
				new ColorData("#6b3906"),
				new ColorData("#925517"),
				new ColorData("#bb8a57"),
				new ColorData("#d7b38e"),
				new ColorData("#372f2c"),
				new ColorData("#5a493f"),
				new ColorData("#a7927d"),
				new ColorData("#ded0c1"),
				
				new ColorData("#ffdddd"),
				new ColorData("#ffcef3"),
				new ColorData("#ffacd0"),
				new ColorData("#ff94fe"),
				new ColorData("#eb6fd5"),
				new ColorData("#ff4aa3"),
				new ColorData("#ff00f6"),
				new ColorData("#c70091"),
				new ColorData("#a0007c"),
				new ColorData("#6d005a"),
				new ColorData("#5f0010"),
				new ColorData("#6e0022"),
				new ColorData("#840010"),
				new ColorData("#ab0030"),
				new ColorData("#ff0000"),
				new ColorData("#ff3846"),
				new ColorData("#ff9600"),
				new ColorData("#ff9c00"),
				new ColorData("#ffca4c"),
				new ColorData("#fff100"),
				new ColorData("#fdf69b"),
				new ColorData("#000000"),
				new ColorData("#323232"),
				new ColorData("#626262"),
				new ColorData("#aaaaaa"),
				new ColorData("#ffffff"),
				
				new ColorData("#e7ffaf"),
				new ColorData("#bfea87"),
				new ColorData("#98cd26"),
				new ColorData("#8dde00"),
				new ColorData("#4a8f00"),
				new ColorData("#235e00"),
				new ColorData("#1e4300"),
				new ColorData("#002f04"),
				new ColorData("#002a29"),
				new ColorData("#003c31"),
				new ColorData("#006f5e"),
				new ColorData("#00ae6e"),
				new ColorData("#00c77e"),
				new ColorData("#0cbdaa"),
				new ColorData("#00e7ca"),
				new ColorData("#0dfcff"),
				new ColorData("#94feff"),
				new ColorData("#d6e9ff"),
				new ColorData("#7bf4ff"),
				new ColorData("#00c6ff"),
				new ColorData("#009cff"),
				new ColorData("#007fff"),
				new ColorData("#0033b1"),
				new ColorData("#050091"),
				new ColorData("#0f004f"),
				new ColorData("#14003a"),
				new ColorData("#2a066b"),
				new ColorData("#5524af"),
				new ColorData("#8e6fc7"),
				new ColorData("#d8c5fa"),
		};
	}
	
	/**
	 * Package-private and never initialized here, so it is null until code in this package assigns
	 * it. None of the getters read it.
	 */
	DifferentFunnyFaceData funnyFaces[];
	
	/*
	 * layout data
	 */
	public puzzleData[] getLayoutStyles2(){
		// Returns nine layout choices for group 2. Each entry pairs a thumbnail drawable with an
		// XML file name. Thumbnails are numbered 1 to 9 in order, but the file names follow their
		// own scheme; for example, thumbnail 2 maps to new_layout_2_1x_nsplit.xml. A thumbnail and
		// its file must therefore stay in the same entry when entries are reordered.
		return new puzzleData[]{
				new puzzleData(R.drawable.layoutstyle2_1, "new_layout_2_1_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle2_2, "new_layout_2_1x_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle2_3, "new_layout_2_2_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle2_4, "new_layout_2_2x_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle2_5, "new_layout_2_3_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle2_6, "new_layout_2_4_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle2_7, "new_layout_2_5_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle2_8, "new_layout_2_6_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle2_9, "new_layout_2_7_nsplit.xml"),
		};
	}
	
	/**
	 * Returns ten layout choices for group 3. The file order is not strictly numeric: thumbnail 4
	 * uses the "3_3" file and thumbnail 5 the "3_2x" file. Position in this array, not the file
	 * name, decides which thumbnail shows for which layout.
	 */
	public puzzleData[] getLayoutStyles3(){
		return new puzzleData[]{
		new puzzleData(R.drawable.layoutstyle3_1, "new_layout_3_1_nsplit.xml"),
		new puzzleData(R.drawable.layoutstyle3_2, "new_layout_3_1x_nsplit.xml"),
		new puzzleData(R.drawable.layoutstyle3_3, "new_layout_3_2_nsplit.xml"),
		new puzzleData(R.drawable.layoutstyle3_4, "new_layout_3_3_nsplit.xml"),
		new puzzleData(R.drawable.layoutstyle3_5, "new_layout_3_2x_nsplit.xml"),
		new puzzleData(R.drawable.layoutstyle3_6, "new_layout_3_4_nsplit.xml"),
		new puzzleData(R.drawable.layoutstyle3_7, "new_layout_3_5_nsplit.xml"),
		new puzzleData(R.drawable.layoutstyle3_8, "new_layout_3_6_nsplit.xml"),
		new puzzleData(R.drawable.layoutstyle3_9, "new_layout_3_6x_nsplit.xml"),
		new puzzleData(R.drawable.layoutstyle3_10, "new_layout_3_7_nsplit.xml")

		};
	}
	
	/**
	 * Returns eighteen layout choices for group 4. The file names skip from "4_11" to "4_14", so
	 * thumbnails 16 to 18 map to files 14 to 16, not to 12 to 14.
	 */
	public puzzleData[] getLayoutStyles4(){
		return new puzzleData[]{	
				new puzzleData(R.drawable.layoutstyle4_1, "new_layout_4_1_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle4_2, "new_layout_4_1x_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle4_3, "new_layout_4_2_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle4_4, "new_layout_4_2x_nsplit.xml"),		
				new puzzleData(R.drawable.layoutstyle4_5, "new_layout_4_3_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle4_6, "new_layout_4_3x_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle4_7, "new_layout_4_4_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle4_8, "new_layout_4_5_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle4_9, "new_layout_4_5x_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle4_10, "new_layout_4_6_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle4_11, "new_layout_4_7_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle4_12, "new_layout_4_8_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle4_13, "new_layout_4_9_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle4_14, "new_layout_4_10_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle4_15, "new_layout_4_11_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle4_16, "new_layout_4_14_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle4_17, "new_layout_4_15_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle4_18, "new_layout_4_16_nsplit.xml")
		};
	}
	
	/**
	 * Returns fifteen layout choices for group 5. As in group 4, the files jump from "5_10" to
	 * "5_14", so thumbnail 13 opens new_layout_5_14_nsplit.xml.
	 */
	public puzzleData[] getLayoutStyles5(){
		return new puzzleData[]{
				new puzzleData(R.drawable.layoutstyle5_1, "new_layout_5_1_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle5_2, "new_layout_5_1x_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle5_3, "new_layout_5_2_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle5_4, "new_layout_5_2x_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle5_5, "new_layout_5_3_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle5_6, "new_layout_5_4_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle5_7, "new_layout_5_5_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle5_8, "new_layout_5_6_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle5_9, "new_layout_5_7_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle5_10, "new_layout_5_8_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle5_11, "new_layout_5_9_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle5_12, "new_layout_5_10_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle5_13, "new_layout_5_14_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle5_14, "new_layout_5_15_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle5_15, "new_layout_5_16_nsplit.xml")
		};
	}
	
	
	/**
	 * Returns thirteen layout choices for group 6. No "6_4" file is listed, so thumbnail 6 maps to
	 * "6_5" and every later thumbnail is one behind its file number.
	 */
	public puzzleData[] getLayoutStyles6(){
		return new puzzleData[]{
				new puzzleData(R.drawable.layoutstyle6_1, "new_layout_6_1_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle6_2, "new_layout_6_1x_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle6_3, "new_layout_6_2_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle6_4, "new_layout_6_2x_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle6_5, "new_layout_6_3_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle6_6, "new_layout_6_5_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle6_7, "new_layout_6_6_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle6_8, "new_layout_6_7_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle6_9, "new_layout_6_8_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle6_10, "new_layout_6_9_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle6_11, "new_layout_6_10_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle6_12, "new_layout_6_11_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle6_13, "new_layout_6_12_nsplit.xml")
		};
	}
	
	
	/**
	 * Returns nine layout choices for group 7, with "7_1x" at position 1. After it, thumbnail n
	 * maps to file n-1; for example, thumbnail 9 maps to "7_8".
	 */
	public puzzleData[] getLayoutStyles7(){
		return new puzzleData[]{
				new puzzleData(R.drawable.layoutstyle7_1, "new_layout_7_1_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle7_2, "new_layout_7_1x_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle7_3, "new_layout_7_2_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle7_4, "new_layout_7_3_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle7_5, "new_layout_7_4_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle7_6, "new_layout_7_5_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle7_7, "new_layout_7_6_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle7_8, "new_layout_7_7_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle7_9, "new_layout_7_8_nsplit.xml")
		};
	}
	
	
	/**
	 * Returns thirteen layout choices for group 8. After "8_6" the files skip to "8_9", so
	 * thumbnail 8 maps to new_layout_8_9_nsplit.xml.
	 */
	public puzzleData[] getLayoutStyles8(){
		return new puzzleData[]{
				new puzzleData(R.drawable.layoutstyle8_1, "new_layout_8_1_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle8_2, "new_layout_8_1x_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle8_3, "new_layout_8_2_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle8_4, "new_layout_8_3_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle8_5, "new_layout_8_4_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle8_6, "new_layout_8_5_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle8_7, "new_layout_8_6_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle8_8, "new_layout_8_9_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle8_9, "new_layout_8_10_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle8_10, "new_layout_8_11_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle8_11, "new_layout_8_12_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle8_12, "new_layout_8_13_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle8_13, "new_layout_8_14_nsplit.xml")
		};
	}
	
	
	/**
	 * Returns eleven layout choices for group 9. "9_6" is not listed, so thumbnail 7 maps to
	 * "9_7", and from there thumbnail and file numbers match again up to 11.
	 */
	public puzzleData[] getLayoutStyles9(){
		return new puzzleData[]{
				new puzzleData(R.drawable.layoutstyle9_1, "new_layout_9_1_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle9_2, "new_layout_9_1x_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle9_3, "new_layout_9_2_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle9_4, "new_layout_9_3_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle9_5, "new_layout_9_4_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle9_6, "new_layout_9_5_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle9_7, "new_layout_9_7_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle9_8, "new_layout_9_8_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle9_9, "new_layout_9_9_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle9_10, "new_layout_9_10_nsplit.xml"),
				new puzzleData(R.drawable.layoutstyle9_11, "new_layout_9_11_nsplit.xml")
		};
	}

	/*
	 * adjust matrix
	 */
	public float[] warmMatrix = new float[] {
			1.7f,0.1f,0.1f,0, -73.1f,
			0,1.7f,0.1f,0, -73.1f,
			0,0.1f,1.6f,0,-73.1f,
			0,0,0,1, 0
	};
	
	/**
	 * A separate array whose entries match warmMatrix value for value. Because each field is its
	 * own array, writing into one leaves the other unchanged. Like every table below, it holds
	 * twenty floats in four rows of five, and its fourth row is 0,0,0,1,0.
	 */
	public float[] brightMatrix = new float[] {
			1.7f,0.1f,0.1f,0, -73.1f,
			0,1.7f,0.1f,0, -73.1f,
			0,0.1f,1.6f,0,-73.1f,
			0,0,0,1, 0
	};
	
	/**
	 * All three of the first rows are identical (0.8, 1.6, 0.2, 0, -163.9). The first three rows
	 * therefore produce the same value from the same inputs, giving equal outputs across those
	 * three positions.
	 */
	public float[] coldMatrix = new float[] {
			0.8f,1.6f,0.2f,0, -163.9f,
			0.8f,1.6f,0.2f,0, -163.9f,
			0.8f,1.6f,0.2f,0,-163.9f,
			0,0,0,1, 0
	};
	
	/**
	 * The first three rows are identical, with small weights (0.2, 0.5, 0.1) summing to 0.8 and a
	 * positive last entry of 40.8. The fourth row stays 0,0,0,1,0.
	 */
	public float[] fadeMatrix = new float[] {
			0.2f,0.5f,0.1f,0, 40.8f,
			0.2f,0.5f,0.1f,0, 40.8f,
			0.2f,0.5f,0.1f,0, 40.8f,
			0,0,0,1, 0
	};

	/**
	 * Each of the first three rows mixes in negative weights for the other columns and ends in
	 * -87.0. In the first row the weights sum to 1.9 - 0.3 - 0.2 = 1.4.
	 */
	public float[] contrastMatrix = new float[] {
			1.9f,-0.3f,-0.2f,0,-87.0f,
			-0.2f,1.7f,-0.1f,0,-87.0f,
			-0.1f,-0.6f,2.0f,0,-87.0f,
			0,0,0,1.0f,0
	};
	
	/**
	 * Has the largest weights and offset of these tables: the diagonal runs 4.8, 4.4 and 5.2, and
	 * the last entry of each first row is -388.4. In the first row the weights sum to 4.8 - 1.0 -
	 * 0.1 = 3.7.
	 */
	public float[] highlightMatrix = new float[] {
			4.8f,-1.0f,-0.1f,0,-388.4f,
			-0.5f,4.4f,-0.1f,0,-388.4f,
			-0.5f,-1.0f,5.2f,0,-388.4f,
			0,0,0,1.0f,0
	};
	
	/**
	 * Each of the first three rows has weights summing to 1.0 (0.6+0.3+0.1, 0.2+0.7+0.1,
	 * 0.2+0.3+0.4) and shares a last entry of 73.3.
	 */
	public float[] vintageMatrix = new float[] {
			0.6f,0.3f,0.1f,0,73.3f,
			0.2f,0.7f,0.1f,0,73.3f,
			0.2f,0.3f,0.4f,0,73.3f,
			0,0,0,1.0f,0
	};
	
	/**
	 * Diagonal only, with no off-diagonal weights and zero last entries: 1.2, 0.9 and 0.8 on the
	 * first three rows, and 1 in the fourth.
	 */
	public float[] dimMatrix = new float[] {
			1.2f,0,0,0,0,
			0,0.9f,0,0,0,
			0,0,0.8f,0,0,
			0,0,0,1.0f,0
	};
	
	/**
	 * Diagonal only, with no offsets: 0.9, 1.1 and 0.9. Only the second row's weight is above 1.
	 */
	public float[] softMatrix = new float[] {
			0.9f,0,0,0,0,
			0,1.1f,0,0,0,
			0,0,0.9f,0,0,
			0,0,0,1.0f,0
	};
	
	/**
	 * Uniform 0.9 on the first three diagonal entries with an integer last entry of 63 in each of
	 * those rows. It differs from lightenMatrix only in that offset.
	 */
	public float[] brightenMatrix = new float[] {
			0.9f,0,0,0,63,
			0,0.9f,0,0,63,
			0,0,0.9f,0,63,
			0,0,0,1.0f,0
	};
	
	/**
	 * Same 0.9 diagonal as brightenMatrix, but the last entry of each first row is 64.9 instead of
	 * 63.
	 */
	public float[] lightenMatrix = new float[] {
			0.9f,0,0,0,64.9f,
			0,0.9f,0,0,64.9f,
			0,0,0.9f,0,64.9f,
			0,0,0,1.0f,0
	};
	
	/**
	 * Mixes negative and positive off-diagonal weights with a shared last entry of -31 in the
	 * first three rows. In the third row the weights sum to -1.1 - 0.2 + 2.6 = 1.3.
	 */
	public float[] sharpenMatrix = new float[] {
			2.1f,-1.4f,0.6f,0,-31,
			-0.3f,2.0f,-0.3f,0,-31,
			-1.1f,-0.2f,2.6f,0,-31,
			0,0,0,1.0f,0
	};
	
	/**
	 * Each first row has a last entry of 46.5. Unlike most tables here, the second row has a zero
	 * in the third column (0.1, 0.9, 0).
	 */
	public float[] tintMatrix = new float[] {
			0.8f,0.3f,0.1f,0,46.5f,
			0.1f,0.9f,0,0,46.5f,
			0.1f,0.3f,0.7f,0,46.5f,
			0,0,0,1.0f,0
	};
	
	/**
	 * Near-identity diagonal of 1.0, 1.1 and 1.0 with a shared last entry of -66.6 in each of the
	 * first three rows. The fourth row remains 0,0,0,1,0.
	 */
	public float[] greyMatrix = new float[] {
			1.0f,0,0,0,-66.6f,
			0,1.1f,0,0,-66.6f,
			0,0,1.0f,0,-66.6f,
			0,0,0,1.0f,0
	};
}
