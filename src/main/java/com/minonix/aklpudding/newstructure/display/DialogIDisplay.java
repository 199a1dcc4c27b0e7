/*
 * Declares the dialog helpers that screens call to show confirm, alert and list dialogs. @Impl
 * names DialogDisplay as the class that backs them.
 */
package com.minonix.aklpudding.newstructure.display;

import android.content.DialogInterface;

import jc.sky.core.Impl;
import jc.sky.display.SKYIDisplay;

@Impl(DialogDisplay.class)
public interface DialogIDisplay extends SKYIDisplay{
    /**
     * The int title, msgID and button arguments are string resource IDs; one listener handles both
     * buttons.
     */
    void dialogOKorCancel(int title, int msgID, int positiveString, int negativeString, DialogInterface.OnClickListener clickListener);

    void dialogOKorCancel(int title, String msg, int positiveString, int negativeString, DialogInterface.OnClickListener clickListener);

    void dialogOKorCancel(String msg, int positiveString, int negativeString, DialogInterface.OnClickListener clickListener);

    void dialogOKorCancel(int msgID, int positiveString, int negativeString, DialogInterface.OnClickListener clickListener);

    /**
     * cancel decides whether the dialog may be dismissed without pressing a button.
     */
    void dialogOKorCancel(int msgID, int positiveString, int negativeString, boolean cancel, DialogInterface.OnClickListener clickListener);

    void dialogOK(int title, int msgID, int positiveString, DialogInterface.OnClickListener clickListener);

    void dialogOK(int title, String msg, int positiveString, DialogInterface.OnClickListener clickListener);

    /**
     * The listener receives the index of the tapped item in items.
     */
    void dialogSingleChoice(String[] items, DialogInterface.OnClickListener onClickLisener);

    void dialogSingleChoiceForContact(String title, String[] strings, DialogInterface.OnClickListener onClickListener);
}
