/*
 * Info dialog with a single OK button. It shows the full path of the open file, read from
 * ActMain._FileName, under a label, or the word DEMO when no file name is set.
 */
package com.melranor.freemindviewer;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

public class DlgInfo extends DlgBase {
	public static void ShowMe(Context caller) {
		DlgInfo dlg=new DlgInfo(caller);
		dlg.show();
	}

	public DlgInfo(Context context) {
		super(context);
	}

	@Override
	public void genContents() {
		if (ActMain._FileName == null)
			layout.addView(genTextView("DEMO", _caller));
		else {
			TextView txt=new TextView(_caller);
			txt.setText(common.RSString(R.string.FileFullPath));
			txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, common.RsSizePx(R.dimen.fontSize));
			layout.addView(txt);
			layout.addView(genTextView(ActMain._FileName, _caller));
		}
	}
}
