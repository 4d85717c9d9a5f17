/*
 * Static helpers used across the app: starting activities, reading resources through myAp._Me,
 * showing toasts and alert dialogs, trimming map file names and opening the help page in a
 * browser.
 */
package com.melranor.freemindviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;

public class common {
    public static final String helpUrl="http://help.example/p/blog-page.html";
    public static final String ShortCutPara="FULLPATH";
    //切換頁面
    public static void openClass(Class targetClass, Activity caller) {
        Intent intent = new Intent();
        intent.setClass(caller,
                targetClass);
        caller.startActivity(intent);
    }
    public static String RSString(int id){
        return (String)myAp._Me.getResources().getText(id);
    }
    public static Bitmap RSImg(int id){
        return BitmapFactory.decodeResource(myAp._Me.getResources(),id);
    }
    public static int RSColor(int id){
        return ContextCompat.getColor(myAp._Me,id);
    }
    /**
     * Returns the dimension converted to whole pixels, unlike RSDimen, which keeps the float
     * value.
     */
    public static int RsSizePx(int id){
        return myAp._Me.getResources().getDimensionPixelSize(id);
        //如果得dpi值用 getDimension
    }
    public static float RSDimen(int id){
        //dimen如果在values-large也設定，那會有兩個dimen值，因為他會自動對應
        return myAp._Me.getResources().getDimension(id);
    }
    public static void toast(String msg){
        // Always uses ActMain._Me as context and shows for the long duration at the bottom-right
        // corner.
        Toast toast = Toast.makeText(ActMain._Me, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM|Gravity.RIGHT, 0 ,0);
        toast.show();
    }
    public static void warnMsg(String msg,Context caller){
        AlertDialog.Builder ad = new AlertDialog.Builder(caller)
                .setTitle(R.string.warn)
                .setMessage(msg)
                .setPositiveButton(R.string.OK, null );
        ad.show();
    }
    /**
     * Unlike warnMsg, the title and button text are literal strings rather than resources.
     */
    public static void Msg(Activity caller,String msg){
        AlertDialog.Builder ad = new AlertDialog.Builder(caller)
                .setTitle("MSG")
                .setMessage(msg)
                .setPositiveButton("OK", null );
        ad.show();
    }
    public static String getMMFileNameNoExt(String fileName){
        File myFile=new File(fileName);
        String ret=myFile.getName();
        // Drops the last three characters, the .mm extension: /x/map.mm gives the name map.mm,
        // then map. A name under three characters makes substring throw.
        ret=ret.substring(0,ret.length()-3);
        return ret;
    }
    public static void openHelpWeb(Activity caller){
        // Views the help link with ACTION_VIEW, so an installed browser handles it.
        Uri uri = Uri.parse(helpUrl);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        caller.startActivity(it);
    }
}
