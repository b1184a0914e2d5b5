package com.Alnolio.wepost.model;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.Alnolio.wepost.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Switches the fragment shown in the screen's content frame (R.id.realtabcontent) between tabs.
 * Selecting a tab adds its fragment on first use and shows it, and hides the previous tab's
 * fragment, so each tab keeps its state while another one is shown.
 */
public class TabItemController {

	private final FragmentManager fragmentManager;
	private final List<TabItem> tabItems = new ArrayList<TabItem>();
	private TabItem currentTab;

	public TabItemController(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	public void addTabItem(TabItem tabItem) {
		tabItems.add(tabItem);
		// After the activity is recreated its fragments come back from the saved state; the tab
		// takes its old fragment and keeps it hidden until it is selected again.
		Fragment restored = fragmentManager.findFragmentByTag(tabItem.getTag());
		if (restored != null) {
			tabItem.setmFragment(restored);
			if (!restored.isHidden()) {
				// The hide is committed on its own, before any tab is selected, so only the
				// selected tab becomes visible.
				fragmentManager.beginTransaction().hide(restored).commit();
			}
		}
	}

	public void selectTab(String tag) {
		TabItem next = null;
		for (TabItem item : tabItems) {
			// The first tab with a matching tag wins, so a later tab with a duplicate tag can
			// never be selected.
			if (item.getTag().equals(tag)) {
				next = item;
				break;
			}
		}
		if (next == null) {
			throw new IllegalArgumentException("No tab with tag " + tag);
		}
		// Reselecting the shown tab starts no transaction.
		if (next == currentTab) {
			return;
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// After recreation currentTab is null, so nothing is hidden here. The restored fragments
		// were already hidden in addTabItem.
		if (currentTab != null && currentTab.getmFragment() != null) {
			transaction.hide(currentTab.getmFragment());
		}
		if (next.getmFragment() == null) {
			next.setmFragment(next.createFragment());
			// Adding under the tab's tag lets addTabItem find this fragment again after the
			// activity is recreated.
			transaction.add(R.id.realtabcontent, next.getmFragment(), next.getTag());
		} else {
			transaction.show(next.getmFragment());
		}
		// commit() throws IllegalStateException if it runs after the activity has saved its state.
		transaction.commit();
		currentTab = next;
	}
}
