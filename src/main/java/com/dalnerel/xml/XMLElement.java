/*
 * Moves data between JDOM elements and XML files. The static loaders parse a file or stream with
 * external entities turned off and return the root element. The static getters read child text or
 * attribute values and fall back to 0, false or "" when a value is missing or cannot be parsed.
 * Subclasses build their tree in getXML, and the save methods write that tree. Loading from a file
 * records it in the shared static file, which the file-based save falls back to when given null,
 * so that path needs a load first.
 */
package com.dalnerel.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

//****************************************************************************
public abstract class XMLElement extends Element {

	private static final long serialVersionUID = 5916665568396242966L;

	/**
	 * Shared by every instance and subclass. Only load(File) sets it, and it is the default save
	 * target when a null file is passed.
	 */
	protected static File
		file;

	//**********************************************************************
	public XMLElement (String string) {
		// The string is the element name handed to JDOM.
		super(string);
	}
	
	//**********************************************************************
	public static Element load(File file) throws JDOMException, IOException {
		// Recorded before parsing, so it is kept even if the build then throws.
		XMLElement.file = file;
	    final SAXBuilder builder = new SAXBuilder();
	    // external entities are not resolved
	    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    final Document doc = builder.build(XMLElement.file);
	    return doc.getRootElement();
	}

	//**********************************************************************
	public static Element load(InputStream stream) throws JDOMException, IOException {
	    // Unlike the file overload, this leaves the shared file untouched, so a later save with a
	    // null file still targets the last file loaded.
	    final SAXBuilder builder = new SAXBuilder();
	    // external entities are not resolved
	    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    final Document doc = builder.build(stream);
	    return doc.getRootElement();
	}

	//**********************************************************************
	public abstract Element getXML();

	//**********************************************************************
	public Element getBriefXML() {
		// Defaults to the full tree; subclasses can override it with a shorter form, which
		// saveBrief writes.
		return getXML();
	}

	//**********************************************************************
	public static int getTagInt(Element elem, String tag) {
		// A missing child or unparsable text yields 0 instead of an exception.
		return getInt(elem.getChildText(tag));
	}

	//**********************************************************************
	public static long getTagLong(Element elem, String tag) {
		return getLong(elem.getChildText(tag));
	}

	//**********************************************************************
	public static int getAttInt(Element elem, String tag) {
		return getInt(elem.getAttributeValue(tag));
	}

	//**********************************************************************
	public static long getAttLong(Element elem, String tag) {
		return getLong(elem.getAttributeValue(tag));
	}

	//**********************************************************************
	public static double getTagDouble(Element elem, String tag) {
		return getDouble(elem.getChildText(tag));
	}

	//**********************************************************************
	public static double getAttDouble(Element elem, String tag) {
		return getDouble(elem.getAttributeValue(tag));
	}

	//**********************************************************************
	public static boolean getTagBool(Element elem, String tag) {
		return getBool(elem.getChildText(tag));
	}

	//**********************************************************************
	public static boolean getAttBool(Element elem, String tag) {
		return getBool(elem.getAttributeValue(tag));
	}

	//**********************************************************************
	public static String getTagString(Element elem, String tag) {
		return getString(elem.getChildText(tag));
	}

	//**********************************************************************
	public static String getAttString(Element elem, String tag) {
		return getString(elem.getAttributeValue(tag));
	}

	//**********************************************************************
	private static String getString(String s) {
		// Absent values become "", so callers never receive null.
		return (s == null) ? "" : s;
	}

	//**********************************************************************
	private static boolean getBool(String s) {
		if (s == null)
			return false;
		// parseBoolean is true only for "true" in any letter case; "yes" or "1" give false.
		return Boolean.parseBoolean(s);
	}

	//**********************************************************************
	private static double getDouble(String s) {
		if (s == null)
			return 0;
		try {
			// Text such as "abc" returns 0, so 0 stands for missing, malformed and genuine zero
			// values alike.
			return Double.parseDouble(s);
		}
		catch (NumberFormatException ex) {
			return 0;
		}
	}

	//**********************************************************************
	private static int getInt(String s) {
		if (s == null)
			return 0;
		try {
			// parseInt does not trim, and getChildText returns untrimmed text, so " 5" gives 0;
			// values outside int range also fall to 0.
			return Integer.parseInt(s);
		}
		catch (NumberFormatException ex) {
			return 0;
		}
	}

	//**********************************************************************
	private static long getLong(String s) {
		if (s == null)
			return 0;
		try {
			// Same rules as getInt, but with long range.
			return Long.parseLong(s);
		}
		catch (NumberFormatException ex) {
			return 0;
		}
	}

	//**************************************************************************
	private boolean save(File file, boolean brief) {
		// A null file means the one last passed to load(File). Try-with-resources closes the
		// stream after writing, and open or write failures are printed and reported as false.
		try (FileOutputStream stream = new FileOutputStream((file == null) ? XMLElement.file : file)) {
			return save(stream, brief);
		}
		catch (IOException ex) {
			ex.printStackTrace();
			return false;
		}
	}

	// **********************************************************************
	public boolean save(OutputStream stream, boolean brief) {
		try {
			// getXML or getBriefXML must return an element with no parent, because a JDOM Document
			// cannot adopt an attached element.
			new XMLOutputter(Format.getPrettyFormat()).output(new Document(brief ? getBriefXML() : getXML()), stream);
			return true;
		}
		catch (IOException ex) {
			ex.printStackTrace();
			return false;
		}
	}

	// ******************************************************************************
	protected void attach(Element an) {
		// getChildren returns a live list, and detaching a child removes it from that list. Always
		// taking index 0 until the list is empty therefore moves every child into this element in
		// its original order.
		List<?> li = an.getChildren();
		while (li.size() > 0) {
			addContent(((Element)li.get(0)).detach());
		}
	}

	//**********************************************************************
	public boolean save(File file) {
		// Writes the full tree; a null file reuses the last loaded one.
		return save(file, false);
	}

	//**********************************************************************
	public boolean saveBrief(File file) {
		// Writes getBriefXML output instead.
		return save(file, true);
	}

}
