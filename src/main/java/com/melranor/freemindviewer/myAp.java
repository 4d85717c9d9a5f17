/*
 * Application subclass that publishes itself as _Me and, at start, loads the saved display
 * settings into FreeMindView's static fields.
 */
package com.melranor.freemindviewer;

import android.app.Application;

public class myAp extends Application {
/*
application的onCreate在所有activity之前執行，在此定義全域變數globle data
*/
public static myAp  _Me;
public static boolean isAppCreate=true;

    @Override
    public void onCreate() {
        super.onCreate();
        _Me = this;//載資料必須在_Me定義完成後
        //**************紀錄設定********************
        FreeMindView._FoldedShow= PrefSetting.getFoldedShow();
        // The first PrefSetting call here also triggers its default-writing static initializer.
        FreeMindView._FontSize= PrefSetting.getFontSize();
        FreeMindView._Arrange= PrefSetting.getArrange();
    }
    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
