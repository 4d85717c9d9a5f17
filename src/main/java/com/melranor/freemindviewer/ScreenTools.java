/*
 * Keeps screen density, pixel size and an orientation flag in static fields; RefreshInfo
 * overwrites size and flag from ActMain._Me's default display, so ActMain must exist before it is
 * called.
 */
package com.melranor.freemindviewer;

import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;

public class ScreenTools {
    public static float dpi;
    public static int CurrentWidthPix;
    public static int CurrentHeightPix;
    public static boolean IsWide;
    static{
        DisplayMetrics dm = new DisplayMetrics();
        dpi=dm.density;
        CurrentWidthPix=dm.widthPixels;
        CurrentHeightPix=dm.heightPixels;
        IsWide=CurrentWidthPix>CurrentHeightPix;
    }
    public static void RefreshInfo(){
        Display dp=ActMain._Me.getWindowManager().getDefaultDisplay();
        Point outSize=new Point();
        dp.getSize(outSize);
        CurrentWidthPix=outSize.x;
        CurrentHeightPix=outSize.y;
        // A square screen counts as not wide.
        IsWide=CurrentWidthPix>CurrentHeightPix;
    }
}
