package com.fendador.application.toolcrib;

/**
 * Styled log model that also sends commands through an ITCSend interface.
 *
 */
public class TerminalModel extends StyledLogModel
{

    ITCSend m_TCSend = null;

    public void setSendInterface( ITCSend send ){
        m_TCSend = send;
    }

    public boolean sendLog( String strCommand ){

        return m_TCSend.send( strCommand );

    }


}
