/*
 * Acceptance tests for the app's user-facing jobs, one per method. Each launches ActMain through
 * AppTestBase and does what a user would: open a file, pick a menu item, drag, zoom, change
 * settings, make a shortcut or exit. It then checks the map, the menu's check marks, the saved
 * preferences, the recorded intents and the app's statics. PLAN is the shared map, and has() lets
 * the drawing test look for colours in a rendered bitmap. ActSetting and ActGenShortCut are built
 * by hand from the intent that ActMain recorded as started.
 */
package com.melranor.freemindviewer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.ZoomControls;

import com.melranor.freemind.FreemindNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.Permission;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** One test for each job in shared/JOBS.md. */
public class JobsTest extends AppTestBase {

    /**
     * Root Plan. Goals is on the right, coloured #ff0000, with two children. Risks is on the left
     * and folded, and its child Time is hidden unless folded nodes are shown.
     */
    static final String PLAN = "<node TEXT=\"Plan\">"
            + "<node TEXT=\"Goals\" POSITION=\"right\" COLOR=\"#ff0000\"><node TEXT=\"Ship\"/><node TEXT=\"Learn\"/></node>"
            + "<node TEXT=\"Risks\" POSITION=\"left\" FOLDED=\"true\"><node TEXT=\"Time\"/></node>"
            + "</node>";

    /** Whether the picture has a pixel of about this colour (edges are antialiased). */
    static boolean has(Bitmap bmp, int color) {
        for (int x = 0; x < bmp.getWidth(); x++)
            for (int y = 0; y < bmp.getHeight(); y++) {
                int p = bmp.getPixel(x, y);
                // The sum of absolute channel differences must be under 40, and alpha is ignored.
                // Pixel (250,10,10) against red gives 5+10+10=25 and matches; (200,0,0) gives 55
                // and does not.
                if (Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color))
                        + Math.abs(Color.blue(p) - Color.blue(color)) < 40)
                    return true;
            }
        return false;
    }

    @Test
    public void job1_opensAMapFileFromAFileManager() throws Exception {
        File f = mapFile("plan.mm", PLAN);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(f));
        // First checks that the manifest routes a VIEW of this file to ActMain.
        assertEquals(ActMain.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        open(f);

        FreeMindView v = mapView();
        assertEquals("Plan", v._Doc.mRootText);
        assertEquals("Goals", v._Doc.mRootRight.mChilds.get(0).mText);
        assertEquals("Risks", v._Doc.mRootLeft.mChilds.get(0).mText);
        // The bitmap is _Width by _Height, the view's own size, so the whole map is drawn even
        // where it is larger than the screen.
        Bitmap bmp = Bitmap.createBitmap(v._Width, v._Height, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bmp));
        assertTrue("root box", has(bmp, common.RSColor(R.color.FreeMindView_colorRootRect)));
        assertTrue("branches", has(bmp, Color.GRAY));
        assertTrue("node colour", has(bmp, Color.RED));
        // Blue is expected for the folded Risks node.
        assertTrue("folded marker", has(bmp, Color.BLUE));
        FreemindNode root = v._Doc.mRootRight, only = root.mChilds.get(0);
        // x is halfway between the right edge of the right-side root box (mX + mWidth) and the
        // left of its only child Goals.
        int x = (int) ((root.mX + root.mWidth + only.mX) / 2);
        // Cuts a strip 1 pixel wide and 3 tall at that x, starting at root.mY - 1, and expects the
        // light-grey branch to an only child there.
        assertTrue("branch to an only child", has(Bitmap.createBitmap(bmp, x, (int) root.mY - 1, 1, 3), Color.LTGRAY));

        // Another app passes a content address, not a file address.
        Uri content = Uri.parse("content://mail.attachments/7/plan.mm");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(content, new FileInputStream(f));
        // setDataAndType sets both, because setData clears the type and setType clears the data.
        view = new Intent(Intent.ACTION_VIEW).setDataAndType(content, "application/octet-stream");
        assertEquals(ActMain.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        launch(view);
        // The same root text shows that the content route reads the same map as the file route.
        assertEquals("Plan", mapView()._Doc.mRootText);
    }

    @Test
    public void job2_theLauncherShowsTheDemoMap() {
        launch();
        assertNull(ActMain._FileName);
        assertEquals("Mind Map Viewer", mapView()._Doc.mRootText);
    }

    @Test
    public void job3_badInputWarnsAndShowsNoMap() throws Exception {
        // A missing file and a file that is not XML both end in the same warning with no map view.
        open(new File(tmp.getRoot(), "missing.mm"));
        assertWarning(R.string.FileFormateError);
        open(file("notes.mm", "plain text"));
        assertWarning(R.string.FileFormateError);
    }

    @Test
    public void job4_draggingMovesTheMap() {
        // A font of 60 makes the demo map larger than the screen. RulesTest shows that a smaller
        // map does not move, so without this the drag would check nothing.
        FreeMindView._FontSize = 60;
        launch();
        View v = mapView();
        int left = v.getLeft(), top = v.getTop();
        drag(-30, -20);
        // The view's left and top follow the drag offset pixel for pixel.
        assertEquals(left - 30, v.getLeft());
        assertEquals(top - 20, v.getTop());
    }

    @Test
    public void job5_fileInfoShowsThePath() throws Exception {
        launch();
        choose(R.id.miFileInfo);
        assertTrue(dialog() instanceof DlgInfo);
        // For the demo the info text contains "DEMO"; for a file it contains the full path.
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("DEMO"));

        File f = mapFile("plan.mm", PLAN);
        open(f);
        choose(R.id.miFileInfo);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains(f.getPath()));
    }

    @Test
    public void job6_screenOrientationAppliesOnYesOnly() {
        launch();
        choose(R.id.miScreenOrientation);
        DlgScreenOrientation dlg = (DlgScreenOrientation) dialog();
        // Picks landscape and closes with child 0 of the button row, which must apply it.
        dlg.btnFixH.performClick();
        dlg.layoutButtons.getChildAt(0).performClick();
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, act.getRequestedOrientation());

        choose(R.id.miScreenOrientation);
        dlg = (DlgScreenOrientation) dialog();
        dlg.btnFixV.performClick();
        // Picks portrait but closes with child 1, so the landscape request from the first round
        // must remain.
        dlg.layoutButtons.getChildAt(1).performClick();
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, act.getRequestedOrientation());
    }

    @Test
    public void job7_moveToCentreReturnsTheMapToItsRoot() {
        FreeMindView._FontSize = 60;
        launch();
        View v = mapView();
        int left = v.getLeft(), top = v.getTop();
        drag(-50, -40);
        choose(R.id.miMoveToCenter);
        // Move to centre returns the view exactly to the place the launch gave it.
        assertEquals(left, v.getLeft());
        assertEquals(top, v.getTop());
    }

    @Test
    public void job8_zoomChangesSavesAndRedrawsTheFontSize() {
        launch();
        ZoomControls zoom = act.findViewById(R.id.zoomControls1);
        choose(R.id.miCangeSize);
        // The first choice shows the zoom controls and checks the item; the second, at the end,
        // hides them again.
        assertEquals(View.VISIBLE, zoom.getVisibility());
        assertTrue(ActMainMenu._menu.findItem(R.id.miCangeSize).isChecked());

        float size = FreeMindView._FontSize;
        FreeMindView before = mapView();
        // Child 1 must raise the size by one in both the static and the saved preference; child 0
        // must lower it back.
        zoom.getChildAt(1).performClick();
        assertEquals(size + 1, FreeMindView._FontSize, 0);
        assertEquals(size + 1, PrefSetting.getFontSize(), 0);
        // before._Width is also read after the click, so this passes only if a different, wider
        // view now shows.
        assertTrue(mapView()._Width > before._Width);
        zoom.getChildAt(0).performClick();
        assertEquals(size, PrefSetting.getFontSize(), 0);

        choose(R.id.miCangeSize);
        assertEquals(View.INVISIBLE, zoom.getVisibility());
    }

    @Test
    public void job9_showFoldedTogglesTheFoldedChildren() {
        launch();
        // In the demo map the first left child is folded and, with folded nodes hidden, has no
        // children.
        FreemindNode folded = mapView()._Doc.mRootLeft.mChilds.get(0);
        assertTrue(folded.mIsFolded);
        assertEquals(0, folded.mChilds.size());

        choose(R.id.miFoldedShow);
        assertTrue(ActMainMenu._menu.findItem(R.id.miFoldedShow).isChecked());
        // After the first toggle its one child is present; after the second it is gone again.
        assertEquals(1, mapView()._Doc.mRootLeft.mChilds.get(0).mChilds.size());

        choose(R.id.miFoldedShow);
        assertEquals(0, mapView()._Doc.mRootLeft.mChilds.get(0).mChilds.size());
    }

    void assertArrangement(int checked, boolean isLR) {
        // Of the three arrangement items, exactly the chosen one must be checked.
        for (int id : new int[]{R.id.miArrayMode_LR, R.id.miArrayMode_TB, R.id.miArrayMode_Auto})
            assertEquals(id == checked, ActMainMenu._menu.findItem(id).isChecked());
        assertEquals(isLR, mapView()._isLR);
    }

    @Test
    public void job10_arrangementRedrawsAndChecksOneItem() {
        launch();
        choose(R.id.miArrayMode_LR);
        assertArrangement(R.id.miArrayMode_LR, true);
        choose(R.id.miArrayMode_TB);
        assertArrangement(R.id.miArrayMode_TB, false);
        choose(R.id.miArrayMode_Auto);
        // On the default test screen Auto comes out top to bottom; RulesTest gets left to right
        // under the land qualifier with a wide map.
        assertArrangement(R.id.miArrayMode_Auto, false);
    }

    @Test
    public void job11_settingsAreSavedAndApplied() {
        launch();
        choose(R.id.miMore);
        // The settings activity is only recorded as started, so the test builds it from that
        // intent.
        Intent started = shadowOf(act).getNextStartedActivity();
        assertEquals(ActSetting.class.getName(), started.getComponent().getClassName());
        ActSetting setting = Robolectric.buildActivity(ActSetting.class, started).setup().get();
        Switch folded = setting.findViewById(R.id.ckPrefFoldedShow);
        assertFalse(folded.isChecked());

        folded.performClick();
        setting.findViewById(R.id.mode_LR).performClick();
        // The switch and the arrangement button are saved at once, while still on the settings
        // screen.
        assertTrue(PrefSetting.getFoldedShow());
        assertEquals(FreeMindView.enArrangeMode.LeftRight, PrefSetting.getArrange());

        // The test expects ActMain to apply the saved settings to the menu and the map when it is
        // paused and resumed.
        main.pause().resume();
        idle();
        assertArrangement(R.id.miArrayMode_LR, true);
        assertEquals(1, mapView()._Doc.mRootLeft.mChilds.get(0).mChilds.size());

        setting.findViewById(R.id.btnHelpWeb).performClick();
        // The help button must open the help address and close the settings screen.
        assertEquals(Uri.parse(common.helpUrl), shadowOf(setting).getNextStartedActivity().getData());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void job12_helpOpensTheHelpPage() {
        launch();
        choose(R.id.miHelp);
        Intent help = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(Uri.parse(common.helpUrl), help.getData());
    }

    @Test
    public void job13_shortcutReopensTheMap() throws Exception {
        launch();
        choose(R.id.miGenShortCutFile);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains(common.RSString(R.string.DemoCanTag)));
        // For the demo, a dialog with the DemoCanTag text shows and no shortcut screen is started.
        assertNull(shadowOf(act).getNextStartedActivity());

        File f = mapFile("plan.mm", PLAN);
        open(f);
        choose(R.id.miGenShortCutFile);
        ActGenShortCut gen = Robolectric.buildActivity(ActGenShortCut.class, shadowOf(act).getNextStartedActivity()).setup().get();
        // The proposed name is the file name without its .mm ending.
        assertEquals("plan", ((EditText) gen.findViewById(R.id.txtShortCutName)).getText().toString());

        gen.findViewById(R.id.btnChosePic).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(gen).getNextStartedActivityForResult();
        // The picture button starts a chooser whose wrapped EXTRA_INTENT is the GET_CONTENT
        // request.
        Intent getContent = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        Uri picture = Uri.parse("content://pictures/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The picture is 100 by 60 rather than square, so the check below shows that the icon is
        // made square.
        Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(gen.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(gen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        Bitmap icon = ((BitmapDrawable) ((ImageView) gen.findViewById(R.id.img)).getDrawable()).getBitmap();
        int size = common.RSImg(R.mipmap.ic_shortcut).getHeight();
        // The icon must be size by size, where size is the height of ic_shortcut.
        assertEquals(size, icon.getWidth());
        assertEquals(size, icon.getHeight());

        gen.findViewById(R.id.btnGenShortCut).performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent shortcut = sent.get(sent.size() - 1);
        // The install broadcast carries the name and, in EXTRA_SHORTCUT_INTENT, the intent used
        // below to reopen the map.
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("plan", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertEquals(common.RSString(R.string.genshortcutfinish), ShadowToast.getTextOfLatestToast());
        assertTrue(gen.isFinishing());

        // Cleared so the next assertion proves that the shortcut launch itself sets the file name.
        ActMain._FileName = null;
        launch((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT));
        assertEquals(f.getPath(), ActMain._FileName);
        assertEquals("Plan", mapView()._Doc.mRootText);
    }

    @Test
    public void job14_exitAndBackEndTheProcess() {
        launch();
        // This security manager allows everything but turns System.exit into a SecurityException,
        // so the exit can be observed without ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Both the Exit item and the Back key must reach System.exit.
            assertThrows("exit", SecurityException.class, () -> choose(R.id.miExit));
            assertThrows("back", SecurityException.class,
                    () -> act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        } finally {
            // Removed in finally so that later tests run without it.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void job15_theAppLoadsTheSavedSettingsAtStart() {
        // The saved values differ from the statics set just below, so the assertions show that
        // onCreate copied the saved ones.
        PrefSetting.SetFontSize(33);
        PrefSetting.SetFoldedShow(true);
        PrefSetting.SetArrange(FreeMindView.enArrangeMode.TopBottom);
        FreeMindView._FontSize = 1;
        FreeMindView._FoldedShow = false;
        FreeMindView._Arrange = FreeMindView.enArrangeMode.Auto;

        // Calls the application's onCreate again by hand, as happens at process start.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(33, FreeMindView._FontSize, 0);
        assertTrue(FreeMindView._FoldedShow);
        assertEquals(FreeMindView.enArrangeMode.TopBottom, FreeMindView._Arrange);
    }
}
