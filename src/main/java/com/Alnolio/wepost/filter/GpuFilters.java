package com.Alnolio.wepost.filter;

/**
 * The photo filters the app offers. FilterConstants names each effect in the order of the filter
 * list (FilterEffectProvider, EditorDataProvider.getFilters): position 0 is the unfiltered
 * picture, positions 1 to 16 are GpuFilterEffect1 to GpuFilterEffect16 (14 is the ABAO lookup
 * table), and 17 is the Amatorka lookup table.
 */
public final class GpuFilters {

	/**
	 * Each constant's ordinal is its list position, so inserting or reordering one shifts every
	 * position after it.
	 */
	public enum FilterConstants {
		I_NATURE, I_AMARO, I_BRANNAN, I_EARLYBIRD, I_HEFE, I_HUDSON, I_INKWELL, I_LOMO,
		I_NASHVILLE, I_RISE, I_SIERRA, I_SUTRO, I_TOASTER, I_VALENCIA, LOOKUP_ABAO, I_WALDEN,
		I_XPROII, LOOKUP_AMATORKA
	}

	/**
	 * Holds the effect chosen on the filter screen.
	 */
	public static class GpuFilterHolder {
	}

	/**
	 * No instances: the class only groups the enum and the holder.
	 */
	private GpuFilters() {
	}
}
