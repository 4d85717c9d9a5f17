/*
 * Main viewer activity. It works out which mind map to show from the launching intent, parses it
 * into a FreemindDoc, and places a FreeMindView in a RelativeLayout that the user pans by
 * dragging. _Me, _FileName, _posX/_posY and _ScreenOrientation are static and shared with
 * ActMainMenu; the menu calls back through _Me, which is set in onCreate and cleared in onDestroy.
 * onCreate resolves and parses the file. onResume either shows a stored error or calls doRefresh,
 * which rebuilds the view, centres it and clamps its position with doMove.
 */
package com.melranor.freemindviewer;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.ZoomControls;

import com.melranor.freemind.FreemindDoc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class ActMain extends AppCompatActivity {

    public static ActMain _Me;
    public static String _FileName=null;

    public static int _posX =0;
    public static int _posY =0;

    public enum enScreenOrientation{
        Auto,FixH,FixV
    }


    public static enScreenOrientation _ScreenOrientation=enScreenOrientation.Auto;

    /**
     * ACTION_DOWN records where the finger sits relative to the view, and ACTION_MOVE subtracts
     * that to get the view's new top-left. For example, with the view's top at -100 and a touch at
     * raw y 400, baseY is 500; moving the finger to raw y 350 asks for top -150, so the map
     * follows the finger up by 50.
     */
    View.OnTouchListener handleTouch = new View.OnTouchListener()
    {
        int baseX;
        int baseY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (_FreeMindView != null) {
                final int eventaction = event.getAction();

                int x = (int) event.getRawX();
                int y = (int) event.getRawY();

                switch (eventaction) {
                    case MotionEvent.ACTION_DOWN:
                        baseX = (int) event.getX();
                        baseY = y - v.getTop();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        int newPosX = x - baseX;
                        int newPosY = y - baseY;

                        doMove(newPosX, newPosY);

                        break;
                }
            }
            // Returning true consumes ACTION_DOWN, which Android needs before it delivers the
            // following ACTION_MOVE events to this listener.
            return true;
        }
    } ;

    private FreeMindView _FreeMindView;

    private FreemindDoc _MMDoc;

    private ZoomControls zoom;

    private String _ErrMsg="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // _Me is set before the menu is built, because ActMainMenu.gen and its constructor read
        // ActMain._Me.
        _Me=this;
        super.onCreate(savedInstanceState);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setScreenOrientation();


        setContentView(R.layout.actmain);

        genZoomControls();

        // The menu is built after setContentView, since it looks up the function button in this
        // layout.
        ActMainMenu.gen();

        if(_MMDoc==null) {
            getFileName();
            genMMDoc();
        }
    }

    private void genZoomControls()
    {
        zoom=findViewById(R.id.zoomControls1);
        zoom.setVisibility(View.INVISIBLE);
        zoom.setOnZoomInClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap steps the font size by one from the current FreeMindView._FontSize,
                // then the whole view is rebuilt with it.
                PrefSetting.SetFontSize(FreeMindView._FontSize+1);
                doRefresh();
            }
        });

        zoom.setOnZoomOutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefSetting.SetFontSize(FreeMindView._FontSize-1);
                doRefresh();
            }
        });
    }

    private void getFileName()
    {
        Intent intent=getIntent();

        // A data Uri takes precedence over the FULLPATH extra; a file address gives its path. A content
        // address has no file path: its content is copied to a cache file under its own name, which is
        // shown. One that can't be read keeps its path, so it gives the format error.
        if(intent.getData()!=null) {
            Uri uri=intent.getData();
            _FileName = uri.getPath();
            if(ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                String name=new File(String.valueOf(uri.getLastPathSegment())).getName();
                // The subfolder is named from the Uri's hash, so two Uris whose files share a name
                // usually get separate cache files.
                File f=new File(getCacheDir(), Integer.toHexString(uri.hashCode())+"/"+name);
                f.getParentFile().mkdirs();
                try(InputStream in=getContentResolver().openInputStream(uri); OutputStream out=new FileOutputStream(f)) {
                    byte[] buf=new byte[8192];
                    // Copying stops when read returns 0 or -1, that is at the end of the stream.
                    for(int n; (n=in.read(buf))>0; ) out.write(buf, 0, n);
                    _FileName=f.getPath();
                }
                catch(Exception e) {
                }
            }
        }
        else
        {
            Bundle intent_Extras=intent.getExtras();
            // With neither data nor extras, the static _FileName keeps its current value; when
            // that is null, genMMDoc shows the bundled demo map.
            if(intent_Extras==null)return;

            // "NULL" marks an absent path extra; a shortcut path that no longer exists sets an
            // error but leaves _FileName unchanged.
            String getPara=intent_Extras.getString(common.ShortCutPara, "NULL");
            if(!getPara.equals("NULL"))
            {
                File f=new File(getPara);
                if(f.exists())
                    _FileName=getPara;
                else
                    _ErrMsg=common.RSString(R.string.FileNotExist);
            }
        }
    }

    public static void reloadMMDoc()
    {
        // Parsing again through the live instance lets new FreemindNode objects read the current
        // FreeMindView._FoldedShow.
        _Me.genMMDoc();
    }

    private void genMMDoc()
    {
        if(_FileName==null)
        {
            // With no file chosen, the bundled raw resource mindmap is parsed instead; any failure
            // there leaves _MMDoc null, which the check below reports.
            try(InputStream fXmlFile=getResources().openRawResource(R.raw.mindmap)) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder=factory.newDocumentBuilder();
                Document docXml=builder.parse(fXmlFile);

                _MMDoc=FreemindDoc.gen(docXml);
            }
            catch (Exception e)
            {

            }
        }
        else {
            try{
                _MMDoc = FreemindDoc.gen(_FileName);
            }
            catch(Exception e)
            {
                _ErrMsg=common.RSString(R.string.FileFormateError);
                // Returning here skips the null check, since the error message is already set.
                return;
            }
        }
        // gen returns null when no "node" element sits under the document's first child.
        if(_MMDoc==null)
            _ErrMsg=common.RSString(R.string.FileFormateError);
    }

    @Override
    public void onResume() {
        super.onResume();
        // While an error message is set, onResume shows it instead of drawing the map.
        if(!_ErrMsg.equals(""))
            common.warnMsg(_ErrMsg,this);
        else {
            ActMainMenu.showMode();
            doRefresh();
        }
    }

    public void doRefresh()
    {
        // Screen metrics are refreshed first, because the centring and clamping that follow read
        // ScreenTools.CurrentWidthPix and CurrentHeightPix.
        ScreenTools.RefreshInfo();
        showContent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.doRefresh();
    }

    @Override
    public void onDestroy()
    {
        _Me=null;
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        if(event.getAction()== KeyEvent.ACTION_DOWN && event.getKeyCode()==KeyEvent.KEYCODE_BACK)
        {
            // The back key ends the whole process.
            System.exit(0);
        }
        return false;
    }

    private void showContent() {
        showFreeMindDoc();
    }

    private boolean showFreeMindDoc() {
        // The previous view is removed first, so the layout holds one map view at a time.
        if(_FreeMindView!=null)
        {
            RelativeLayout layout=findViewById(R.id.layoutContext);
            layout.removeView(_FreeMindView);
            _FreeMindView=null;
        }

        _FreeMindView=new FreeMindView(this,_MMDoc);

        try {
            // doGetNodePos computes node positions and the view size. If it throws, a format error
            // is shown and the new view is not added to the layout.
            _FreeMindView.doGetNodePos();
        }
        catch(Exception e)
        {
            common.warnMsg(common.RSString(R.string.FileFormateError),this);
            return false;
        }


        getCenterPos();

        int right = _posX +_FreeMindView._Width+(int)(20*ScreenTools.dpi);
        int bottom = _posY +_FreeMindView._Height;

        ((RelativeLayout) findViewById(R.id.layoutContext)).addView(_FreeMindView, getLayout(_posX, _posY, right, bottom));

        // Placing the view through doMove clamps the centred position to the screen edges when the
        // map is larger than the screen.
        doMove(_posX, _posY);

        _FreeMindView.setOnTouchListener(handleTouch);

        // The zoom controls and the menu button are raised above the newly added map view so they
        // stay tappable.
        zoom.bringToFront();
        findViewById(R.id.btnFuntion).bringToFront();

        return true;
    }

    public RelativeLayout.LayoutParams getLayout(int x, int y, int width, int height) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,height);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        // The width and height passed to the constructor are replaced here, so the view always
        // gets its own _Width and _Height.
        layoutParams.width=_FreeMindView._Width;
        layoutParams.height=_FreeMindView._Height;
        return layoutParams;
    }

    public void setScreenOrientation()
    {
        switch (_ScreenOrientation)
        {
            case Auto:
                setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            case FixH:
                setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case FixV:
                setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }
    }

    public void doGenShortCut()
    {
        // The demo map has no file path, so no shortcut can point to it.
        if(_FileName==null){
            DlgMsg.Msg(common.RSString(R.string.DemoCanTag),this);
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString(common.ShortCutPara,_FileName);

        startActivity(new Intent(this, ActGenShortCut.class).putExtras(bundle));
    }

    private void getCenterPos()
    {
        if(_FreeMindView!=null) {
        ScreenTools.RefreshInfo();
        // Horizontal centring is done only in left-right layout; otherwise the map starts at the
        // left edge.
        if(_FreeMindView._isLR)
            _posX=getCenterPosCounting(ScreenTools.CurrentWidthPix,_FreeMindView._Width,(int)_FreeMindView._RootX);
        else
            _posX=0;
        _posY=getCenterPosCounting(ScreenTools.CurrentHeightPix,_FreeMindView._Height,(int)_FreeMindView._RootY);
        }
    }

    /**
     * When the map is at least as large as the screen, it returns an offset that puts the root at
     * the screen centre, but never shifts the map right. For example, with a 1080 px screen, a
     * 3000 px map and the root at 1500, the result is -960, putting the root at 540. With the root
     * at 400 the raw value is -140, so the result is 0. A map smaller than the screen gets 0.
     */
    private int getCenterPosCounting(int ScreenSize,int ImgSize,int RootPos)
    {
        int ret=0;
        if (ImgSize >= ScreenSize) {
            ret= RootPos - (ScreenSize) / 2;
            if (ret >= 0)//node out of range
                ret = -1 * (ret);
            else
                ret = 0;
        } else
        {
            ret=0;
        }
        return ret;
    }

    public void doMovetoCenter()
    {
        if (_FreeMindView != null) {
            getCenterPos();
            _FreeMindView.layout(_posX, _posY, _posX+_FreeMindView._Width, _posY+_FreeMindView._Height);
        }
    }

    private void doMove(int getPosX,int getPosY) {
        // An axis is moved only when the map is larger than the screen on that axis, clamped so
        // that pos ≤ 0 and pos + size ≥ screen. For example, with a 1080 px screen and a 3000 px
        // map, a requested -2500 is clamped to -1920. A smaller axis keeps its previous position.
        if (_FreeMindView._Width > ScreenTools.CurrentWidthPix) {
            _posX = getPosX;
            if (_posX> 0) {
                _posX = 0;
            } else if (_posX+ _FreeMindView._Width< ScreenTools.CurrentWidthPix)
                _posX= ScreenTools.CurrentWidthPix- _FreeMindView._Width;
        }

        if (_FreeMindView._Height > ScreenTools.CurrentHeightPix) {
            _posY = getPosY;
            if (_posY > 0)
                _posY = 0;
            else if (_posY + _FreeMindView._Height < ScreenTools.CurrentHeightPix)
                _posY= ScreenTools.CurrentHeightPix - _FreeMindView._Height;
        }

        _FreeMindView.layout(_posX, _posY, _posX+_FreeMindView._Width, _posY+_FreeMindView._Height);
    }

    public void doSizeChangeOpen(MenuItem item)
    {
        // The check mark is flipped here. Turning it on shows the zoom controls and rebuilds the
        // view; turning it off only hides them.
        boolean chk=!item.isChecked();
        item.setChecked(chk);
        if(chk) {
            zoom.setVisibility(View.VISIBLE);
            this.doRefresh();
        }
        else
            zoom.setVisibility(View.INVISIBLE);
    }


}
