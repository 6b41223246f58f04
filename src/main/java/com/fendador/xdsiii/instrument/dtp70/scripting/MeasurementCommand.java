package com.fendador.xdsiii.instrument.dtp70.scripting;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A MeasurementCommand is constructed with a CommandDescriptor.
 * The MeasurementCommand builds a set of parameter groups
 * that correspond to the signatures listed in the descriptor.
 *
 * It will remember which parameter group option is currently selected
 * and allow operations on those parameters.
 */
public class MeasurementCommand
{
    List m_parameterGroups;
    List m_currentParamGroup;
    CommandDescriptor m_descriptor;

    public MeasurementCommand(CommandDescriptor pCmdDesc)
        throws IllegalArgumentException
    {
        // Rejected here because createParamGroups reads the signatures from the descriptor.
        if(pCmdDesc == null) { throw new IllegalArgumentException(); }
        m_descriptor = pCmdDesc;
        createParamGroups();
    }

    /**
     * Creates a command without a descriptor.
     */
    protected MeasurementCommand()
    { }

    /**
     * Builds one parameter group per signature of the descriptor
     * and selects the first one.
     */
    void createParamGroups()
    {
        // one for each signature
        m_parameterGroups = new ArrayList();

        List paramSigs = m_descriptor.getSignatures();
        List signature;
        List tmpParamGroup;
        ParameterDescriptor paramDesc;

        Iterator paramSigsIt = paramSigs.iterator();

        Iterator signatureIt;

        while(paramSigsIt.hasNext())
        {
            signature = (List)paramSigsIt.next();
            tmpParamGroup = new ArrayList();

            signatureIt = signature.iterator();
            while(signatureIt.hasNext())
            {
                paramDesc = (ParameterDescriptor)signatureIt.next();
                tmpParamGroup.add(new Parameter(paramDesc));
            }

            m_parameterGroups.add(tmpParamGroup);
        }

        // With no signatures, no group is selected and m_currentParamGroup stays null.
        if(m_parameterGroups.size() > 0)
        {
            setCurrentParamGroup((List)m_parameterGroups.get(0));
        }
        
        return;
    }

    /**
     * Sets the currently active parameter group.
     *
     * @throws  IllegalArgumentException
     *      if pParamGroup is null or is not one 
     *      of the valid parameter groups
     */
    public void setCurrentParamGroup(List pParamGroup)
        throws IllegalArgumentException
    {
        if(pParamGroup == null)
        {
            throw new IllegalArgumentException("Cannot set null param group");
        }
        
        int index = -1;
        for(int i=0; i < m_parameterGroups.size(); i++)
        {
            // Compares by reference, so a different list with equal contents is rejected.
            if(pParamGroup == m_parameterGroups.get(i))
            {
                index = i;
            }
        }

        if(index > -1)
        {
            m_currentParamGroup = (List)m_parameterGroups.get(index);
        } else {
            // not a recognized parameter group
            throw new IllegalArgumentException("Not a valid param group");
        }
    }

    public List getCurrentParamGroup()
    {
        return m_currentParamGroup;
    }

    public int getNumParameters()
    {
        if(m_currentParamGroup == null)
        {
            return 0;
        }
        return m_currentParamGroup.size();
    }


    /**
     * @throws InvalidParameterException
     *   if paramValue does not pass the type check
     *                for the specified param number
     */
    public void setParameterValue(int paramNum, String paramValue)
        throws InvalidParameterException
    {
        ((Parameter)((ArrayList)m_currentParamGroup).get(paramNum)).setValue(paramValue);

    }

    public String getParameterValue(int paramNum)
    {
        return ((Parameter)((ArrayList)m_currentParamGroup).get(paramNum)).getValue();
    }

    public int getNumParameterGroups()
    {
        return m_parameterGroups.size();
    }

    public List getParameterGroup(int groupNumber)
    {
        return (List)((ArrayList)m_parameterGroups).get(groupNumber);
    }

    /**
     * Given a paramter string, try to set the command
     * based upon that string.  If there is no match,
     * throw an exception.
     */
    public void setFromString(String pParamString)
        throws InvalidParameterException
    {
        // A null or empty string leaves the current group and its values unchanged.
        if(pParamString == null || "".equals(pParamString)) {
            // NULL IS AN OK COMMAND
        } else {
            boolean foundCorrectGroup = false;
            
            Parameter param;
            Iterator it = m_parameterGroups.iterator();
            ArrayList paramGroup;
            StringBuffer paramBuffer = new StringBuffer();
            // Signatures are tried in descriptor order and the first one that parses wins, so
            // reordering them can change which group is chosen.
            while(it.hasNext()) {
                paramGroup = (ArrayList)it.next();

                // Reset for each group so every signature is tried against the full input string,
                // whatever an earlier attempt did to the buffer.
                paramBuffer.setLength(0);
                paramBuffer.append(pParamString);
            
                try {
                    // Parse into fresh Parameter copies, so a signature that fails partway leaves
                    // the stored group's values untouched.
                    ArrayList parsedGroup = new ArrayList();
                    for(int i=0; i < paramGroup.size(); i++) {
                        param = new Parameter(((Parameter)paramGroup.get(i)).getDescriptor());
                        param.parse(paramBuffer);
                        parsedGroup.add(param);
                    }
                    for(int i=0; i < parsedGroup.size(); i++) {
                        // Copy into the existing list rather than replacing it, because
                        // setCurrentParamGroup accepts only list objects held in
                        // m_parameterGroups.
                        paramGroup.set(i, parsedGroup.get(i));
                    }
                    foundCorrectGroup = true;
                    setCurrentParamGroup(paramGroup);
                    break;
                } catch(InvalidParameterException ex) {
                    // ignore this as it just means we tried
                    // one that didnt work
                }
            }

            if(!foundCorrectGroup) {
                throw new InvalidParameterException(
                    "No parameter signature matches the given parameter string.");
            }
        }
    }

    public String getName()
    {
        return m_descriptor.getName();
    }

    public CommandDescriptor getDescriptor()
    {
        return m_descriptor;
    }

    public String toString()
    {
        String finalString = "";

        finalString += getName();

        Parameter param = null;

        for(int i=0; i < m_currentParamGroup.size(); i++)
        {
            param = (Parameter)m_currentParamGroup.get(i);

            // String-type values are quoted; a command named X with a string value abc and another
            // value 5 renders as X "abc" 5.
            if(param.getDescriptor().getType().getName().equals(ParameterType.STRING_TYPE.getName())) {
                finalString += " \"" + param.getValue() + "\"";
            } else {
                finalString += " " + param.getValue();
            }
        }
        
        return finalString;
    }

    public boolean equals(MeasurementCommand cmd)
    {
        if(cmd == null) { return false; }
        // Two commands match when their names and current values render to the same text.
        return toString().equals(cmd.toString());
    }

}
