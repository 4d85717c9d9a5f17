/*
 * Base dialog that builds its whole layout in code: a title-less window, centered and as wide as
 * the screen minus 100 pixels, holding a vertical column of content above a horizontal row of
 * buttons. Subclasses fill in genContents and genOtherButton and react through doJobYes, doJobNO
 * and doJobCancel. Each button runs its hook, records the choice in the static _Result and
 * dismisses. The _hasNo, _hasCancel and _Yes fields are read only while the UI is built in
 * onCreate, which runs on first show(), so they must be set before that.
 */
package com.melranor.freemindviewer;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DlgBase extends Dialog {
	/**
	 * Shared by every DlgBase dialog, so it holds the last button pressed on any of them; nothing
	 * in this class resets it.
	 */
	public static enResult _Result=enResult.NULL;

	public static enum enYes {
		OK, YES, CONFIRM
	}

	public boolean _hasNo=false;
	public boolean _hasCancel=false;
	public enYes _Yes=enYes.OK;

	Context _caller;
	LinearLayout layout;
	LinearLayout layoutButtons;

	public DlgBase(Context context) {
		super(context, R.style.MyDlg);
		_caller=context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initUI();
	}

	private void initUI() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		layout=new LinearLayout(_caller);
		setContentView(layout);
		layout.setOrientation(LinearLayout.VERTICAL);

		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.width = ScreenTools.CurrentWidthPix - 100;
		lp.gravity=Gravity.CENTER;
		w.setAttributes(lp);

		// This runs before layoutButtons exists, so content added here goes above the buttons and
		// must not call addButton.
		genContents();

		// Buttons 層
		layoutButtons=new LinearLayout(_caller);
		layoutButtons.setOrientation(LinearLayout.HORIZONTAL);
		layout.addView(layoutButtons);
		genBtnOK();

		if (_hasNo)
			genBtnNo();
		if (_hasCancel)
			genBtnCancel();

		genOtherButton();
	}

	public void genContents() {
	}

	public void genOtherButton() {
	}

	public void doJobYes() {
	}

	public void doJobNO() {
	}

	public void doJobCancel() {
	}

	public void genBtnOK() {
		Button b=addButton(common.RSString(R.string.OK));
		// With OK, or any value not listed, the button keeps the OK text it was built with.
		switch(_Yes) {
			case YES:
				b.setText(common.RSString(R.string.YES));
				break;
			case CONFIRM:
				b.setText(common.RSString(R.string.CONFIRM));
				break;
		}

		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doJobYes();
				// The hook runs before _Result is set, so code in doJobYes still sees the previous
				// result.
				_Result=enResult.YES;
				dismiss();
			}
		});
	}

	public void genBtnNo() {
		addButton(common.RSString(R.string.NO))
				.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doJobNO();
				_Result=enResult.NO;
				dismiss();
			}
		});
	}

	public void genBtnCancel() {
		addButton(common.RSString(R.string.CANCEL))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						doJobCancel();
						_Result=enResult.CANCEL;
						dismiss();
					}
				});
	}

	public Button addButton(String txt) {
		Button b=new Button(_caller);
		b.setText(txt);
		b.setBackgroundResource(R.drawable.style_dlg_msg_button);
		layoutButtons.addView(b);
		return b;
	}

	/**
	 * Unlike addButton, this does not attach the button to any layout; the caller places it.
	 */
	public Button genButton(String txt) {
		Button b=new Button(_caller);
		b.setText(txt);
		b.setBackgroundResource(R.drawable.style_dlg_msg_button);
		return b;
	}

	public static TextView genTitle(String title, Context caller) {
		TextView txtTitle=new TextView(caller);
		txtTitle.setText(title);
		txtTitle.setBackgroundResource(R.drawable.style_dlg_title);
		txtTitle.setGravity(Gravity.CENTER);
		return txtTitle;
	}

	public static TextView genTextView(String text, Context caller) {
		TextView txtMsg=new TextView(caller);
		txtMsg.setText(text);
		txtMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, common.RsSizePx(R.dimen.fontSize));
		txtMsg.setBackgroundResource(R.drawable.style_dlg_txt);
		return txtMsg;
	}

	public static EditText genEditText(Context caller) {
		EditText et=new EditText(caller);
		LinearLayout.LayoutParams lp1=new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		et.setLayoutParams(lp1);
		et.setBackgroundResource(android.R.drawable.edit_text);
		return et;
	}

	public static enum enResult {
		NULL, YES, NO, CANCEL
	}
}
