/*
 * Custom view that lays out and paints a mind map from a FreemindDoc holding two trees, mRootLeft
 * and mRootRight. doGetNodePos must run before drawing: it builds the paints, picks side-by-side
 * or stacked arrangement, and writes each node's mX, mY and mWidth while growing _Width and
 * _Height. onDraw walks the same trees, drawing each node's text over an underline with a curved
 * connector to its parent. _FoldedShow and _Arrange are static, so the settings screen changes
 * them for every instance.
 */
package com.melranor.freemindviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.melranor.freemind.FreemindDoc;
import com.melranor.freemind.FreemindNode;

public class FreeMindView extends View {
	private Paint paintText, paintLine, paintRootRect, paintFolded;

	private float _StrokeWidth = common.RSDimen(R.dimen.FreeMindView_StrokeWidth);
	private float _spaceX = common.RSDimen(R.dimen.FreeMindView_firstSpaceX);

	private float _TextHeight;
	private float _TextHeightHalf;
	public float _TextShiftY;

	public float _Margin = common.RSDimen(R.dimen.FreeMindView_Margin);
	/**
	 * This is a shared row cursor for layout: the recursive position methods move it down one row
	 * for each sibling after the first, so later siblings land lower.
	 */
	float _Y; // 準備 Y 坐標
	private float _ShiftY = 0;
	public int _Height = 0;
	public int _Width = 0;
	public float _RootX;
	public float _RootY;
	public float _CenterY;

	private int colorRootRect = common.RSColor(R.color.FreeMindView_colorRootRect);
	private int colorText = common.RSColor(R.color.FreeMindView_colorText);

	public static float _FontSize;
	public static boolean _FoldedShow;
	public static boolean _isLR;

	public static enum enArrangeMode {
		Auto, TopBottom, LeftRight
	}

	public static enArrangeMode _Arrange;

	public FreemindDoc _Doc;

	public FreeMindView(Context context, FreemindDoc doc) {
		super(context);
		_Doc = doc;
	}

	/**
	 * Example in side-by-side mode: if the right root ends at y 300 and the left at 200, _ShiftY
	 * is 100 and the whole left tree moves down 100, so both roots sit at _CenterY 300.
	 */
	public void doGetNodePos() {
		initDrawTools();
		getCurrentArrangeMode();
		float _X=_Margin;
		_Y = _Margin + (int) (_TextHeight);
		if (_isLR) {
			_Doc.mRootLeft.mX = 0;
			// The left tree's mX first counts outward from the margin; fixLeftPos then mirrors it
			// against the width reached so far, so deeper nodes end furthest left. The right tree
			// starts at the mirrored left root, on the same top row.
			doSetPosNodeLeft(_X, _Y, _Doc.mRootLeft);
			float maxX = _Width;
			fixLeftPos(_Doc.mRootLeft, maxX);
			_X = _Doc.mRootLeft.mX;
			_Y = _Margin + (int) (_TextHeight);
		}
		else {
			doSetPosNode(_X, _Y, _Doc.mRootLeft);
		// In stacked mode the right tree starts three margins below the last row of the left tree.
		_Y += _Margin * 3f;
		}
		doSetPosNode(_X, _Y, _Doc.mRootRight);
		if (_isLR) {
			if (_Doc.mRootRight.mY > _Doc.mRootLeft.mY) {
				_CenterY = _Doc.mRootRight.mY;
				_ShiftY = _CenterY - _Doc.mRootLeft.mY;
				fixY(_Doc.mRootLeft);
			}
			else if (_Doc.mRootRight.mY < _Doc.mRootLeft.mY) {
				_CenterY = _Doc.mRootLeft.mY;
				_ShiftY = _CenterY - _Doc.mRootRight.mY;
				fixY(_Doc.mRootRight);
			}

			_CenterY = _Doc.mRootRight.mY > _Doc.mRootLeft.mY ? _Doc.mRootRight.mY : _Doc.mRootLeft.mY;
		}
		_Height += _Margin + _spaceX*2;
		_Width += _Margin*2+ (int) (20f * ScreenTools.dpi);

		_RootX = -1;
		FreemindNode ndRoot;
		// The reference point is the root whose tree has children, falling back to the right root;
		// _RootX is the middle of its text.
		if (_isLR && _Doc.mRootRight.mChilds.size() > 0)
			ndRoot=_Doc.mRootRight;
		else if (!_isLR && _Doc.mRootLeft.mChilds.size() > 0)
			ndRoot=_Doc.mRootLeft;
		else
			ndRoot=_Doc.mRootRight;
		_RootX = ndRoot.mX + (ndRoot.mWidth / 2);
		_RootY = ndRoot.mY + _TextHeightHalf;
	}

	public void initDrawTools() {
		paintText = new Paint();
		paintText.setTextSize(_FontSize);
		paintText.setColor(colorText);
		paintText.setStrokeWidth(_StrokeWidth);
		Paint.FontMetrics fm = paintText.getFontMetrics();
		// Ascent is negative in font metrics, so descent minus ascent is the full line height; the
		// gap between levels becomes 1.5 times that, replacing the resource value.
		_TextHeight = (int) Math.ceil(fm.descent-fm.ascent);
		_TextHeightHalf = _TextHeight / 2f;
		_spaceX = _TextHeight * 1.5f;
		_TextShiftY=common.RSDimen(R.dimen.FreeMindView_TextShiftY);

		paintLine = new Paint();
		paintLine.setColor(Color.GRAY);
		paintLine.setStyle(Paint.Style.STROKE);
		paintLine.setStrokeWidth(_StrokeWidth);

		paintRootRect= new Paint();
		paintRootRect.setColor(colorRootRect);
		paintRootRect.setStrokeWidth(_StrokeWidth);
		paintRootRect.setStyle(Paint.Style.STROKE);

		paintFolded= new Paint();
		paintFolded.setColor(Color.BLUE);
		paintFolded.setStyle(Paint.Style.STROKE);
		paintFolded.setStrokeWidth(_StrokeWidth);
	}

	/**
	 * Auto gives side by side only on a wide screen; any value other than Auto or LeftRight gives
	 * the stacked layout.
	 */
	public static void getCurrentArrangeMode() {
		if (_Arrange== enArrangeMode.Auto) {
			if (ScreenTools.IsWide)
				_isLR = true;
			else
				_isLR = false;
		}
		else if (_Arrange== enArrangeMode.LeftRight)
			_isLR=true;
		else
			_isLR=false;
	}

	private void fixY(FreemindNode ndParent) {
		ndParent.mY += _ShiftY;
		for (int i = 0; i < ndParent.mChilds.size(); i++) {
			FreemindNode nd = ndParent.mChilds.get(i);
			fixY(nd);
		}
	}

	/**
	 * Each child's x adds its own width plus the gap, so after mirroring the child's right edge
	 * sits one gap left of its parent's left edge.
	 */
	private float doSetPosNodeLeft(float x, float y, FreemindNode ndParent) {
		float _subStartY=y;
		float _Sub_EndY = y;
		for (int i = 0; i < ndParent.mChilds.size(); i++) {
			FreemindNode nd = ndParent.mChilds.get(i);
			nd.mWidth=paintText.measureText(nd.mText);
			float x2 = x + (nd.mWidth + _spaceX);
			if (i > 0)
				_Y += (_TextHeight + 5);
			_Sub_EndY = doSetPosNodeLeft(x2, _Y, nd);
			if (i == 0)
				_subStartY = _Sub_EndY;
		}
		_Sub_EndY = (_subStartY + _Sub_EndY) / 2f;
		setPos(ndParent, x, _Sub_EndY);
		return _Sub_EndY;
	}

	/**
	 * Children start one gap right of the parent's right edge, and the parent's y is the midpoint
	 * of its first and last child. Example with a row step of 25: three leaves starting at _Y 100
	 * land at 100, 125 and 150, so the parent sits at 125.
	 */
	private float doSetPosNode(float x0, float y0, FreemindNode ndParent) {
		ndParent.mWidth=paintText.measureText(ndParent.mText);
		float x = x0 + ndParent.mWidth;
		float x2 = x + _spaceX;
		float _Sub_EndY = y0;
		float _subStartY=y0;
		for (int i = 0; i < ndParent.mChilds.size(); i++) {
			if (i > 0)
				_Y += (_TextHeight + 5f);
			FreemindNode nd = ndParent.mChilds.get(i);
			_Sub_EndY = doSetPosNode(x2, _Y, nd);
			if (i == 0)
				_subStartY = _Sub_EndY;
		}
		_Sub_EndY = (_subStartY + _Sub_EndY) / 2f;
		setPos(ndParent, x0, _Sub_EndY);
		return _Sub_EndY;
	}

	private void fixLeftPos(FreemindNode ndParent, float maxX) {
		ndParent.mX = maxX - ndParent.mX;
		for (int i = 0; i < ndParent.mChilds.size(); i++) {
			FreemindNode nd = ndParent.mChilds.get(i);
			fixLeftPos(nd, maxX);
		}
	}

	public void setPos(FreemindNode nd, float x, float y) {
		nd.mX = x;
		nd.mY = y;
		nd.mWidth=paintText.measureText(nd.mText);
		if (_Height < y)
			_Height = (int) y;
		if (_Width < (x+nd.mWidth))
			_Width = (int) (x+nd.mWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawColor(common.RSColor(R.color.FreeMindView_bgColor));

		// Side by side, the left root itself is not drawn: its children connect straight to the
		// right root, and only the right root gets a frame.
		if (_isLR) {
			doDrawSubs_R2LFirst(canvas);
		}
		else  {
			doDrawSubs(_Doc.mRootLeft, canvas);
			doDrawRootRect(_Doc.mRootLeft, canvas);
		}
		doDrawSubs(_Doc.mRootRight, canvas);

		doDrawRootRect(_Doc.mRootRight, canvas);
	}

	private void doDrawRootRect(FreemindNode nd, Canvas canvas) {
		RectF rect=new RectF();
		rect.left=nd.mX -1;
		// mY is the node's underline, so the frame reaches 1.5 text heights above it and half a
		// text height below.
		rect.top=nd.mY- (int)(_TextHeight*1.5);
		rect.right=nd.mX +nd.mWidth+1;
		rect.bottom=nd.mY+ (int)(_TextHeight*0.5);
		canvas.drawRoundRect(rect, 20, 20, paintRootRect);
	}

	private void doDrawSubs_R2LFirst(Canvas canvas) {
		for (int i=0; i<_Doc.mRootLeft.mChilds.size(); i++) {
			FreemindNode ndX = _Doc.mRootLeft.mChilds.get(i);
			doDrawSubs_R2L(ndX, canvas);
			canvas.drawLine(ndX.mX, ndX.mY, ndX.mX+ndX.mWidth, ndX.mY, paintLine);
			drawConnect(_Doc.mRootRight.mX, _Doc.mRootRight.mY, ndX.mX+ndX.mWidth, ndX.mY, canvas);
		}
	}

	private void doDrawSubs_R2L(FreemindNode parent, Canvas canvas) {
		doDrawText(parent, canvas);

		if (parent.mChilds.size() == 0) {
			if (parent.mIsFolded)
				doDrawFolded_L(parent.mX, parent.mY, canvas);
			return;
		}

		for (int i = 0; i < parent.mChilds.size(); i++) {
			FreemindNode nd = parent.mChilds.get(i);
			doDrawSubs_R2L(nd, canvas);
			canvas.drawLine(nd.mX, nd.mY, nd.mX + nd.mWidth, nd.mY, paintLine);
			// The connector runs from the parent's left edge to the child's right end, the mirror
			// of doDrawSubs.
			drawConnect(parent.mX, parent.mY, nd.mX + nd.mWidth, nd.mY, canvas);
		}
	}

	private void doDrawSubs(FreemindNode parent, Canvas canvas) {
		doDrawText(parent, canvas);

		if (parent.mChilds.size() == 0) {
			if (parent.mIsFolded)
				doDrawFolded_R(parent.mX+parent.mWidth, parent.mY, canvas);
			return;
		}

		// Left=0, Right=1
		float x2L0 = parent.mChilds.get(0).mX; // 第一個孩子的左側
		float x0R1 = parent.mX + parent.mWidth; // 父節右側
		for (int i = 0; i < parent.mChilds.size(); i++) {
			FreemindNode nd = parent.mChilds.get(i);

			// Siblings are laid out at one shared x, so the first child's x serves as the start of
			// each underline.
			canvas.drawLine(nd.mX, nd.mY, x2L0+nd.mWidth, nd.mY, paintLine);

			drawConnect(x0R1, parent.mY, nd.mX, nd.mY, canvas) ;

			doDrawSubs(nd, canvas);
		}
	}

	private void doDrawText(FreemindNode nd, Canvas canvas) {
		if (nd.mColor.length()>0)
			paintText.setColor(Color.parseColor(nd.mColor));
		else
			paintText.setColor(colorText);
		canvas.drawText(nd.mText, nd.mX, nd.mY-_TextShiftY, paintText);
	}

	private void doDrawFolded_R(float x, float y, Canvas canvas) {
		// The circle and vertical stroke are always drawn; the horizontal stroke is added only
		// while _FoldedShow is false.
		if (!_FoldedShow)
			canvas.drawLine(x, y-_TextHeightHalf, x+_TextHeight, y-_TextHeightHalf, paintFolded);
		canvas.drawLine(x+_TextHeightHalf, y-_TextHeight, x+_TextHeightHalf, y, paintFolded);
		canvas.drawCircle(x+_TextHeightHalf, y-_TextHeightHalf, _TextHeight/2, paintFolded);
	}

	private void doDrawFolded_L(float x, float y, Canvas canvas) {
		if (!_FoldedShow)
			canvas.drawLine(x-_TextHeight, y-_TextHeightHalf, x, y-_TextHeightHalf, paintFolded);
		canvas.drawLine(x-_TextHeightHalf, y-_TextHeight, x-_TextHeightHalf, y, paintFolded);
		canvas.drawCircle(x-_TextHeightHalf, y-_TextHeightHalf, _TextHeight/2, paintFolded);
	}

	private void drawConnect(float parentRight, float parentY, float childLeft, float childY, Canvas canvas) {
		float dx=childLeft-parentRight;
		float dy=childY-parentY;
		// a child level with its parent (an only child) gets no arc: the oval would be flat
		if (dy==0) {
			canvas.drawLine(parentRight, parentY, childLeft, childY, paintLine);
			return;
		}
		// mirror points: child X past the child, parent Y past the parent
		float h2=childLeft+dx;
		float v2=parentY-dy;
		float bx=0;
		float sx=0;
		// Sorting the mirrored pairs gives a box centered on (childLeft, parentY) with half-sizes
		// |dx| and |dy|. Example: parent (100, 50) and child (140, 80) give box 100..180 by
		// 20..80, centered at (140, 50).
		if (parentRight<h2) {
			bx=parentRight;
			sx=h2;
		} else {
			bx=h2;
			sx=parentRight;
		}
		float by=0;
		float sy=0;
		if (childY<v2) {
			by=childY;
			sy=v2;
		} else {
			by=v2;
			sy=childY;
		}

		float start;
		// Canvas angles start at 3 o'clock and turn clockwise with y down; for a child right of
		// and below its parent, 90 to 180 degrees runs from the child's point to the parent's.
		if (parentRight<childLeft) {
			if (parentY<childY) {
				start=90;
			} else {
				start=180;
			}
		} else {
			if (parentY<childY) {
				start=0;
			} else {
				start=270;
			}
		}

		RectF r = new RectF(bx, by, sx, sy);
		canvas.drawArc(r, start, 90, false, paintLine);
	}

}
