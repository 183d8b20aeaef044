package com.dordavio.blueprint.setup;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.MenuRes;
import androidx.appcompat.widget.Toolbar;

import com.dordavio.blueprint.domain.customer.DordavioCustomer;
import com.dordavio.blueprint.setup.pages.Page;

/**
 * Services the hosting setup activity gives its pages: moving between pages, customer and site
 * data, and control of the toolbar menu.
 */
public interface SetupCallbacks {
	void onNext(Bundle bundle);
	void onNext();
	void onPrevious(Bundle bundle);
	void onPrevious();
	void jumpTo(Page page);
	DordavioCustomer getCustomer();
	int getCustomerId();
	int getCustomerSiteId();
	void refresh();
	void complete();
	void complete(Intent intent, int resultCode);

	/**
	 * Clears the current toolbar menu and sets the specified menu file as the current menu. The
	 * contents of the menu can be handled any time using {@link #setOnMenuItemClickListener(Toolbar.OnMenuItemClickListener)}.
	 * @param menuRes Android resource id for the desired menu XML file.
	 */
	void inflateMenu(@MenuRes int menuRes);

	/**
	 * Sets the menu item click listener to handle all menu items interactions.
	 * @param listener The listener to handle menu item click events.
     */
	void setOnMenuItemClickListener(Toolbar.OnMenuItemClickListener listener);

	/**
	 * Restarts setup.
     */
	void restart();

	/**
	 * Tag that identifies the flow; SetupActivity returns "Setup".
	 */
	String getEventTag();
}
