/*
 * Tests the rules beneath the jobs. They cover how FreemindDoc.gen sorts nodes onto the two sides
 * and fills missing attributes, and when folded children are kept. They also cover which inputs
 * give no document or a warning, how a stored arrangement reads back, and how drags are clamped
 * and the root centred. The parsing tests call FreemindDoc.gen directly on files written by
 * AppTestBase; the rest launch ActMain and inspect the map view.
 */
package com.melranor.freemindviewer;

import android.content.Intent;
import android.view.View;

import com.melranor.freemind.FreemindDoc;
import com.melranor.freemind.FreemindNode;
import com.melranor.freemind.XmlTools;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.*;

/** The rules and error paths that the jobs rest on. */
public class RulesTest extends AppTestBase {

    /**
     * Puts a ';' after each text, so an empty text still shows: nodes "A" and "" give "A;;".
     */
    static String texts(java.util.List<FreemindNode> nodes) {
        StringBuilder s = new StringBuilder();
        for (FreemindNode n : nodes)
            s.append(n.mText).append(';');
        return s.toString();
    }

    @Test
    public void nodesSplitByPositionAndMissingAttributesAreEmpty() throws Exception {
        FreemindDoc doc = FreemindDoc.gen(mapFile("sides.mm", "<node TEXT=\"Root\">"
                + "<node TEXT=\"L\" POSITION=\"left\"/><node TEXT=\"R\" POSITION=\"right\"/>"
                + "<node TEXT=\"none\"/><node TEXT=\"upper\" POSITION=\"LEFT\"/><node/></node>").getPath());
        // Only lower-case "left" goes left. "right", no position, upper-case "LEFT" and the bare
        // node all land on the right in document order, and both side roots carry the root text.
        assertEquals("L;", texts(doc.mRootLeft.mChilds));
        assertEquals("R;none;upper;;", texts(doc.mRootRight.mChilds));
        assertEquals("Root", doc.mRootLeft.mText);
        FreemindNode bare = doc.mRootRight.mChilds.get(3);
        // A node without attributes gets POSITION none and empty colour and link strings rather
        // than null.
        assertEquals(FreemindNode.POSITION.none, bare.mPosition);
        assertEquals("", bare.mColor);
        assertEquals("", bare.mLink);
    }

    @Test
    public void foldedNodesKeepTheirChildrenOnlyWhenShown() throws Exception {
        String path = mapFile("folded.mm", "<node TEXT=\"Root\"><node TEXT=\"A\" FOLDED=\"true\">"
                + "<node TEXT=\"B\"><node TEXT=\"C\"/></node></node><node TEXT=\"D\" FOLDED=\"false\"><node TEXT=\"E\"/></node></node>").getPath();
        // With folded nodes hidden, A stays marked folded but its subtree is dropped, while D,
        // FOLDED="false", keeps its child E.
        FreemindNode a = FreemindDoc.gen(path).mRootRight.mChilds.get(0);
        assertTrue(a.mIsFolded);
        assertEquals(0, a.mChilds.size());
        assertEquals(1, FreemindDoc.gen(path).mRootRight.mChilds.get(1).mChilds.size());

        // The flag counts at parse time, so the file is parsed again after setting it.
        FreeMindView._FoldedShow = true;
        a = FreemindDoc.gen(path).mRootRight.mChilds.get(0);
        assertTrue(a.mIsFolded);
        // Now the whole subtree is kept: A, then B, then C.
        assertEquals("C", a.mChilds.get(0).mChilds.get(0).mText);
    }

    @Test
    public void aMissingFileOrAMapWithoutRootNodeIsNoDocument() throws Exception {
        // A missing file gives a null XML document. A map with no node element gives a null
        // FreemindDoc. Text that is not XML makes gen throw.
        assertNull(XmlTools.loadXmlDoc(new File(tmp.getRoot(), "missing.mm").getPath()));
        assertNull(FreemindDoc.gen(file("empty.mm", "<map><richcontent/></map>").getPath()));
        assertThrows(Exception.class, () -> FreemindDoc.gen(file("text.mm", "plain text").getPath()));

        // Well-formed XML that is not a map still ends in the format warning.
        open(file("html.mm", "<html><body/></html>"));
        assertWarning(R.string.FileFormateError);
    }

    @Test
    public void aShortcutToADeletedFileWarnsThatItDoesNotExist() {
        // An intent with only a FULLPATH extra naming an absent file gives the not-exist warning,
        // not the format one.
        launch(new Intent().putExtra("FULLPATH", new File(tmp.getRoot(), "gone.mm").getPath()));
        assertWarning(R.string.FileNotExist);
    }

    @Test
    public void theStoredArrangementReadsBack() {
        for (FreeMindView.enArrangeMode mode : FreeMindView.enArrangeMode.values()) {
            PrefSetting.SetArrange(mode);
            assertEquals(mode, PrefSetting.getArrange());
        }
        // A stored value that matches no mode reads back as Auto.
        PrefSetting.setString(PrefSetting.enKey.Arrange, "sideways", PrefSetting.getEdit());
        assertEquals(FreeMindView.enArrangeMode.Auto, PrefSetting.getArrange());
    }

    @Test
    public void draggingIsClampedToTheScreen() {
        FreeMindView._FontSize = 60;
        launch();
        FreeMindView v = mapView();
        drag(500, 500);
        // A drag right and down stops at left and top 0. A drag far left and up stops at screen
        // size minus map size, so the map never leaves an empty margin.
        assertEquals(0, v.getLeft());
        assertEquals(0, v.getTop());
        drag(-5000, -5000);
        assertEquals(ScreenTools.CurrentWidthPix - v._Width, v.getLeft());
        assertEquals(ScreenTools.CurrentHeightPix - v._Height, v.getTop());
    }

    @Test
    public void aMapSmallerThanTheScreenDoesNotMove() throws Exception {
        open(mapFile("small.mm", "<node TEXT=\"A\"><node TEXT=\"B\"/></node>"));
        View v = mapView();
        drag(-30, -30);
        // A map smaller than the screen stays at 0, 0.
        assertEquals(0, v.getLeft());
        assertEquals(0, v.getTop());
    }

    @Test
    @Config(qualifiers = "land")
    public void autoIsLeftRightOnAWideScreenAndCentresTheRoot() throws Exception {
        StringBuilder left = new StringBuilder();
        for (int i = 0; i < 40; i++)
            left.append("<node POSITION=\"left\" TEXT=\"a long branch on the left side ").append(i).append("\"/>");
        open(mapFile("wide.mm", "<node TEXT=\"Root\">" + left + "<node TEXT=\"right\"/></node>"));
        FreeMindView v = mapView();
        assertTrue(v._isLR);
        // The view is placed so that the root point lands at the screen centre: left is width/2
        // minus _RootX, and top is height/2 minus _RootY.
        assertEquals(ScreenTools.CurrentWidthPix / 2 - (int) v._RootX, v.getLeft());
        assertEquals(ScreenTools.CurrentHeightPix / 2 - (int) v._RootY, v.getTop());
    }
}
