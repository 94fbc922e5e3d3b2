/*
 * Collects the trimmed text of each child element in an XML asset into a list of strings, in
 * document order. The root and child tag names come from the constructor and are matched against
 * qName ignoring case. During parseXML the SAX events return to this object: opening the root
 * creates the list, characters fills a buffer that each opening tag resets, and each closing child
 * tag appends the buffer's trimmed text. getListOfString returns that list, and it is null if no
 * root tag was seen.
 */
package com.dorderen.parsers;

import android.content.Context;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

public class XmlParser extends DefaultHandler {

    Context context;
    StringBuffer currentValue;
    private String xmlRootTagName;
    private String xmlChildTagName;
    String tempValueFromXMLElement;
    /**
     * Null until the root tag opens, and a second root tag would start a new list.
     */
    ArrayList<String> listOfString;

    public XmlParser(String xmlRootTagName, String xmlChildTagName) {
        this.xmlRootTagName = xmlRootTagName;
        this.xmlChildTagName = xmlChildTagName;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException, IllegalArgumentException {
        // The reset keeps one child's text from running into the next. A child that holds nested
        // elements keeps only the text after its last inner opening tag.
        currentValue = new StringBuffer();

        if (qName.equalsIgnoreCase(xmlRootTagName))
            listOfString = new ArrayList<>();
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException, IllegalArgumentException {

        tempValueFromXMLElement = currentValue.toString().trim();

        // With child tag item, <item>  A  </item><item>B</item> appends A and then B, and an empty
        // <item/> appends an empty string.
        if (qName.equalsIgnoreCase(xmlChildTagName)) {
            listOfString.add(tempValueFromXMLElement);
        }
    }

    @Override
    public void characters(char ch[], int start, int length) throws SAXException {
        if (currentValue == null) {
            currentValue = new StringBuffer();
        }

        currentValue.append(ch, start, length);
    }

    /* XML Parser */
    public int parseXML(Context context, String fileToParse) {
        this.context = context;
        // Gives 1 after a full parse and -1 for the caught SAX, argument, configuration and I/O
        // exceptions. A StringIndexOutOfBoundsException only shows a toast, so the result stays 0.
        int result = 0;
        try {

            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            // ParserAdapter turns the SAX1 parser's events into calls on this SAX2 handler.
            ParserAdapter pa = new ParserAdapter(sp.getParser());
            pa.setContentHandler(this);

            InputSource is = new InputSource(context.getResources().getAssets().open(fileToParse));
            is.setEncoding("UTF-8");

            pa.parse(is);
            result = 1;
        } catch (SAXException e) {
            e.printStackTrace();
            result = -1;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            result = -1;
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            result = -1;
        } catch (IOException e) {
            e.printStackTrace();
            result = -1;
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
            Toast.makeText(context, "Greska u parsovanju grupe kvizova -> XML sa nivoima sadzi gresku", Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    public ArrayList<String> getListOfString() {
        return listOfString;
    }
}
