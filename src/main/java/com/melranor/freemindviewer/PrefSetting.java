/*
 * Persists the viewer's three display settings (arrange mode, folded-node display, font size) in a
 * private SharedPreferences file and reads them back. The static initializer runs makesureValues
 * on first use of the class, writing defaults once when no Arrange value exists, so every accessor
 * depends on myAp._Me already being set. Getters open the preference file on each call, and the
 * typed setters store under the enum constant's name; some commit by themselves while others leave
 * the commit to the caller's editor.
 */
package com.melranor.freemindviewer;

import android.app.Activity;
import android.content.SharedPreferences;

public class PrefSetting {
    static final String keyPreference="Preference";
    static final String KeyIsInit="IsInit";
    /**
     * Enum constant names double as the stored preference keys through toString.
     */
    enum enKey{
        Arrange,
        FoldedShow,
        FontSize
    }
    //************************* 輔助函數 *****************************
    static
    {//確認是否已存值
        makesureValues();
    }
    //確認是否已存值
    public static void makesureValues(){
        SharedPreferences settings = myAp._Me.getSharedPreferences(PrefSetting.keyPreference, Activity.MODE_PRIVATE);
        // Arrange serves as the first-run marker: the NULL fallback only comes back when it was
        // never stored.
        String isSavedValues = settings.getString(PrefSetting.enKey.Arrange.toString(), "NULL");
        if (isSavedValues.equals("NULL")){//未存值
            SharedPreferences.Editor pe = settings.edit();
            //定義預設值
            float _defaultFontSize = common.RsSizePx(R.dimen.FreeMindView_default_fontSize);
            boolean _defaultFoldedShow=false;
            FreeMindView.enArrangeMode _defaultArrange= FreeMindView.enArrangeMode.Auto;
            //存值
            setString(PrefSetting.enKey.Arrange, _defaultArrange.toString(), pe);
            setFloat(PrefSetting.enKey.FontSize, _defaultFontSize, pe);
            setBool(PrefSetting.enKey.FoldedShow, _defaultFoldedShow, pe);
            pe.commit();
        }
    }
    public static String getSettings(){
        SharedPreferences settings = myAp._Me.getSharedPreferences(
                PrefSetting.keyPreference, Activity.MODE_PRIVATE);
        String ret="";
        // Builds three lines such as Arrange=Auto, FoldedShow=false, FontSize=<pixels>; the
        // fallbacks only show for absent keys.
        ret+="Arrange="+settings.getString(PrefSetting.enKey.Arrange.toString(), "NULL");
        ret+="\nFoldedShow="+Boolean.toString(settings.getBoolean(enKey.FoldedShow.toString(),true));
        float _defaultFontSize = common.RsSizePx(R.dimen.FreeMindView_default_fontSize);
        ret+="\nFontSize="+Float.toString(settings.getFloat(enKey.FontSize.toString(),_defaultFontSize));
        return ret;
    }
    public static FreeMindView.enArrangeMode getArrange(){
        int i=-1;
        SharedPreferences settings = myAp._Me.getSharedPreferences(PrefSetting.keyPreference, Activity.MODE_PRIVATE);
        String _Arrange=settings.getString(PrefSetting.enKey.Arrange.toString(),"NULL");
        // Only TopBottom and LeftRight are recognised; any other stored text, including Auto or
        // the NULL fallback, leaves i at -1 and yields Auto. E.g. stored LeftRight gives i=1 and
        // returns LeftRight.
        switch(_Arrange){
            case "TopBottom":i=0;break;
            case "LeftRight":i=1;break;
        }
        FreeMindView.enArrangeMode _defaultArrange= FreeMindView.enArrangeMode.Auto;
        switch(i){
            case 0:_defaultArrange= FreeMindView.enArrangeMode.TopBottom;break;
            case 1:_defaultArrange= FreeMindView.enArrangeMode.LeftRight;break;
        }
        return _defaultArrange;
    }
    public static boolean getFoldedShow(){
        SharedPreferences settings = myAp._Me.getSharedPreferences(PrefSetting.keyPreference, Activity.MODE_PRIVATE);
        // An absent key returns true, but makesureValues stores false on first load, so false is
        // what a fresh install reads.
        return settings.getBoolean(enKey.FoldedShow.toString(),true);
    }
    public static float getFontSize(){
        SharedPreferences settings = myAp._Me.getSharedPreferences(PrefSetting.keyPreference, Activity.MODE_PRIVATE);
        // The default is the dimension resource rounded to whole pixels, used only when no
        // FontSize is stored.
        float _defaultFontSize=common.RsSizePx(R.dimen.FreeMindView_default_fontSize);
        return settings.getFloat(enKey.FontSize.toString(),_defaultFontSize);
    }
    public static void SetFoldedShow(boolean val){
        setBool(enKey.FoldedShow,val);
    }
    public static void SetArrange(FreeMindView.enArrangeMode mode){
        // Unlike SetFontSize, this leaves FreeMindView's static field untouched.
        setString(enKey.Arrange, mode.toString(), getEdit());
    }
    public static void SetFontSize(float val){
        // Updates the live view field as well as the stored value.
        FreeMindView._FontSize=val;//改變fontSize
        setFloat(enKey.FontSize,val,getEdit());
    }
    public static SharedPreferences getPrefObject(){
        return myAp._Me.getSharedPreferences(PrefSetting.keyPreference, Activity.MODE_PRIVATE);
    }
    public static SharedPreferences.Editor getEdit() {
        SharedPreferences settings = myAp._Me.getSharedPreferences(PrefSetting.keyPreference, Activity.MODE_PRIVATE);
        return settings.edit();
    }
    public static void setBool(enKey key,boolean val){
        SharedPreferences.Editor pe=getEdit();
        pe.putBoolean(key.toString(),val);
        pe.commit();
    }
    /**
     * Stages the value without committing; the caller must commit pe.
     */
    public static void setBool(enKey key,boolean val,SharedPreferences.Editor pe) {
        pe.putBoolean(key.toString(),val);
    }
    public static boolean getBool(enKey key){
        SharedPreferences settings=myAp._Me.getSharedPreferences(PrefSetting.keyPreference, Activity.MODE_PRIVATE);
        return settings.getBoolean(key.toString(),false);
    }
    public static boolean getBool(enKey key,SharedPreferences settings){
        return settings.getBoolean(key.toString(), false);
    }

    public static void setFloat(enKey key,float val){
        SharedPreferences.Editor pe=getEdit();
        pe.putFloat(key.toString(), val);
        pe.commit();
    }
    /**
     * Unlike the Boolean overload, this commits the given editor right away.
     */
    public static void setFloat(enKey key,float val,SharedPreferences.Editor pe){
        pe.putFloat(key.toString(), val);
        pe.commit();
    }
    public static void setString(enKey key,String val,SharedPreferences.Editor pe){
        pe.putString(key.toString(),val);
        pe.commit();
    }
    public static float getFloat(enKey key,SharedPreferences settings) {
       // Falls back to 123 when the key is absent.
       return  settings.getFloat(key.toString(), 123);
    }
    public static void setInt(enKey key,int val,SharedPreferences.Editor pe){
        // Stages only, like setBool with an editor; getInt returns -1 for an absent key.
        pe.putInt(key.toString(),val);
    }
    public static int getInt(enKey key,SharedPreferences settings){
        return settings.getInt(key.toString(), -1);
    }
}
