/*
 * Turns an XML document into an ordered array of ConfigOption objects, one per "Option" child of
 * the root element, each holding its "Setting" children as ConfigSetting objects. Attributes are
 * copied as strings, and each setting receives a reference to its owning option. Any failure
 * during building or reading is logged and yields null rather than a partial array.
 */
package com.fendador.application.toolcrib.tcd;

import java.io.InputStream;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Stateless, thread safe class to perform the operation of turning 
 * an InputStream to an ordered array of ConfigOption objects. 
 */ 
public class ConfigOptionParser
{
	public ConfigOption[] parseConfigFile(InputStream ins)
	{
		ConfigOption[] options = null;
		try
		{
			// A new builder is made on each call, so no parser state is shared between calls.
			SAXBuilder parser = new SAXBuilder();
			// Don't resolve external entities
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = parser.build(ins);
			
			// Only direct children of the root named "Option" are read, in document order; a root
			// with none gives an empty array.
			List optionEls = doc.getRootElement().getChildren("Option");
            options = new ConfigOption[optionEls.size()];
		    
            for (int i=0; i<options.length; i++)
			{
				Element curEl = (Element)optionEls.get(i);
                
				options[i] = new ConfigOption();
				
				// A missing attribute yields null, which later makes equals on the option return
				// false.
				options[i].setOptionIndex(curEl.getAttributeValue("optionIndex"));
				options[i].setLabel(curEl.getAttributeValue("label"));
				options[i].setDescription(curEl.getAttributeValue("description"));
				
				List settingEls = curEl.getChildren("Setting");
				ConfigSetting[] settings = new ConfigSetting[settingEls.size()];
		        
				for (int j=0; j<settings.length; j++)
				{
					Element curSettingEl = (Element)settingEls.get(j);
					settings[j] = new ConfigSetting();
					
					settings[j].setLabel(curSettingEl.getAttributeValue("label"));
					settings[j].setNumeric(curSettingEl.getAttributeValue("numeric"));
					// The back-reference lets ConfigSetting.toRCICommand read the owning option's
					// index.
					settings[j].setOwner(options[i]);
				}
				options[i].setConfigSettings(settings);
			}
		}
		catch (Exception ex)
		{
            // Catching Exception covers both malformed XML and stream read errors.
            logger.log(Level.WARNING, "Couldn't parse Config options XML document", ex);
            return null;
		}

		return options;
	}
    
    private static Logger logger = Logger.getLogger(ConfigOptionParser.class.getName());

}
