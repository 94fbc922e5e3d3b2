/*
 * Builds a list of Symbol objects from an XML asset, taking each symbol's two values from
 * attributes on the child elements. The root and child tag names come from the constructor and are
 * matched against qName ignoring case. parseXML runs the SAX parse with this object as handler:
 * opening the root creates the list, and each opening child tag appends one Symbol.
 * getListOfSymbols then returns that list, which is null if the root tag never appeared.
 */
package com.dorderen.parsers;

import android.content.Context;
import android.widget.Toast;

import com.dorderen.models.Symbol;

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

public class SymbolXmlParser extends DefaultHandler {

    Context context;
    StringBuffer currentValue;
    private String xmlRootTagName;
    private String xmlChildTagName;
    String tempValueFromXMLElement;
    /**
     * Null until the root tag opens. Reopening the root replaces the list and drops the symbols
     * read so far.
     */
    ArrayList<Symbol> listSymbols;

    public SymbolXmlParser(String xmlRootTagName, String xmlChildTagName) {
        this.xmlRootTagName = xmlRootTagName;
        this.xmlChildTagName = xmlChildTagName;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException, IllegalArgumentException {
        // Element text is still buffered here, but Symbols take their values from attributes
        // alone.
        currentValue = new StringBuffer();

        if (qName.equalsIgnoreCase(xmlRootTagName))
            listSymbols = new ArrayList<>();
        else if (qName.equalsIgnoreCase(xmlChildTagName)) {
            // A missing attribute makes getValue return null, so that Symbol field is null. With
            // root tag list and child tag item, <list><item originalValue="a"
            // convertedValue="b"/></list> yields one Symbol holding a and b.
            Symbol symbol = new Symbol();
            symbol.setOriginalValue(attributes.getValue("originalValue"));
            symbol.setConvertedValue(attributes.getValue("convertedValue"));
            listSymbols.add(symbol);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException, IllegalArgumentException {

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
        // exceptions. A StringIndexOutOfBoundsException shows a toast and leaves the result at 0.
        int result = 0;
        try {

            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            // ParserAdapter wraps the SAX1 parser so that it delivers events to this SAX2 handler.
            ParserAdapter pa = new ParserAdapter(sp.getParser());
            pa.setContentHandler(this);

            // The file is opened from the app's assets and read with UTF-8 given as its encoding.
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

    public ArrayList<Symbol> getListOfSymbols() {
        return listSymbols;
    }
}
