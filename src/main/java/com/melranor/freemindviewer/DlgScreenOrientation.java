/*
 * Dialog for picking the screen orientation mode from three radio buttons, with OK and Cancel. The
 * buttons start on the value in ActMain._ScreenOrientation. Only OK writes a choice back to that
 * field, and Cancel leaves it as it was.
 */
package com.melranor.freemindviewer;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class DlgScreenOrientation extends DlgBase {
	public DlgScreenOrientation(Context caller) {
		super(caller);
		// This is set in the constructor because DlgBase reads it when the UI is built on show().
		_hasCancel=true;
	}

	RadioButton btnAuto;
	RadioButton btnFixH;
	RadioButton btnFixV;

	@Override
	public void genContents() {
		btnAuto=new RadioButton(_caller);
		btnFixH=new RadioButton(_caller);
		btnFixV=new RadioButton(_caller);

		RadioGroup g=new RadioGroup(_caller);
		g.setBackgroundResource(R.drawable.style_keyin_row);

		btnAuto.setText(common.RSString(R.string.ScreenOrientationAuto));
		btnFixH.setText(common.RSString(R.string.ScreenOrientationH));
		btnFixV.setText(common.RSString(R.string.ScreenOrientationV));

		g.addView(btnAuto);
		g.addView(btnFixH);
		g.addView(btnFixV);

		switch(ActMain._ScreenOrientation) {
			case Auto:
				btnAuto.setChecked(true);
				break;
			case FixH:
				btnFixH.setChecked(true);
				break;
			case FixV:
				btnFixV.setChecked(true);
				break;
		}

		layout.addView(g);
	}

	@Override
	public void doJobYes() {
		// If neither fixed option is checked, Auto is stored.
		if (btnFixH.isChecked())
			ActMain._ScreenOrientation= ActMain.enScreenOrientation.FixH;
		else if (btnFixV.isChecked())
			ActMain._ScreenOrientation= ActMain.enScreenOrientation.FixV;
		else
			ActMain._ScreenOrientation= ActMain.enScreenOrientation.Auto;
	}
}
