/*
 * Holds XML helpers. loadXmlDoc parses a file into a DOM Document, and getXmlAttr reads one
 * attribute value as a string. Before parsing, the factory is asked to turn on secure processing
 * and turn off external entities and external DTD loading; each request applies only where the
 * parser supports it.
 */
package com.melranor.freemind;

import java.io.File;
import java.io.FileInputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class XmlTools {


    public static Document loadXmlDoc(String file_name) throws Exception{
        File myFile = new File(file_name);
        Document document = null;
        // A missing file gives null rather than an exception, and callers of gen(String) receive
        // whatever gen(Document) does with that null.
        if (!myFile.exists()) {
            return null;
        }
        else {
            // Try-with-resources closes the stream whether or not parse throws; parse errors pass
            // on to the caller.
            try(FileInputStream input = new FileInputStream(myFile)){
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                setFeatureIfSupported(factory, XMLConstants.FEATURE_SECURE_PROCESSING, true);
                setFeatureIfSupported(factory, "http://xml.org/sax/features/external-general-entities", false);
                setFeatureIfSupported(factory, "http://xml.org/sax/features/external-parameter-entities", false);
                setFeatureIfSupported(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                DocumentBuilder builder = factory.newDocumentBuilder();
                document = builder.parse(input);
            }
        }


        return document;
    }

    private static void setFeatureIfSupported(DocumentBuilderFactory factory, String feature, boolean value)
    {
        // A feature the parser does not recognise makes setFeature throw, and that is swallowed so
        // parsing continues with the parser's default for it.
        try {
            factory.setFeature(feature, value);
        } catch (ParserConfigurationException e) {
        }
    }

    public static String getXmlAttr(String attrName, NamedNodeMap attr)
    {
        Node nd=attr.getNamedItem(attrName);
        // An absent attribute and an attribute with an empty value both yield "", so callers
        // cannot tell them apart.
        return nd==null?"":nd.getNodeValue();
    }

}
