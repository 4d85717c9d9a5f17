/*
 * Parses a FreeMind XML document into two root trees. One root holds the top-level nodes marked
 * left, and the other holds all the rest. gen finds the first "node" element under the document's
 * first child. The constructor then sorts that element's direct "node" children by side, and
 * FreemindNode builds each subtree.
 */
package com.melranor.freemind;

import org.w3c.dom.NodeList;

public class FreemindDoc {

    public FreemindNode mRootLeft;
    public FreemindNode mRootRight;
    public String mRootText;

    private org.w3c.dom.Document mDoc;
    private org.w3c.dom.Node mXmlRoot;

    public static FreemindDoc gen(String fileName)throws Exception
    {
        return gen(XmlTools.loadXmlDoc(fileName));
    }

    public static FreemindDoc gen(org.w3c.dom.Document doc)
    {
        // Only direct children of the document's first child are searched, so gen returns null
        // when no "node" element sits at that level.
        org.w3c.dom.Node nd = doc.getFirstChild();

        org.w3c.dom.Node ndRoot=null;

        NodeList list=nd.getChildNodes();
        for(int i=0;i<list.getLength();++i)
        {
            if(list.item(i).getNodeName().equals("node"))
            {
                ndRoot= list.item(i);
                break;
            }
        }

        return ndRoot==null?null:new FreemindDoc(doc,ndRoot);
    }

    public FreemindDoc(org.w3c.dom.Document doc,org.w3c.dom.Node ndRoot)
    {
        mDoc =doc;
        mXmlRoot=ndRoot;

        // Two separate objects are built from the same element, so text, link and colour match but
        // each side has its own child list.
        mRootLeft=FreemindNode.genForRoot(mXmlRoot);
        mRootRight=FreemindNode.genForRoot(mXmlRoot);

        mRootText=mRootRight.mText;

        FreemindNode nd1;

        NodeList list=mXmlRoot.getChildNodes();

        for (int i=0;i<list.getLength();++i)
        {
            if(list.item(i).getNodeName().equals("node"))
            {
                nd1=new FreemindNode(list.item(i));
                // Only children whose position is exactly "left" go to mRootLeft; "right", a
                // missing position or any other value go to mRootRight.
                if(nd1.mPosition== FreemindNode.POSITION.left)
                    mRootLeft.mChilds.add(nd1);
                else
                    mRootRight.mChilds.add(nd1);
            }
        }
    }

}
