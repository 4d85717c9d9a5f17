/*
 * Models one mind-map node read from a DOM element. Text, link, colour, side and the fold flag
 * come from attributes named after the Attr constants, and children are built recursively from
 * child elements named "node". A folded node keeps an empty child list unless
 * FreeMindView._FoldedShow is set when it is constructed, so a change to that flag shows only
 * after the tree is parsed again. mWidth, mX and mY are not set here.
 */
package com.melranor.freemind;

import com.melranor.freemindviewer.FreeMindView;

import java.util.ArrayList;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class FreemindNode {

    public org.w3c.dom.Node mXmlNode;

    public String mText;
    public String mLink;
    public String mColor;
    public POSITION mPosition;
    public ArrayList<FreemindNode> mChilds;
    public boolean mIsFolded=false;
    public boolean mIsRoot;

    public float mWidth;
    public float mX;
    public float mY;

    public enum POSITION
    {
        left,right,none
    }

    public enum Attr
    {
        TEXT,LINK,COLOR,POSITION,FOLDED
    }

    public FreemindNode(){}

    final String valTrue="true";
    final String tagNode="node";

    public FreemindNode(org.w3c.dom.Node nd)
    {
        mXmlNode=nd;

        NamedNodeMap attrs=nd.getAttributes();

        mText= XmlTools.getXmlAttr(Attr.TEXT.toString(), attrs);
        mLink=XmlTools.getXmlAttr(Attr.LINK.toString(), attrs);
        mColor=XmlTools.getXmlAttr(Attr.COLOR.toString(), attrs);
        String position=XmlTools.getXmlAttr(Attr.POSITION.toString(),attrs);
        // A missing attribute comes back as "", which falls through to none. The comparison is
        // case-sensitive against the lowercase enum names.
        if(position.equals(POSITION.left.toString()))
            mPosition= POSITION.left;
        else if(position.equals(POSITION.right.toString()))
            mPosition= POSITION.right;
        else
            mPosition= POSITION.none;
        mChilds=new ArrayList<>();
        // Only the exact value "true" marks the node folded; any other value, or none, leaves it
        // unfolded.
        if(XmlTools.getXmlAttr(Attr.FOLDED.toString(), attrs).equals(valTrue))
        {
            mIsFolded=true;
            // Returning here leaves mIsFolded true and mChilds empty but non-null, so later code
            // can iterate it.
            if(!FreeMindView._FoldedShow)
                return;
        }

        NodeList child=nd.getChildNodes();
        // Each "node" child is parsed with this same constructor, so recursion depth equals the
        // depth of the map.
        for (int i=0;i<child.getLength();++i)
        {
            if(child.item(i).getNodeName().equals(tagNode))
                mChilds.add(new FreemindNode(child.item(i)));
        }
    }


    /**
     * Copies only text, link and colour. Children are not parsed, mPosition stays null and
     * mIsFolded stays false; the caller fills mChilds.
     */
    public static FreemindNode genForRoot(org.w3c.dom.Node nd)
    {
        FreemindNode ret=new FreemindNode();
        ret.mXmlNode=nd;

        NamedNodeMap attrs=nd.getAttributes();

        ret.mText=XmlTools.getXmlAttr(Attr.TEXT.toString(), attrs);
        ret.mLink=XmlTools.getXmlAttr(Attr.LINK.toString(), attrs);
        ret.mColor=XmlTools.getXmlAttr(Attr.COLOR.toString(), attrs);
        ret.mChilds=new ArrayList<>();
        return ret;
    }

}
