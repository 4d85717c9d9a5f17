/*
 * Settings screen that shows the saved folded-node and arrangement preferences and applies each
 * change at once. It reads PrefSetting to set the switch and radio buttons. Each click then writes
 * the choice both to the static fields of FreeMindView and to PrefSetting, so the running view and
 * the stored value stay in step.
 */
package com.melranor.freemindviewer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Switch;

public class ActSetting extends AppCompatActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		setContentView(R.layout.actsetting);
		initControls();
	}

	private void initControls() {
		Switch sw=findViewById(R.id.ckPrefFoldedShow);
		sw.setChecked(PrefSetting.getFoldedShow());
		sw.setOnClickListener(this);

		RadioButton modeAuto=findViewById(R.id.mode_auto);
		RadioButton modeLR=findViewById(R.id.mode_LR);
		RadioButton modeTB=findViewById(R.id.mode_TB);

		// Any stored value other than LeftRight or TopBottom falls to the default case and checks
		// the Auto button.
		switch(PrefSetting.getArrange()){
			case LeftRight:
				modeLR.setChecked(true);
				break;
			case TopBottom:
				modeTB.setChecked(true);
				break;
			default:
				modeAuto.setChecked(true);
				break;
		}

		modeTB.setOnClickListener(this);
		modeLR.setOnClickListener(this);
		modeAuto.setOnClickListener(this);
		findViewById(R.id.btnHelpWeb).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			// Only the folded toggle calls ActMain.reloadMMDoc; the arrangement cases below just
			// store the mode.
			case  R.id.ckPrefFoldedShow:
				FreeMindView._FoldedShow=((Switch)findViewById(R.id.ckPrefFoldedShow)).isChecked();
				PrefSetting.SetFoldedShow(FreeMindView._FoldedShow);
				ActMain.reloadMMDoc();
				break;
			case R.id.mode_LR:
				FreeMindView._Arrange= FreeMindView.enArrangeMode.LeftRight;
				PrefSetting.SetArrange(FreeMindView.enArrangeMode.LeftRight);
				break;
			case R.id.mode_TB:
				FreeMindView._Arrange= FreeMindView.enArrangeMode.TopBottom;
				PrefSetting.SetArrange(FreeMindView.enArrangeMode.TopBottom);
				break;
			case R.id.mode_auto:
				FreeMindView._Arrange= FreeMindView.enArrangeMode.Auto;
				PrefSetting.SetArrange(FreeMindView.enArrangeMode.Auto);
				break;
			// The settings screen closes right after common is asked to open the help page.
			case R.id.btnHelpWeb:
				common.openHelpWeb(this);
				finish();
				break;
		}
	}
}
