/*
 * Shared base for the app's Robolectric tests. Each test writes map files into a temporary folder
 * and starts ActMain through an intent, the way a file manager or the launcher would. It then
 * drives the app with menu choices, touch drags and main-looper idling. The @Before method first
 * puts the statics of ActMain, FreeMindView and DlgBase back to fixed values, so one test's
 * settings do not carry into the next. choose, mapView, drag and assertWarning work on the act
 * field that the latest launch sets, so a test must launch before using them.
 */
package com.melranor.freemindviewer;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a user does; Robolectric keeps the app's statics between tests, so each test starts from these. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    /**
     * JUnit gives each test a fresh folder and deletes it afterwards. newFile throws if a name is
     * created twice in one test, so each test writes a given name only once.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Controller and activity of the latest launch; each launch replaces both.
     */
    ActivityController<ActMain> main;
    ActMain act;

    @Before
    public void resetStatics() {
        // A null file name is what a launcher start leaves, and job2 asserts it stays null.
        ActMain._FileName = null;
        ActMain._ScreenOrientation = ActMain.enScreenOrientation.Auto;
        FreeMindView._FoldedShow = false;
        FreeMindView._Arrange = FreeMindView.enArrangeMode.Auto;
        // The default size comes from the dimension resource, so a test that raises it (the drag
        // tests use 60) does not affect the next test.
        FreeMindView._FontSize = common.RsSizePx(R.dimen.FreeMindView_default_fontSize);
        DlgBase._Result = DlgBase.enResult.NULL;
        PrefSetting.makesureValues();
    }

    File mapFile(String name, String nodes) throws Exception {
        // For example, mapFile("a.mm", "<node TEXT=\"A\"/>") writes <map version="1.0.1"><node
        // TEXT="A"/></map>.
        return file(name, "<map version=\"1.0.1\">" + nodes + "</map>");
    }

    File file(String name, String text) throws Exception {
        File f = tmp.newFile(name);
        // try-with-resources closes the writer, so the text is on disk before the app reads the
        // file.
        try (FileWriter w = new FileWriter(f)) {
            w.write(text);
        }
        return f;
    }

    /** As a file manager opens a file. */
    ActMain open(File f) {
        return launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(f)));
    }

    /** As the launcher starts the app. */
    ActMain launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    ActMain launch(Intent intent) {
        // Setting the class makes the intent explicit, so it starts ActMain whatever its action or
        // data.
        intent.setClass(RuntimeEnvironment.getApplication(), ActMain.class);
        // setup() takes the activity through create, start and resume, and the idle below runs
        // queued work, so the map or a warning exists before the test looks.
        main = Robolectric.buildActivity(ActMain.class, intent).setup();
        act = main.get();
        idle();
        return act;
    }

    static void idle() {
        // Runs every task queued on the main looper so far.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the menu with its button and clicks an item. */
    void choose(int id) {
        // The click makes this button's PopupMenu the latest popup that the shadow records.
        act.findViewById(R.id.btnFuntion).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's item listener directly with the item for id, without needing the
        // popup's views laid out.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        idle();
    }

    /** The map view that the screen shows, or null. */
    FreeMindView mapView() {
        // When loading fails no FreeMindView is among this layout's children, so null means no map
        // is shown.
        RelativeLayout layout = act.findViewById(R.id.layoutContext);
        for (int i = 0; i < layout.getChildCount(); i++)
            if (layout.getChildAt(i) instanceof FreeMindView)
                return (FreeMindView) layout.getChildAt(i);
        return null;
    }

    static Dialog dialog() {
        // The latest dialog created, whether or not it is still showing.
        return ShadowDialog.getLatestDialog();
    }

    void assertWarning(int message) {
        // Compares the latest alert's message with the resource text, then requires that no map
        // view is on screen.
        assertEquals(common.RSString(message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(mapView());
    }

    /** Drags the map by (dx, dy), starting at the middle of the screen. */
    void drag(int dx, int dy) {
        // Starting from the centre leaves room for moves in every direction.
        int x = ScreenTools.CurrentWidthPix / 2, y = ScreenTools.CurrentHeightPix / 2;
        // Times 0, 10 and 20 ms keep down, move and up in order. The single move and the up share
        // the end point, so the gesture covers the whole offset.
        act.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        act.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        act.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** All the text that a view tree shows. */
    static String texts(View v) {
        // A TextView, and so a Button or EditText, yields its text plus a newline. Groups join
        // their children's texts in child order; any other view yields "".
        if (v instanceof TextView)
            return ((TextView) v).getText() + "\n";
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }
}
