/*
 * Shows AlertDialogs on the current activity(). Each method builds a fresh AppCompat Builder,
 * fills in the title, message, buttons or item list, and calls show, which creates and displays
 * the dialog at once. Nothing is kept between calls. All methods use the SKYTheme_Default_Dialog
 * style except dialogSingleChoice.
 */
package com.minonix.aklpudding.newstructure.display;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.support.v7.app.AlertDialog.Builder;

import com.minonix.aklpudding.R;

import jc.sky.display.SKYDisplay;

/**封装dialog显示的相关方法*/
class DialogDisplay extends SKYDisplay implements DialogIDisplay {


	/**显示elertdialog,弹窗*/
	@Override
	public void dialogOKorCancel(int title, int msgID, int positiveString, int negativeString,
			OnClickListener clickListener) {

		// The int arguments are string resource IDs that the Builder resolves.
		Builder builder = new Builder(activity(),R.style.SKYTheme_Default_Dialog);

		builder.setTitle(title);
		builder.setMessage(msgID);

		// The same listener serves both buttons; its which argument is
		// DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE to tell them apart.
		builder.setPositiveButton(positiveString, clickListener);

		builder.setNegativeButton(negativeString, clickListener);

		builder.show();

	}

	/**显示elertdialog,弹窗*/
	@Override
	public void dialogOKorCancel(int title, String msg, int positiveString, int negativeString,
			OnClickListener clickListener) {

		Builder builder = new Builder(activity(),R.style.SKYTheme_Default_Dialog);

		builder.setTitle(title);

		builder.setMessage(msg);

		builder.setPositiveButton(positiveString, clickListener);

		builder.setNegativeButton(negativeString, clickListener);

		builder.show();

	}


	/**显示elertdialog,弹窗*/
	@Override
	public void dialogOKorCancel(String msg, int positiveString, int negativeString, OnClickListener clickListener) {

		// Takes the message as text rather than a resource ID, and sets no title.
		Builder builder = new Builder(activity(),R.style.SKYTheme_Default_Dialog);


		builder.setMessage(msg);

		builder.setPositiveButton(positiveString, clickListener);

		builder.setNegativeButton(negativeString, clickListener);

		builder.show();

	}

	/**显示elertdialog,弹窗*/
	@Override
	public void dialogOKorCancel(int msgID, int positiveString, int negativeString, OnClickListener clickListener) {

		Builder builder = new Builder(activity(),R.style.SKYTheme_Default_Dialog);

		builder.setMessage(msgID);

		builder.setPositiveButton(positiveString, clickListener);

		builder.setNegativeButton(negativeString, clickListener);

		builder.show();

	}

	/**显示elertdialog,弹窗*/
	public void dialogOKorCancel(int msgID, int positiveString, int negativeString, boolean cancel,
			OnClickListener clickListener) {

		Builder builder = new Builder(activity(),R.style.SKYTheme_Default_Dialog);

		builder.setMessage(msgID);

		builder.setPositiveButton(positiveString, clickListener);

		builder.setNegativeButton(negativeString, clickListener);

		// With false, neither Back nor a tap outside dismisses the dialog, so only the buttons
		// close it.
		builder.setCancelable(cancel);

		builder.show();

	}

	/**显示elertdialog,弹窗*/
	@Override
	public void dialogOK(int title, int msgID, int positiveString, OnClickListener clickListener) {

		// There is only a positive button, so the listener only ever sees BUTTON_POSITIVE.
		Builder builder = new Builder(activity(),R.style.SKYTheme_Default_Dialog);

		builder.setTitle(title);
		builder.setMessage(msgID);

		builder.setPositiveButton(positiveString, clickListener);

		builder.show();

	}

	/**显示elertdialog,弹窗*/
	@Override
	public void dialogOK(int title, String msg, int positiveString, OnClickListener clickListener) {

		Builder builder = new Builder(activity(),R.style.SKYTheme_Default_Dialog);

		builder.setTitle(title);

		builder.setMessage(msg);
		builder.setPositiveButton(positiveString, clickListener);

		builder.show();

	}

	@Override
	public void dialogSingleChoice(String[] items, DialogInterface.OnClickListener onClickLisener) {
		// Uses the stock AppCompat light dialog theme instead of SKYTheme_Default_Dialog.
		Builder builder = new Builder(activity(),R.style.Theme_AppCompat_Light_Dialog);
		// Shows a plain list; the listener's which argument is the index of the tapped item in
		// items, and a tap closes the dialog.
		builder.setItems(items, onClickLisener);

		builder.show();
	}

	@Override
	public void dialogSingleChoiceForContact(String title, String[] strings, DialogInterface.OnClickListener onClickListener) {
		// Same list as dialogSingleChoice, but with a title and the app's dialog style.
		Builder builder = new Builder(activity(),R.style.SKYTheme_Default_Dialog);
		builder.setTitle(title);
		builder.setItems(strings,onClickListener);
		builder.show();
	}

}
