/*
 * Message dialog that shows one block of text. Msg gives a single OK button, while GenAskYesNo
 * relabels it Yes, adds No, and returns the already shown dialog, whose answer lands in
 * DlgBase._Result.
 */
package com.melranor.freemindviewer;

import android.app.Activity;
import android.content.Context;

public class DlgMsg extends DlgBase {
	public String _Msg;

	public static void Msg(String msg, Activity caller) {
		DlgMsg dlg=new DlgMsg(caller);
		dlg._Msg = msg;
		dlg.show();
	}

	public static DlgMsg GenAskYesNo(String msg, Activity caller) {
		DlgMsg dlg=new DlgMsg(caller);
		dlg._Msg = msg;
		dlg._Yes = enYes.YES;
		dlg._hasNo = true;
		dlg.show();
		return dlg;
	}

	public DlgMsg(Context context) {
		super(context);
	}

	@Override
	public void genContents() {
		layout.addView(genTextView(_Msg, _caller));
	}
}
