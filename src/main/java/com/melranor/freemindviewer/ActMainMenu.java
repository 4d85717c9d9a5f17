/*
 * Popup menu behind ActMain's function button. It sends each item to ActMain._Me or changes static
 * view settings on FreeMindView. gen must run after ActMain._Me is set and its layout loaded; the
 * constructor stores the instance and its Menu in static fields that showMode and FoldedShowSwitch
 * use. A layout or fold change writes a static flag and then refreshes the view. A fold change
 * also parses the document again, because nodes read that flag when they are built.
 */
package com.melranor.freemindviewer;

import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

public class ActMainMenu extends PopupMenu {

    public static ActMainMenu _Me;

    public static Menu _menu;

    public static void gen()
    {
        ImageView btnFunction=ActMain._Me.findViewById(R.id.btnFuntion);
        new ActMainMenu(btnFunction);
        btnFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click shows whichever instance was stored last in _Me, which is the one
                // built by the latest gen.
                _Me.show();
            }
        });
    }

    public ActMainMenu(View v)
    {
        // ActMain._Me is used as the context, so gen must not be called before ActMain.onCreate
        // has set it.
        super(ActMain._Me,v);
        _Me=this;
        this.inflate(R.menu.mainmenu);
        _menu=this.getMenu();

        this.setOnMenuItemClickListener(handle);
    }

    PopupMenu.OnMenuItemClickListener handle = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {

            switch(item.getItemId())
            {
                case R.id.miFileInfo:
                    DlgInfo.ShowMe(ActMain._Me);
                    break;
                case R.id.miScreenOrientation:
                    askChangeScreenOrientation();
                    break;
                case R.id.miMoveToCenter:
                    ActMain._Me.doMovetoCenter();
                    break;
                case R.id.miCangeSize:
                    ActMain._Me.doSizeChangeOpen(item);
                    break;
                case R.id.miGenShortCutFile:
                    ActMain._Me.doGenShortCut();
                    break;
                case R.id.miFoldedShow:
                    FoldedShowSwitch();
                    break;
                case R.id.miArrayMode_LR:
                    ArrangeChange(FreeMindView.enArrangeMode.LeftRight);
                    break;
                case R.id.miArrayMode_TB:
                    ArrangeChange(FreeMindView.enArrangeMode.TopBottom);
                    break;
                case R.id.miArrayMode_Auto:
                    ArrangeChange(FreeMindView.enArrangeMode.Auto);
                    break;
                case R.id.miMore:
                    common.openClass(ActSetting.class,ActMain._Me);
                    break;
                case R.id.miExit:
                    System.exit(0);
                    break;
                case R.id.miHelp:
                    common.openHelpWeb(ActMain._Me);
                    break;
            }

            // Every item, including unrecognised ones, is reported as handled.
            return true;
        }
    };

    public void ArrangeChange(FreeMindView.enArrangeMode value)
    {
        // The mode is static, so it persists across documents and activity instances; the check
        // marks and view are then updated to match.
        FreeMindView._Arrange=value;
        showMode();
        ActMain._Me.doRefresh();
    }

    public static void FoldedShowSwitch()
    {
        // The document is parsed again before the refresh, since folded children are dropped while
        // nodes are built and redrawing alone would not show or hide them.
        FreeMindView._FoldedShow=!FreeMindView._FoldedShow;
        _menu.findItem(R.id.miFoldedShow).setChecked(FreeMindView._FoldedShow);
        ActMain.reloadMMDoc();
        ActMain._Me.doRefresh();
    }

    public static void showMode()
    {
        _menu.findItem(R.id.miFoldedShow).setChecked(FreeMindView._FoldedShow);

        MenuItem miArrayMode_Auto=_menu.findItem(R.id.miArrayMode_Auto);
        MenuItem miArrayMode_LR=_menu.findItem(R.id.miArrayMode_LR);
        MenuItem miArrayMode_TB=_menu.findItem(R.id.miArrayMode_TB);

        // All three are cleared before one is checked, so exactly one layout mode appears
        // selected; any value other than LeftRight or TopBottom shows Auto.
        miArrayMode_Auto.setChecked(false);
        miArrayMode_LR.setChecked(false);
        miArrayMode_TB.setChecked(false);

        if(FreeMindView._Arrange== FreeMindView.enArrangeMode.LeftRight)
            miArrayMode_LR.setChecked(true);
        else if(FreeMindView._Arrange== FreeMindView.enArrangeMode.TopBottom)
            miArrayMode_TB.setChecked(true);
        else
            miArrayMode_Auto.setChecked(true);
    }

    public void askChangeScreenOrientation() {
        DlgScreenOrientation dlg=new DlgScreenOrientation(ActMain._Me);
        dlg.show();
        // The orientation is applied only after the dialog closes with a YES result, read from the
        // static DlgMsg._Result. setScreenOrientation then uses whatever
        // ActMain._ScreenOrientation holds at that moment.
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (DlgMsg._Result == DlgBase.enResult.YES) {
                    ActMain._Me.setScreenOrientation();
                }
            }
        });
    }

}
