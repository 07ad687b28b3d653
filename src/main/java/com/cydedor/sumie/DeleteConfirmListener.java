/*
 * Positive button of the delete question. It runs the page's deleteGallery script with the id
 * PageLoadClient parsed from the batu: link.
 */
package com.cydedor.sumie;

import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final PageLoadClient owner;

	DeleteConfirmListener(final PageLoadClient owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		owner.webView.loadUrl("javascript:deleteGallery('" + owner.deleteId + "');");
	}
}
