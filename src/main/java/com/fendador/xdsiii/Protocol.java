/*
 * Type-safe enumeration of packet formats with values 0 to 3. Every create and reconnect method
 * passes toInt to the native layer, and the private constructor keeps the four constants the only
 * instances.
 */
package com.fendador.xdsiii;

// Das hier definierte Protokoll sagt aus, welches 
// Paketformat von dieser Verbindungsinstanz verwendet wird. 
public class Protocol
{
	public final static Protocol NONE = new Protocol(0);
	public final static Protocol RCI = new Protocol(1);
	public final static Protocol ICP = new Protocol(2);
	public final static Protocol BCP = new Protocol(3);

    public int toInt() {return type;}

    public String toString()
    {
         if (type == 0)
             return "None";
         else if (type == 1)
             return "RCI";
         else if (type == 2)
             return "ICP";
         else if (type == 3)
             return "BCP";
        
         else return "UNDEFINED!";
    }
    
    private Protocol(int initValue)
    {
        type = initValue;
    }

    private int type;
};
