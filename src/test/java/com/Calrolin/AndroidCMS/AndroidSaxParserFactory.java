/*
 * A test-side SAXParserFactory that wraps the JVM's built-in factory and makes it namespace aware.
 * Parsers created under the JVM then report local names the way Android's do. Feature reads and
 * writes pass straight through to the wrapped factory.
 */
package com.Calrolin.AndroidCMS;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * The host's SAX parser with Android's default: Android's reader reports each element's local
 * name, the JVM's only when it is namespace aware. Registered for the JVM in META-INF/services.
 */
public class AndroidSaxParserFactory extends SAXParserFactory {

    /**
     * newDefaultInstance takes the built-in implementation without the services lookup, so this
     * factory is never asked to create itself.
     */
    private final SAXParserFactory jvm = SAXParserFactory.newDefaultInstance();

    public AndroidSaxParserFactory() {
        // setNamespaceAware is not overridden, so a caller turning it off only changes this
        // wrapper's flag; the parsers built stay namespace aware.
        jvm.setNamespaceAware(true);
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        return jvm.newSAXParser();
    }

    @Override
    public void setFeature(String name, boolean value)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        jvm.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return jvm.getFeature(name);
    }
}
