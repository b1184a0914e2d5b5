/*
 * Pairs an int name with a GpuFilters.FilterConstants type; both are set only in the constructor,
 * and there are no setters.
 */
package com.Alnolio.wepost.model;

import com.Alnolio.wepost.filter.GpuFilters;

public class FilterEffect {

	private int filterName;

	private GpuFilters.FilterConstants type;

	public FilterEffect(int name, GpuFilters.FilterConstants type) {
		this.type = type;
		this.filterName = name;
	}

	public int getFilterName() {
		return filterName;
	}

	public GpuFilters.FilterConstants getType() {
		return type;
	}
}
