/*
 * Parses an XML document of measurement commands into a map from command id to CommandDescriptor,
 * then answers lookups by name. The public constructor parses the string with external entities
 * disabled and passes the tree to configureFromDocument. That method walks each
 * measurement-command child of the root and calls buildSignatures, which calls
 * buildParameterDescriptors once per parameter-set. m_descriptors is the shared state:
 * configureFromDocument fills it, and getDescriptor and getDescriptorNameList read it, so it must
 * be filled before either is called.
 */
package com.fendador.xdsiii.instrument.dtp70.scripting;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Provides a way to get the command descriptor for a given command.
 */
public class CommandDescriptorFactory
{
    public final static String TAG_MEASUREMENT_COMMANDS = "measurement-commands";
    public final static String TAG_MEASUREMENT_COMMAND  = "measurement-command";
    public final static String TAG_PARAMETER_SETS       = "parameter-sets";
    public final static String TAG_PARAMETER_SET        = "parameter-set";
    public final static String TAG_PARAMETER            = "parameter";

    public final static String ATTR_COMMAND_ID       = "id";
    public final static String ATTR_COMMAND_DESC = "description";

    public final static String ATTR_PARAM_TYPE  = "type";
    public final static String ATTR_PARAM_LABEL = "label";
    public final static String ATTR_PARAM_DESC  = "description";


    /**
     * Maps each command id to its CommandDescriptor; it stays null until configureFromDocument
     * runs.
     */
    Map m_descriptors;

    /** 
     * Create a factory given some string document.
     *
     * @param docString a string that should be a valid well formed XML document
     */
    public CommandDescriptorFactory(String docString)
        throws InvalidDescriptorDocumentException
    {
        logger.finer("ENTERING <init>: docString=[" + docString + "]");
        try {
            SAXBuilder parser = new SAXBuilder();
            // do not resolve external entities
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            logger.finer("parsing document");
            Document doc = 
                parser.build(new StringReader(docString));

            // Any failure here other than a JDOMException is rewrapped with the message "Invalid
            // document string". That includes an InvalidDescriptorDocumentException raised during
            // configuration and the NullPointerException that StringReader throws for a null
            // docString.
            configureFromDocument(doc);
        } catch(JDOMException ex) {
            throw new InvalidDescriptorDocumentException(
                "Document structure was not valid.", ex);
        } catch(Exception ex) {
            throw new InvalidDescriptorDocumentException(
                "Invalid document string", ex);
        }
    }

    /**
     * Creates an unconfigured factory.
     */
    protected CommandDescriptorFactory()
    { }

    /**
     * Returns the descriptor of a command.
     *
     * @param commandName the name of the command
     * @return          the descriptor of that command
     * @throws UndefinedCommandException  if the name passed is not a valid command
     */
    public CommandDescriptor getDescriptor(String commandName)
        throws UndefinedCommandException
    {
        logger.finer("ENTERING <init>: commandName=[" + commandName + "]");
               
        // Throws NullPointerException if the protected constructor was used and
        // configureFromDocument never ran. A null commandName just misses, because stored names
        // are never null.
        if(m_descriptors.containsKey(commandName))
        {
            return (CommandDescriptor)m_descriptors.get(commandName);
        } else {
            throw new UndefinedCommandException(
                "Unknown command: " + commandName);
        }
    }

    void configureFromDocument(Document doc)
        throws InvalidDescriptorDocumentException, JDOMException
    {
        logger.finer("Entering configureFromDocument: doc=[" + doc + "]");

        // A fresh map on each call, so configuring from a second document replaces the earlier
        // commands rather than merging with them.
        m_descriptors = new HashMap();

        // Only direct children of the root are read, and the root's own tag name is never checked;
        // children with other tags are ignored.
        List commands = 
            doc.getRootElement().getChildren(TAG_MEASUREMENT_COMMAND);

        Iterator commandIt = commands.iterator();
        // Zero-based position among command elements, used only in the error text; for example, an
        // id-less third command gives "Command descriptor(2) had no name".
        int count = 0;
        while(commandIt.hasNext())
        {
            Element commandEl = (Element)commandIt.next();
            String name = commandEl.getAttributeValue(ATTR_COMMAND_ID);
            String desc = commandEl.getAttributeValue(ATTR_COMMAND_DESC);

            // A missing or empty id aborts the whole configuration, even if earlier commands were
            // already stored.
            if(name == null || "".equals(name))
            {
                throw new InvalidDescriptorDocumentException(
                    "Command descriptor(" + count + ") had no name");
            }
            if(desc == null) { desc = ""; }

            List signatures = buildSignatures(commandEl);

            // A duplicate id overwrites the earlier descriptor, so the last one in document order
            // wins.
            m_descriptors.put(name, new CommandDescriptor(name, desc, signatures));

            ++count;
        }        
    }

    /**
     * Returns one list of ParameterDescriptors per parameter-set, in document order; each list is
     * one accepted argument signature for the command.
     */
    List buildSignatures(Element commandEl)
        throws InvalidDescriptorDocumentException
    {
        if(commandEl == null) { 
            throw new IllegalArgumentException("Command element cannot be null");
        }

        List signatures = new LinkedList();
        
        Element paramSets = commandEl.getChild(TAG_PARAMETER_SETS);
        // With no parameter-sets element, or one with no parameter-set children, the result is
        // still one empty signature, meaning the command takes no arguments.
        if(paramSets == null)
        {
            signatures.add(new LinkedList());
            return signatures;
        }

        List sigDefs = paramSets.getChildren(TAG_PARAMETER_SET);

        if(sigDefs == null || sigDefs.size() == 0)
        {
            signatures.add(new LinkedList());
            return signatures;
        }

        Element parameterSet;
        Iterator sigDefIt = sigDefs.iterator();
        while(sigDefIt.hasNext())
        {
            parameterSet = (Element)sigDefIt.next();

            signatures.add(buildParameterDescriptors(parameterSet));
        }

        return signatures;
    }

    /**
     * Parses the <parameter-set> element out into several 
     * ParameterDescriptors and returns a List of them.
     * 
     * @return List<ParameterDescriptor>
     */
    List buildParameterDescriptors(Element paramSet)
        throws InvalidDescriptorDocumentException
    {
        if(paramSet == null)
        {
            throw new IllegalArgumentException("parameter-set cannot be null");
        }
        
        List descs = new LinkedList();

        List params = paramSet.getChildren(TAG_PARAMETER);

        if(params == null) { return descs; }

        if(params.size() == 0)
        {
            return descs;
        } else {
            Element p;
            String label;
            String description;
            String typeName;

            Iterator paramIt = params.iterator();
            while(paramIt.hasNext())
            {
                p = (Element)paramIt.next();
                // A missing label or description reaches the ParameterDescriptor constructor as
                // null and raises IllegalArgumentException, which the public constructor then
                // wraps as an invalid document.
                label = p.getAttributeValue(ATTR_PARAM_LABEL);
                description = p.getAttributeValue(ATTR_PARAM_DESC);
                typeName    = p.getAttributeValue(ATTR_PARAM_TYPE);

                try {
                    // An unresolvable type name becomes InvalidDescriptorDocumentException naming
                    // the parameter's label, and the first bad parameter stops the whole parse.
                    ParameterType type = ParameterType.getType(typeName);
                    descs.add(new ParameterDescriptor(label, description, type));
                } catch(InvalidParameterTypeException ex) {
                    throw new InvalidDescriptorDocumentException(
                        "Parameter '" + label + "' has" +
                        " invalid type", ex);
                }
            }

            return descs;
        }
    }

    /**
     * Returns a list of all handled commands.
     * @return List<String> where each string is a command name
     */
    public List getDescriptorNameList()
    {

        // Copies the keys into a new list that callers may change without touching the map; the
        // order follows the HashMap, not the document.
        return new ArrayList(m_descriptors.keySet());
    }

    /** Our logger instance */
  private static Logger logger = Logger.getLogger((CommandDescriptorFactory.cachedClass == null ? (CommandDescriptorFactory.cachedClass = loadClass("com.fendador.xdsiii.instrument.dtp70.scripting.CommandDescriptorFactory")) : CommandDescriptorFactory.cachedClass).getName());
  static Class cachedClass;
  
  /**
   * Resolves a class by name for the logger field, which caches the result in cachedClass, and
   * turns ClassNotFoundException into NoClassDefFoundError.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
