/*
 * Screen that creates a home-screen shortcut which opens one mind-map file in ActMain. The file
 * path arrives as the common.ShortCutPara extra. The name field starts as the file name without
 * extension, and the icon starts as the default shortcut bitmap, whose height sets the icon size.
 * Picking an image goes through the system chooser; onActivityResult passes the result to
 * loadChosenFile, which scales it to that square size. genShortCut broadcasts the launcher install
 * action with the name, the icon and a target intent carrying the path.
 */
package com.melranor.freemindviewer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.UUID;

public class ActGenShortCut extends AppCompatActivity implements View.OnClickListener {

    String fileFullPath;

    Uri imgUri;

    /**
     * The request code that onActivityResult matches to route the image pick back to loadChosenFile.
     */
    public final int ID_RequireLoadFileName = 0;

    Bitmap bitmapIcon;

    int appIconSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // Without extras neither the layout nor the click handlers are set up.
        if(bundle!=null)
        {
            // "noData" is used when the extras lack the path key.
            fileFullPath = bundle.getString(common.ShortCutPara, "noData");
            initUI();
            initHandle();
        }
    }

    private void initUI()
    {
        setContentView(R.layout.genshortcut);

        ((EditText)findViewById(R.id.txtShortCutName)).setText(common.getMMFileNameNoExt(fileFullPath));

        bitmapIcon=common.RSImg(R.mipmap.ic_shortcut);
        // Only the height is read, and every picked image is later scaled to appIconSize by
        // appIconSize. For example, with a 96 px default icon, a 300x200 picture becomes 96x96 and
        // its aspect ratio is lost.
        appIconSize=bitmapIcon.getHeight();

        ((ImageView)findViewById(R.id.img)).setImageBitmap(bitmapIcon);
    }

    private void initHandle()
    {
        findViewById(R.id.btnChosePic).setOnClickListener(this);
        findViewById(R.id.btnGenShortCut).setOnClickListener(this);
        findViewById(R.id.img).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Tapping the preview image and pressing the choose button both start the same picker.
            case R.id.img:
                choseFile();
                break;
            case R.id.btnChosePic:
                choseFile();
                break;
            case R.id.btnGenShortCut:
                genShortCut();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case ID_RequireLoadFileName:
                // A cancelled pick returns a result other than RESULT_OK, so the current icon
                // stays.
                if (resultCode==RESULT_OK)
                {
                    loadChosenFile(data);
                }
                break;
        }
    }

    public void choseFile()
    {
        Intent intent=new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        Intent destIntent=Intent.createChooser(intent,common.RSString(R.string.pleasechosesourcefile));
        startActivityForResult(destIntent, ID_RequireLoadFileName);
    }

    public void loadChosenFile(Intent data)
    {
        imgUri = data.getData();

        // A result with no data Uri is reported as a path error, and bitmapIcon keeps its previous
        // value.
        if (imgUri == null)
            common.Msg(this, common.RSString(R.string.FilePathError));
        else {
            try {
                Bitmap bm1 = MediaStore.Images.Media.getBitmap(this.getContentResolver(), this.imgUri);


                // An image already at the exact icon size is used as is; any other size is
                // rescaled with filtering.
                if(bm1.getWidth()==appIconSize && bm1.getHeight()==appIconSize)
                    bitmapIcon=bm1;
                else
                    bitmapIcon=Bitmap.createScaledBitmap(bm1,appIconSize,appIconSize, true);

                ((ImageView)findViewById(R.id.img)).setImageBitmap(bitmapIcon);
            }
            catch(Exception e)
            {
                // Any failure reading or scaling the picture shows an error and keeps the previous
                // icon.
                common.Msg(this, common.RSString(R.string.PictureError));
            }
        }
    }

    private void genShortCut()
    {
        try
        {
            // The target intent reopens ActMain with the same extra key that ActMain.getFileName
            // reads, so the shortcut loads this file.
            Intent TaskIntent = new Intent(this, ActMain.class);
            TaskIntent.putExtra(common.ShortCutPara,fileFullPath);
            TaskIntent.putExtra("RAND",UUID.randomUUID().toString());


            Intent shortcutIntent = new Intent();
            // The launcher reads the shortcut name, target intent and icon bitmap from these
            // standard extras.
            shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,((EditText)findViewById(R.id.txtShortCutName)).getText().toString());
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, TaskIntent);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmapIcon);

            sendBroadcast(shortcutIntent);
            // The screen closes before the completion toast is shown.
            finish();
            common.toast(common.RSString(R.string.genshortcutfinish));
        }
        catch (Exception ex)
        {

        }
    }

}
