/*
 * Supplies the list of selectable image filters, each pairing a string resource for its display
 * name with a constant from GpuFilters.FilterConstants. The provider is a process-wide singleton
 * created on first use, and it keeps no state. Every call to getFilterEffects therefore builds a
 * new list in the same fixed order.
 */
package com.Alnolio.wepost.util;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.filter.GpuFilters;
import com.Alnolio.wepost.model.FilterEffect;

import java.util.ArrayList;
import java.util.List;

public class FilterEffectProvider {

	private static FilterEffectProvider instance;

	/**
	 * The outer check skips locking once the instance exists; the inner check under the lock stops
	 * two threads that both saw null from each creating one.
	 */
	public static FilterEffectProvider getInstance() {
		if (instance == null) {
			synchronized (FilterEffectProvider.class) {
				if (instance == null)
					instance = new FilterEffectProvider();
			}
		}

		return instance;
	}

	/**
	 * Private, so getInstance is the only way to obtain the provider.
	 */
	private FilterEffectProvider() {
	}

	/**
	 * Builds a new list on each call, so a caller can change its copy without affecting others.
	 * Entries appear in the order of the add calls, starting with R.string.nature.
	 */
	public List<FilterEffect> getFilterEffects() {
		List<FilterEffect> effects = new ArrayList<FilterEffect>();
		effects.add(new FilterEffect(R.string.nature, GpuFilters.FilterConstants.I_NATURE));
		effects.add(new FilterEffect(R.string.filter_Amaro, GpuFilters.FilterConstants.I_AMARO));
		effects.add(new FilterEffect(R.string.filter_Brannan, GpuFilters.FilterConstants.I_BRANNAN));
		effects.add(new FilterEffect(R.string.filter_Earlybird, GpuFilters.FilterConstants.I_EARLYBIRD));
		effects.add(new FilterEffect(R.string.filter_Hefe, GpuFilters.FilterConstants.I_HEFE));
		effects.add(new FilterEffect(R.string.filter_Hudson, GpuFilters.FilterConstants.I_HUDSON));
		effects.add(new FilterEffect(R.string.filter_Inkwell, GpuFilters.FilterConstants.I_INKWELL));
		effects.add(new FilterEffect(R.string.filter_Lomo, GpuFilters.FilterConstants.I_LOMO));
		effects.add(new FilterEffect(R.string.filter_Nashville, GpuFilters.FilterConstants.I_NASHVILLE));
		effects.add(new FilterEffect(R.string.filter_Rise, GpuFilters.FilterConstants.I_RISE));
		effects.add(new FilterEffect(R.string.filter_Sierra, GpuFilters.FilterConstants.I_SIERRA));
		effects.add(new FilterEffect(R.string.filter_Sutro, GpuFilters.FilterConstants.I_SUTRO));
		effects.add(new FilterEffect(R.string.filter_Toaster, GpuFilters.FilterConstants.I_TOASTER));
		effects.add(new FilterEffect(R.string.filter_Valencia, GpuFilters.FilterConstants.I_VALENCIA));
		effects.add(new FilterEffect(R.string.filter_ABAO, GpuFilters.FilterConstants.LOOKUP_ABAO));
		effects.add(new FilterEffect(R.string.filter_Walden, GpuFilters.FilterConstants.I_WALDEN));
		effects.add(new FilterEffect(R.string.filter_Xproll, GpuFilters.FilterConstants.I_XPROII));
		effects.add(new FilterEffect(R.string.filter_amatorka, GpuFilters.FilterConstants.LOOKUP_AMATORKA));

		return effects;
	}
}
