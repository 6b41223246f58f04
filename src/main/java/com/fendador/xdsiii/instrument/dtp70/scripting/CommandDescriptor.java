package com.fendador.xdsiii.instrument.dtp70.scripting;

import java.util.List;

/**
 * CommandDescriptor describes the known signatures of
 * a given command.  Also stores command name and command
 * description.
 */
public class CommandDescriptor
{
    String m_strCommandName;
    String m_strDescription;

    List m_lstSignatures;

    public CommandDescriptor(String commandName, String commandDesc,
                             List sigs)
        throws IllegalArgumentException
    {
        if(commandName == null)
        {
            throw new IllegalArgumentException("Command Name cannot be null");
        }
        if(commandDesc == null)
        {
            throw new IllegalArgumentException("Command Desc cannot be null");
        }
        if(sigs == null)
        {
            throw new IllegalArgumentException("Signatures list cannot be null");
        }

        m_strCommandName = commandName;
        m_strDescription = commandDesc;
        m_lstSignatures = sigs;
    }

    /**
     * Each element is a List<ParameterDescriptor>.  All signatures begin with
     * the same string, ie (command name).  Therefore all signatures for a given 
     * command include at least that list (empty list if none other).
     *
     *
     * @return List<List<ParameterDescriptor>>
     */
    public List getSignatures()
    {
        return m_lstSignatures;
    }

    public String getName()
    {
        return m_strCommandName;
    }

    public String getDescription()
    {
        return m_strDescription;
    }

}
