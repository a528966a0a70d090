/*
 * Builds an Intent that asks Android to let the user pick one entry from the contacts list.
 */
package com.quavora.batteruplite.app;

import android.content.Intent;
import android.provider.Contacts;

public class ContactsHelper {

	public static Intent getContactsIntent() {
		return new Intent(Intent.ACTION_PICK, Contacts.People.CONTENT_URI);
	}

}
