/*
 * Wraps one group of Parameter objects and renders it as a comma-separated list of their type
 * names.
 */
package com.fendador.xdsiii.instrument.dtp70.scripting;

import java.util.List;

public class ParameterGroupOption
{
    List m_lstParameterGroup;

    public ParameterGroupOption(List pParameterGroup)
        throws IllegalArgumentException
    {
        if(pParameterGroup == null)
        {
            throw new IllegalArgumentException("Parameter Group cannot be null");
        }
        // The caller's list itself is stored, not a copy, so later changes to it show up here.
        m_lstParameterGroup = pParameterGroup;
    }

    /**
     * For example, parameters typed "int" then "string" give "int, string ". An empty list gives "
     * ", and any element that is not a Parameter turns the whole result into "ERROR ".
     */
    public String toString()
    {
        String finalString = "";

        try {
        
            Parameter param = null;
        
            if(m_lstParameterGroup.size() > 0)
            {
                param = (Parameter)m_lstParameterGroup.get(0);
                finalString = param.getDescriptor().getType().getName();
            }

            for(int i=1; i < m_lstParameterGroup.size(); i++)
            {
                param = (Parameter)m_lstParameterGroup.get(i);

                finalString += ", " + param.getDescriptor().getType().getName();
            }
        } catch(ClassCastException e) {
            finalString = "ERROR";
        }
        return finalString + " ";
    }

    public List getParameterGroup()
    {
        return m_lstParameterGroup;
    }
}
