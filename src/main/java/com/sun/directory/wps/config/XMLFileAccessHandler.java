package com.sun.directory.wps.config;

import com.sun.directory.wps.error.WPSyncException;

import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Base64;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import java.util.logging.Level;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads and writes configuration objects as XML files.
 * <p>
 * A Parameters object is an element named after its class, holding one
 * <code>&lt;param name="key"&gt;</code> element per value (a key with several values has several).
 * A value is a nested Parameters element, or text whose <code>type</code> attribute says how to
 * read it: none for a String, <code>int</code>, <code>long</code>, <code>boolean</code>,
 * <code>level</code> (a java.util.logging.Level by name) or <code>serialized</code> (any other
 * Serializable object, Java-serialized and base64-encoded). For example:
 * <pre>
 * &lt;CentralLoggerParams&gt;
 *   &lt;param name="centrallogger.topiclogger"&gt;&lt;TopicLoggerParams&gt;...&lt;/TopicLoggerParams&gt;&lt;/param&gt;
 *   &lt;param name="x" type="int"&gt;5&lt;/param&gt;
 * &lt;/CentralLoggerParams&gt;
 * </pre>
 * A file whose root element is <code>&lt;java&gt;</code> is read with java.beans.XMLDecoder, so
 * it may hold any JavaBean.
 * <p>
 * An element is named after the class without its package. The element definitions, a
 * properties resource next to this class, map element names to fully qualified class names; an
 * element that is not listed there names a class of one of the config packages.
 */
public class XMLFileAccessHandler extends FileBasedAccessHandler {

    /**
     * The packages searched for the class of an element that the element definitions do not list.
     */
    private static final String[] CONFIG_PACKAGES = {
        "com.sun.directory.wps.config",
        "com.sun.directory.wps.config.centrallogger",
        "com.sun.directory.wps.config.connector",
        "com.sun.directory.wps.config.connector.accessor",
        "com.sun.directory.wps.config.connector.accessor.ad",
        "com.sun.directory.wps.config.connector.accessor.ds",
        "com.sun.directory.wps.config.connector.accessor.ldap",
        "com.sun.directory.wps.config.connector.accessor.nt",
        "com.sun.directory.wps.config.connector.accessor.pf",
        "com.sun.directory.wps.config.connector.agent",
        "com.sun.directory.wps.config.connector.controller",
        "com.sun.directory.wps.config.logging",
        "com.sun.directory.wps.config.manager",
        "com.sun.directory.wps.config.mq",
        "com.sun.directory.wps.config.syncscope",
        "com.sun.directory.wps.accessor",
        "com.sun.directory.wps.accessor.ad",
        "com.sun.directory.wps.accessor.ds",
    };

    /**
     * These are part of the file format. Changing them makes files already written unreadable.
     */
    private static final String PARAM = "param";
    private static final String NAME = "name";
    private static final String TYPE = "type";

    /**
     * @param root the root directory
     * @param elementDefinitions the name of the element definitions: the properties resource
     *        <code>&lt;elementDefinitions&gt;.properties</code> in this package
     */
    public XMLFileAccessHandler(String root, String elementDefinitions) {
        super(root);
        // The resource is looked up in this class's package. If it is missing, every element
        // resolves through CONFIG_PACKAGES alone. If it exists but cannot be read, construction
        // fails.
        InputStream in = XMLFileAccessHandler.class.getResourceAsStream(
            elementDefinitions + ".properties");
        if (in != null) {
            try {
                try {
                    m_elementDefinitions.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + elementDefinitions, e);
            }
        }
    }

    public Object readConfigObject(String configPath) throws WPSyncException {
        String filePath = getFullConfigFilePath(configPath);
        try {
            Document doc;
            InputStream in = new FileInputStream(filePath);
            try {
                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                // Report errors only through the exception, not on stderr.
                builder.setErrorHandler(new DefaultHandler());
                doc = builder.parse(in);
            } finally {
                in.close();
            }
            // The file was parsed once only to see its root element; a <java> file is then opened
            // again for XMLDecoder.
            Element root = doc.getDocumentElement();
            if (root.getTagName().equals("java")) {
                return readJavaBean(filePath);
            }
            return readParameters(root);
        } catch (Exception e) {
            throw new WPSyncException("Cannot read the configuration object " + configPath
                + " from " + filePath + ": " + e, e);
        }
    }

    public void writeConfigObject(Parameters configObj, String configPath) throws IOException {
        // FileOutputStream replaces an existing file, and its directory must already exist.
        OutputStream out = new FileOutputStream(getFullConfigFilePath(configPath));
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .newDocument();
            doc.appendChild(toElement(doc, configObj));
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // A transformer that does not know this namespace-qualified property ignores it, so
            // this sets the indent width only where it is supported.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.transform(new DOMSource(doc), new StreamResult(out));
        } catch (TransformerException e) {
            throw new IOException("Cannot write " + configPath, e);
        } catch (ParserConfigurationException e) {
            throw new IOException("Cannot write " + configPath, e);
        } finally {
            out.close();
        }
    }

    /**
     * Reads the one object of a file written by java.beans.XMLEncoder.
     */
    private Object readJavaBean(String filePath) throws Exception {
        // XMLDecoder reports errors to the listener instead of throwing. The first error is kept
        // in this one-element array, which the listener can capture, and rethrown after
        // readObject.
        final Exception[] failure = new Exception[1];
        XMLDecoder decoder = new XMLDecoder(new FileInputStream(filePath), null,
            new ExceptionListener() {
                public void exceptionThrown(Exception e) {
                    if (failure[0] == null) {
                        failure[0] = e;
                    }
                }
            });
        try {
            Object obj = decoder.readObject();
            if (failure[0] != null) {
                throw failure[0];
            }
            return obj;
        } finally {
            decoder.close();
        }
    }

    /**
     * Builds the Parameters object that an element describes.
     */
    private Parameters readParameters(Element element) throws Exception {
        // The element must name a Parameters subclass with a no-argument constructor. Otherwise
        // the read fails.
        Parameters params = (Parameters) newInstance(getElementClass(element.getTagName()));
        NodeList children = element.getChildNodes();
        // The file's values of a key replace those the constructor gave it (an identifier).
        Set keysRead = new HashSet();
        for (int i = 0; i < children.getLength(); i++) {
            // Whitespace text and comments between params are skipped. Any element other than
            // param is rejected.
            if (children.item(i) instanceof Element) {
                Element param = (Element) children.item(i);
                if (!param.getTagName().equals(PARAM)) {
                    throw new IllegalArgumentException("Unexpected element " + param.getTagName());
                }
                // The first param of a name replaces the constructor's values, and later ones
                // append. For example, <param name="k">a</param><param name="k">b</param> gives k
                // = [a, b].
                if (keysRead.add(param.getAttribute(NAME))) {
                    params.setParameter(param.getAttribute(NAME), readValue(param));
                } else {
                    params.addParameter(param.getAttribute(NAME), readValue(param));
                }
            }
        }
        return params;
    }

    /**
     * Reads the value of one param element.
     */
    private Object readValue(Element param) throws Exception {
        // A child element wins over the type attribute: the first one is read as a Parameters
        // object, and any text beside it is ignored.
        for (Node child = param.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                return readParameters((Element) child);
            }
        }
        String type = param.getAttribute(TYPE);
        String text = param.getTextContent();
        // Untyped text is kept exactly, spaces included. Typed values are trimmed first.
        if (type.length() == 0) {
            return text;
        } else if (type.equals("int")) {
            return Integer.valueOf(text.trim());
        } else if (type.equals("long")) {
            return Long.valueOf(text.trim());
        } else if (type.equals("boolean")) {
            return Boolean.valueOf(text.trim());
        } else if (type.equals("level")) {
            // Level.parse accepts a name such as WARNING or an integer value.
            return Level.parse(text.trim());
        } else if (type.equals("serialized")) {
            // The MIME decoder skips line breaks inside the base64 text. The stored object's class
            // must be on the class path.
            ObjectInputStream in = new ObjectInputStream(
                new ByteArrayInputStream(Base64.getMimeDecoder().decode(text.trim())));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        }
        throw new IllegalArgumentException("Unknown type " + type);
    }

    /**
     * Builds the element that describes a Parameters object.
     */
    private Element toElement(Document doc, Parameters params) throws IOException {
        Element element = doc.createElement(getElementName(params.getClass()));
        MultiValuedHashtable table = params.getTable();
        // Keys are sorted, so the same object always gives the same file. Keys must be Strings for
        // the TreeSet and the cast.
        for (Iterator keys = new TreeSet(table.keySet()).iterator(); keys.hasNext();) {
            String key = (String) keys.next();
            Vector values = table.getAllAsVector(key);
            for (int i = 0; i < values.size(); i++) {
                Element param = doc.createElement(PARAM);
                param.setAttribute(NAME, key);
                writeValue(doc, param, values.get(i));
                element.appendChild(param);
            }
        }
        return element;
    }

    /**
     * Writes one value into a param element.
     */
    private void writeValue(Document doc, Element param, Object value) throws IOException {
        String type = null;
        String text = value.toString();
        // Tested first so that a nested configuration object becomes a child element, not
        // serialized bytes.
        if (value instanceof Parameters) {
            param.appendChild(toElement(doc, (Parameters) value));
            return;
        } else if (value instanceof Integer) {
            type = "int";
        } else if (value instanceof Long) {
            type = "long";
        } else if (value instanceof Boolean) {
            type = "boolean";
        } else if (value instanceof Level) {
            type = "level";
            // Written by name, for example INFO, so that Level.parse reads it back.
            text = ((Level) value).getName();
        } else if (!(value instanceof String)) {
            // The value must be Serializable. Otherwise writeObject throws
            // NotSerializableException, an IOException that ends the write.
            type = "serialized";
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            text = Base64.getEncoder().encodeToString(bytes.toByteArray());
        }
        if (type != null) {
            param.setAttribute(TYPE, type);
        }
        param.setTextContent(text);
    }

    /**
     * @return the element name of a class: its name without the package
     */
    private static String getElementName(Class cls) {
        // Two classes with the same simple name write the same element name, and reading resolves
        // it to only one of them.
        return cls.getSimpleName();
    }

    /**
     * @return the class an element names: the one the element definitions give, or else the
     *         class of that name in one of the config packages
     */
    private Class getElementClass(String elementName) throws ClassNotFoundException {
        // The definitions are checked first, so they override the package search.
        String className = m_elementDefinitions.getProperty(elementName);
        if (className != null) {
            return Class.forName(className);
        }
        // Packages are tried in order, and the first match wins.
        for (int i = 0; i < CONFIG_PACKAGES.length; i++) {
            try {
                return Class.forName(CONFIG_PACKAGES[i] + "." + elementName);
            } catch (ClassNotFoundException e) {
                // Try the next package.
            }
        }
        throw new ClassNotFoundException("No class for the element " + elementName);
    }

    /**
     * Creates an object with the no-argument constructor of its class, public or not.
     */
    private static Object newInstance(Class cls) throws Exception {
        java.lang.reflect.Constructor constructor = cls.getDeclaredConstructor();
        // Lets the private no-argument constructors of the transform classes be used.
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /** Element names mapped to fully qualified class names. */
    private Properties m_elementDefinitions = new Properties();
}
